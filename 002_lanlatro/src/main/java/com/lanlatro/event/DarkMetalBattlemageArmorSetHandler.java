/*
 * Applies the dark metal battlemage set bonus on each living tick, for players only, when the
 * m_5776_ check is false and BornInChaosCompat reports loaded. It first checks that all four armor
 * slots hold the ModCompatItems battlemage pieces. A wearer has MobEffects.f_19615_ removed on
 * every tick. When m_21223_ is at or below the threshold, two effects are then topped up: the
 * rampant_rampage effect, looked up by id, and f_19612_ at amplifier 2.
 */
package com.lanlatro.event;

import com.lanlatro.compat.BornInChaosCompat;
import com.lanlatro.registries.ModCompatItems;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Dark metal battlemage set bonus.
 * <p>
 * Wearing the full set removes Wither every tick, and at 6 HP or below keeps
 * Rampant Rampage and Hunger III refreshed.
 */
@Mod.EventBusSubscriber(modid = "lanlatro", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DarkMetalBattlemageArmorSetHandler {
    /**
     * The cutoff is inclusive: the refreshes run when m_21223_ returns 6.0, but not when it
     * returns 6.5.
     */
    private static final float LOW_HEALTH_THRESHOLD = 6.0F;
    private static final int EFFECT_DURATION_TICKS = 100;
    private static final int HUNGER_AMPLIFIER = 2;
    /**
     * An effect applied for 100 ticks is kept until m_19557_ falls to 20 or less, so it is
     * re-added about every 80 ticks rather than every tick.
     */
    private static final int REFRESH_THRESHOLD_TICKS = 20;
    /**
     * The id is resolved again on each refresh. If no effect is registered under it, that refresh
     * is skipped.
     */
    private static final ResourceLocation RAMPANT_RAMPAGE_ID =
            new ResourceLocation("born_in_chaos_v1", "rampant_rampage");

    private DarkMetalBattlemageArmorSetHandler() {
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        // The compat check gates everything, including the f_19615_ removal, because the armor
        // items come from ModCompatItems.
        if (player.m_9236_().m_5776_() || !BornInChaosCompat.isLoaded()) {
            return;
        }
        if (!isWearingFullBattlemageSet(player)) {
            return;
        }

        // This removal runs before the threshold check, so it applies to every full-set wearer
        // whatever m_21223_ returns.
        player.m_21195_(MobEffects.f_19615_);
        if (player.m_21223_() > LOW_HEALTH_THRESHOLD) {
            return;
        }

        refreshRampage(player);
        refreshHunger(player);
    }

    /**
     * All four slots must match through m_150930_. The && chain stops at the first slot that does
     * not match.
     */
    private static boolean isWearingFullBattlemageSet(Player player) {
        return player.m_6844_(EquipmentSlot.HEAD).m_150930_(ModCompatItems.DARK_METAL_BATTLEMAGE_HELMET.get())
                && player.m_6844_(EquipmentSlot.CHEST).m_150930_(ModCompatItems.DARK_METAL_BATTLEMAGE_CHESTPLATE.get())
                && player.m_6844_(EquipmentSlot.LEGS).m_150930_(ModCompatItems.DARK_METAL_BATTLEMAGE_LEGGINGS.get())
                && player.m_6844_(EquipmentSlot.FEET).m_150930_(ModCompatItems.DARK_METAL_BATTLEMAGE_BOOTS.get());
    }

    private static void refreshRampage(Player player) {
        // This returns null when nothing is registered under the id, and the method then does
        // nothing.
        MobEffect rampage = BuiltInRegistries.f_256974_.m_7745_(RAMPANT_RAMPAGE_ID);
        if (rampage == null) {
            return;
        }

        MobEffectInstance current = player.m_21124_(rampage);
        // An existing instance is left alone while m_19557_ exceeds 20. The effect is re-added
        // when that value is 20 or less, or when there is no instance.
        if (current != null && current.m_19557_() > REFRESH_THRESHOLD_TICKS) {
            return;
        }

        player.m_7292_(new MobEffectInstance(rampage, EFFECT_DURATION_TICKS, 0, false, false, true));
    }

    private static void refreshHunger(Player player) {
        MobEffectInstance current = player.m_21124_(MobEffects.f_19612_);
        // The effect is also re-added when the current amplifier is below 2, which replaces a
        // weaker instance. An instance at amplifier 2 or higher with more than 20 left is kept.
        if (current != null && current.m_19564_() >= HUNGER_AMPLIFIER && current.m_19557_() > REFRESH_THRESHOLD_TICKS) {
            return;
        }

        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19612_,
                EFFECT_DURATION_TICKS,
                HUNGER_AMPLIFIER,
                false,
                false,
                true
        ));
    }
}
