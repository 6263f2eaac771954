/*
 * Makes three capacity checks on the familiar data compare the size of its tamed-familiar map with
 * the configured limit. Each handler cancels at the head with its own answer, but only when the
 * shadowed map is non-null. With a null map, the library's original method runs.
 */
package com.lanlatro.mixin;

import com.lanlatro.config.Config;

import java.util.Map;
import java.util.UUID;

import net.alshanex.familiarslib.data.PlayerFamiliarData;
import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PlayerFamiliarData.class, remap = false)
public abstract class PlayerFamiliarDataMixin {

    @Shadow(remap = false)
    private Map<UUID, CompoundTag> tamedFamiliars;

    /**
     * With a limit of 5 and 5 tamed, can-tame is false, remaining slots is 0 and at-max is true.
     * Whenever the map is non-null, canTameMoreFamiliars is the negation of isAtMaxCapacity.
     */
    @Inject(method = "canTameMoreFamiliars", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void somake$canTameMoreFamiliars(CallbackInfoReturnable<Boolean> cir) {
        if (tamedFamiliars != null) {
            cir.setReturnValue(tamedFamiliars.size() < Config.FAMILIAR_LIMIT.get());
        }
    }

    @Inject(method = "getRemainingFamiliarSlots", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void somake$getRemainingFamiliarSlots(CallbackInfoReturnable<Integer> cir) {
        if (tamedFamiliars != null) {
            // Clamped at zero, so a map already above a lowered limit, such as 7 against 5,
            // reports 0 rather than -2.
            cir.setReturnValue(Math.max(0, Config.FAMILIAR_LIMIT.get() - tamedFamiliars.size()));
        }
    }

    @Inject(method = "isAtMaxCapacity", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void somake$isAtMaxCapacity(CallbackInfoReturnable<Boolean> cir) {
        if (tamedFamiliars != null) {
            cir.setReturnValue(tamedFamiliars.size() >= Config.FAMILIAR_LIMIT.get());
        }
    }

}
