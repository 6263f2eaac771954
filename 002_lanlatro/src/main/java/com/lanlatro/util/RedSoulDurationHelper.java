/*
 * Lengthens or shortens the player's current Red Soul effect by writing its duration through a
 * mixin accessor, then sends the changed instance to clients. Both public methods look up the
 * effect, reject bad input and hand the new value to updateDuration. That method skips unchanged
 * durations and returns whether anything was written.
 */
package com.lanlatro.util;

import com.lanlatro.mixin.MobEffectInstanceAccessor;
import com.lanlatro.registries.ModMobEffects;

import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Adjusts the remaining duration of the Red Soul effect in place, without changing its
 * amplifier, and syncs the new duration to clients.
 */
public final class RedSoulDurationHelper {
    private RedSoulDurationHelper() {
    }

    public static boolean addTime(ServerPlayer player, int ticksToAdd) {
        if (ModMobEffects.RED_SOUL == null) {
            return false;
        }

        MobEffectInstance currentEffect = player.m_21124_(ModMobEffects.RED_SOUL.get());
        if (currentEffect == null || currentEffect.m_267577_() || ticksToAdd <= 0) {
            return false;
        }

        int currentDuration = currentEffect.m_19557_();
        // Long arithmetic keeps large additions from overflowing. The sum is capped at 7200 but
        // never lowered below the current value: 7000 + 500 gives 7200, while an existing 8000
        // stays 8000 and updateDuration reports no change.
        int newDuration = (int) Math.max(currentDuration, Math.min(7200L, (long) currentDuration + ticksToAdd));
        return updateDuration(player, currentEffect, newDuration);
    }

    public static boolean consumeTime(ServerPlayer player, int ticksToConsume, int minimumRemainingTicks) {
        if (ModMobEffects.RED_SOUL == null) {
            return false;
        }

        MobEffectInstance currentEffect = player.m_21124_(ModMobEffects.RED_SOUL.get());
        // Consumption is refused if it would leave less than the minimum. With 200 ticks and a
        // minimum of 100, consuming 50 leaves 150 and succeeds, while consuming 120 would leave 80
        // and fails with nothing changed.
        if (currentEffect == null || currentEffect.m_267577_() || ticksToConsume <= 0
                || currentEffect.m_19557_() - ticksToConsume < minimumRemainingTicks) {
            return false;
        }
        return updateDuration(player, currentEffect, currentEffect.m_19557_() - ticksToConsume);
    }

    private static boolean updateDuration(ServerPlayer player, MobEffectInstance currentEffect, int newDuration) {
        if (newDuration == currentEffect.m_19557_()) {
            return false;
        }

        ((MobEffectInstanceAccessor) currentEffect).lanlatro$setDuration(newDuration);
        // The same packet goes to the player's own connection and also out through the server
        // level's chunk source for other clients.
        ClientboundUpdateMobEffectPacket packet = new ClientboundUpdateMobEffectPacket(player.m_19879_(), currentEffect);
        player.f_8906_.m_9829_(packet);
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_7726_().m_8445_(player, packet);
        }
        return true;
    }
}
