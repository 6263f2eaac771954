/*
 * Turns the tags that HeldElementalFireEffectHandler writes into at most one +15% MULTIPLY_BASE
 * modifier, at the end of each player tick. The modifier goes on the fire, soul fire or infernal
 * fire spell power attribute. A stored source counts only while its expiry is at or after the
 * current game time; otherwise both tags are removed. Each attribute is then synced on its own:
 * the modifier for the active source is added if absent, and the other two are removed if present.
 * As a result, a source change moves the bonus on the first tick after the tags change.
 */
package com.lanlatro.event;

import com.lanlatro.compat.BornInChaosCompat;
import com.lanlatro.registries.ModAttributes;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps the fire attribute bonus aligned with the currently active fire source.
 *
 * <p>Bonuses are only applied while the held-source tags written by
 * {@link HeldElementalFireEffectHandler} are still valid.
 */
@Mod.EventBusSubscriber(modid = "lanlatro", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HeldElementalFireAttributeBonusHandler {
    /**
     * With MULTIPLY_BASE, 0.15 adds 15% of the attribute's base: a base of 1.0 gains 0.15.
     */
    private static final double BONUS_AMOUNT = 0.15D;

    /**
     * Name-based UUIDs built from fixed keys give the same id every time, so the presence and
     * removal checks find modifiers added on earlier ticks.
     */
    private static final UUID HELD_FIRE_SPELL_POWER_BONUS_ID =
            uuid("lanlatro:held_fire_spell_power_bonus");
    private static final UUID HELD_SOUL_FIRE_SPELL_POWER_BONUS_ID =
            uuid("lanlatro:held_soul_fire_spell_power_bonus");
    private static final UUID HELD_INFERNAL_FIRE_SPELL_POWER_BONUS_ID =
            uuid("lanlatro:held_infernal_fire_spell_power_bonus");

    private HeldElementalFireAttributeBonusHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase passes, so the sync runs once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Player player = event.player;
        if (player.m_9236_().f_46443_) {
            return;
        }

        long currentGameTime = player.m_9236_().m_46467_();
        long bonusUntil = player.getPersistentData().m_128454_(HeldElementalFireEffectHandler.HELD_FIRE_BONUS_UNTIL_TAG);
        // Tags written at game time 100 hold an expiry of 112. The source then stays active
        // through 112 and is treated as none from 113.
        int activeSource = bonusUntil >= currentGameTime
                ? player.getPersistentData().m_128451_(HeldElementalFireEffectHandler.HELD_FIRE_SOURCE_TAG)
                : HeldElementalFireEffectHandler.SOURCE_NONE;
        // Both tags are cleared so an expired source is not read again later.
        if (activeSource == HeldElementalFireEffectHandler.SOURCE_NONE) {
            player.getPersistentData().m_128473_(HeldElementalFireEffectHandler.HELD_FIRE_SOURCE_TAG);
            player.getPersistentData().m_128473_(HeldElementalFireEffectHandler.HELD_FIRE_BONUS_UNTIL_TAG);
        }

        syncModifier(player.m_21051_(AttributeRegistry.FIRE_SPELL_POWER.get()),
                HELD_FIRE_SPELL_POWER_BONUS_ID,
                "held_fire_spell_power_bonus",
                activeSource == HeldElementalFireEffectHandler.SOURCE_FIRE);

        syncModifier(player.m_21051_(ModAttributes.SOUL_FIRE_SPELL_POWER.get()),
                HELD_SOUL_FIRE_SPELL_POWER_BONUS_ID,
                "held_soul_fire_spell_power_bonus",
                activeSource == HeldElementalFireEffectHandler.SOURCE_SOUL_FIRE);

        // Without the compat this passes null, which the null check in syncModifier turns into a
        // no-op.
        syncModifier(BornInChaosCompat.isLoaded()
                        ? player.m_21051_(ModAttributes.INFERNAL_FIRE_SPELL_POWER.get())
                        : null,
                HELD_INFERNAL_FIRE_SPELL_POWER_BONUS_ID,
                "held_infernal_fire_spell_power_bonus",
                activeSource == HeldElementalFireEffectHandler.SOURCE_INFERNAL_FIRE);
    }

    private static void syncModifier(AttributeInstance attribute, UUID id, String name, boolean shouldApply) {
        if (attribute == null) {
            return;
        }

        if (shouldApply) {
            // The modifier is added only when none with this id exists, so repeated ticks never
            // stack the bonus.
            if (attribute.m_22111_(id) == null) {
                attribute.m_22118_(new AttributeModifier(id, name, BONUS_AMOUNT, AttributeModifier.Operation.MULTIPLY_BASE));
            }
            return;
        }

        // Removal is guarded the same way, so attributes that never had the bonus are left
        // untouched.
        if (attribute.m_22111_(id) != null) {
            attribute.m_22120_(id);
        }
    }

    private static UUID uuid(String key) {
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
    }
}
