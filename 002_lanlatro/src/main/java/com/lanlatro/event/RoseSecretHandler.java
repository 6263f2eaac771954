/*
 * Sets the LivingHurtEvent amount to zero for any living entity that m_21023_ reports as having
 * the ROSE_SECRET effect, and leaves the event itself uncancelled.
 */
package com.lanlatro.event;

import com.lanlatro.registries.ModMobEffects;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Zeroes incoming damage while [Rose's Secret] is active.
 */
@Mod.EventBusSubscriber(modid = "lanlatro", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RoseSecretHandler {
    private RoseSecretHandler() {
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity livingEntity = event.getEntity();
        // ROSE_SECRET.get() runs on every hurt event with no null check, so the effect has to be
        // registered before any entity takes damage.
        if (livingEntity.m_21023_(ModMobEffects.ROSE_SECRET.get())) {
            event.setAmount(0.0f);
        }
    }
}
