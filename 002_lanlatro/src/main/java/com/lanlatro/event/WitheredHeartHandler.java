/*
 * Cuts every heal amount to 75% while the entity has WITHERED_HEART; for example, a 4.0 heal
 * becomes 3.0, and heals on entities without the effect are unchanged.
 */
package com.lanlatro.event;

import com.lanlatro.registries.ModMobEffects;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanlatro", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WitheredHeartHandler {
    private static final float HEALING_MULTIPLIER = 0.75f;

    private WitheredHeartHandler() { }

    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_21023_(ModMobEffects.WITHERED_HEART.get())) {
            event.setAmount(event.getAmount() * HEALING_MULTIPLIER);
        }
    }
}
