/*
 * Every 10 ticks, at the end of a player tick, resolves FireElementContext. When the fire comes
 * from a held item, it applies a 30-tick effect chosen by mode and stores the source code and an
 * expiry game time in persistent data. HeldElementalFireAttributeBonusHandler reads those tags on
 * every tick to pick the spell power bonus. When no qualifying item is held, both tags are
 * removed. Because a 30-tick effect is reapplied every 10 ticks, it stays on while the item is
 * held and runs out within 30 ticks after.
 */
package com.lanlatro.event;

import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.util.FireElementContext;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Applies the matching fire effect to players holding an ember, soul fire, or
 * infernal fire source, and records the held source for the attribute bonus.
 */
@Mod.EventBusSubscriber(modid = "lanlatro", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HeldElementalFireEffectHandler {
    public static final String HELD_FIRE_SOURCE_TAG = "lanlatro_held_fire_source";
    public static final String HELD_FIRE_BONUS_UNTIL_TAG = "lanlatro_held_fire_bonus_until";
    /**
     * These integer codes are stored in the source tag, and the bonus handler compares against
     * them. SOURCE_NONE means no bonus.
     */
    public static final int SOURCE_NONE = 0;
    public static final int SOURCE_FIRE = 1;
    public static final int SOURCE_SOUL_FIRE = 2;
    public static final int SOURCE_INFERNAL_FIRE = 3;
    private static final int REFRESH_INTERVAL = 10;
    private static final int EFFECT_DURATION = 30;

    private HeldElementalFireEffectHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Player player = event.player;
        if (player.m_9236_().f_46443_) {
            return;
        }
        // The f_19797_ counter taken modulo 10 limits tag writes and effect application to one
        // tick in ten.
        if (player.f_19797_ % REFRESH_INTERVAL != 0) {
            return;
        }

        HeldEffectData heldEffect = getHeldElementalEffect(player);
        if (heldEffect == null) {
            clearHeldFireBonusTags(player);
            return;
        }

        long currentGameTime = player.m_9236_().m_46467_();
        player.getPersistentData().m_128405_(HELD_FIRE_SOURCE_TAG, heldEffect.source);
        // The expiry is set 12 ticks ahead, 2 more than the refresh interval, so the bonus
        // outlives the gap to the next write. For example, a write at time 500 stores 512, and the
        // next write comes about 10 ticks later.
        player.getPersistentData().m_128356_(HELD_FIRE_BONUS_UNTIL_TAG, currentGameTime + REFRESH_INTERVAL + 2L);

        player.m_7292_(new MobEffectInstance(
                heldEffect.effect,
                EFFECT_DURATION,
                0,
                true,
                true,
                true));
    }

    private static HeldEffectData getHeldElementalEffect(Player player) {
        FireElementContext context = FireElementContext.resolve(player);
        if (!context.fromHeldItem()) {
            return null;
        }

        // The default branch covers any mode other than SOUL_FIRE and INFERNAL_FIRE and pairs
        // SOURCE_FIRE with BURNING.
        return switch (context.mode()) {
            case SOUL_FIRE ->
                    new HeldEffectData(SOURCE_SOUL_FIRE, ModMobEffects.SOUL_FIRE.get());
            // The source code stays SOURCE_INFERNAL_FIRE whatever effect infernalFireOr returns;
            // SOUL_FIRE is passed to it as the alternative.
            case INFERNAL_FIRE ->
                    new HeldEffectData(
                            SOURCE_INFERNAL_FIRE,
                            ModMobEffects.infernalFireOr(ModMobEffects.SOUL_FIRE.get()));
            default -> new HeldEffectData(SOURCE_FIRE, ModMobEffects.BURNING.get());
        };
    }

    private static void clearHeldFireBonusTags(Player player) {
        player.getPersistentData().m_128473_(HELD_FIRE_SOURCE_TAG);
        player.getPersistentData().m_128473_(HELD_FIRE_BONUS_UNTIL_TAG);
    }

    /**
     * Pairs the source code written to the tag with the effect to apply, so both come from one
     * switch.
     */
    private static final class HeldEffectData {
        private final int source;
        private final net.minecraft.world.effect.MobEffect effect;

        private HeldEffectData(int source, net.minecraft.world.effect.MobEffect effect) {
            this.source = source;
            this.effect = effect;
        }
    }
}
