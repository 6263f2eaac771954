/*
 * Replaces the familiar capacity text so that it reports the player's familiar count against the
 * configured limit instead of the library's own value.
 */
package com.lanlatro.mixin;

import com.lanlatro.config.Config;

import net.alshanex.familiarslib.data.PlayerFamiliarData;
import net.alshanex.familiarslib.registry.CapabilityRegistry;
import net.alshanex.familiarslib.util.familiars.FamiliarManager;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = FamiliarManager.class, remap = false)
public abstract class FamiliarManagerMixin {

    /**
     * Injected at the head, and it always sets a return value, so the original body never runs.
     * With require = 0, loading continues if the target method is absent.
     */
    @Inject(method = "getFamiliarCapacityInfo", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void somake$getFamiliarCapacityInfo(ServerPlayer player, CallbackInfoReturnable<String> cir) {
        // A player with 3 familiars and a limit of 10 yields "3/10". Without the capability data
        // the count shows as 0, giving "0/10".
        String capacityInfo = player.getCapability(CapabilityRegistry.PLAYER_FAMILIAR_DATA)
                .map(PlayerFamiliarData::getFamiliarCount)
                .map(count -> count + "/" + Config.FAMILIAR_LIMIT.get())
                .orElse("0/" + Config.FAMILIAR_LIMIT.get());

        cir.setReturnValue(capacityInfo);
    }

}
