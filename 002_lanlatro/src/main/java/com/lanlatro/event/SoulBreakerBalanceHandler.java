/*
 * Removes the extra soul-weapon damage from the Magic From the East mod when a Soul Breaker holder
 * deals it. The single hurt listener first needs the config switch on and the compat mod loaded.
 * It then needs the source to match SOUL_WEAPONS_BONUS through m_276093_ and its m_7639_ entity to
 * be a LivingEntity. Only then does it zero the amount, if that entity's m_21205_ item is a Soul
 * Breaker.
 */
package com.lanlatro.event;

import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.config.Config;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Optional balance hooks for Soul Breaker, controlled by config.
 */
@Mod.EventBusSubscriber(modid = "lanlatro")
public final class SoulBreakerBalanceHandler {
    private SoulBreakerBalanceHandler() {
    }

    /**
     * Zero the bonus soul weapon damage when the attacker's main-hand weapon is Soul Breaker.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // The config flag is read first, so when the option is off no compat lookups happen at
        // all.
        if (!Config.DISABLE_SOUL_BREAKER_BONUS_SOUL_DAMAGE.get() || !MagicFromTheEastCompat.isLoaded()) {
            return;
        }
        DamageSource source = event.getSource();
        if (!source.m_276093_(MagicFromTheEastCompat.SOUL_WEAPONS_BONUS)) {
            return;
        }
        if (!(source.m_7639_() instanceof LivingEntity attacker)) {
            return;
        }
        if (MagicFromTheEastCompat.isSoulBreaker(attacker.m_21205_())) {
            event.setAmount(0);
        }
    }
}
