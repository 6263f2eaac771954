/*
 * While a living entity carries ENDER_LOCK, cancels its teleport events and cancels spell
 * pre-casts whose school id equals the ender school resource; spells of other schools are
 * untouched.
 */
package com.lanlatro.event;

import com.lanlatro.registries.ModMobEffects;

import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanlatro", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EnderLockEventHandler {

    private EnderLockEventHandler() { }

    @SubscribeEvent
    public static void onTeleport(EntityTeleportEvent event) {
        // Non-living entities are never blocked here.
        if (event.getEntity() instanceof LivingEntity living
                && living.m_21023_(ModMobEffects.ENDER_LOCK.get())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onSpellPreCast(SpellPreCastEvent event) {
        // The null check on the school comes before getId, so a cast with no school passes.
        if (event.getEntity().m_21023_(ModMobEffects.ENDER_LOCK.get())
                && event.getSchoolType() != null
                && SchoolRegistry.ENDER_RESOURCE.equals(event.getSchoolType().getId())) {
            event.setCanceled(true);
        }
    }
}
