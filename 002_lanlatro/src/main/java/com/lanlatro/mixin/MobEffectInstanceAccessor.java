/*
 * Exposes a generated setter for a mob effect instance's private duration; cast an instance to
 * this interface to call it.
 */
package com.lanlatro.mixin;

import net.minecraft.world.effect.MobEffectInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MobEffectInstance.class)
public interface MobEffectInstanceAccessor {

    @Accessor("duration")
    void lanlatro$setDuration(int duration);
}
