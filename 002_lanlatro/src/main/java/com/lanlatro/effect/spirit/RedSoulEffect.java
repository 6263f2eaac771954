/*
 * Red Soul effect type that tracks per-entity visual progress in a static map keyed by UUID, on
 * non-client levels only. m_6385_ stores a fresh state and starts activation, m_6742_ advances
 * activation frames and the idle aura on every call, and m_6386_ drops the entry and deactivates
 * the visuals.
 */
package com.lanlatro.effect.spirit;

import com.lanlatro.util.RedSoulVisuals;

import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

/**
 * Red Soul state. Drives the activation and idle aura visuals on the server.
 */
public class RedSoulEffect extends MagicMobEffect {
    /**
     * 7200 ticks is six minutes at 20 ticks per second; base and maximum are equal here.
     */
    public static final int BASE_DURATION_TICKS = 7200;
    public static final int MAX_DURATION_TICKS = 7200;
    public static final int WINGED_RUIN_COST_TICKS = 400;
    public static final double SPIRIT_SPELL_POWER_BONUS = 0.25;

    private static final Map<UUID, VisualState> VISUAL_STATES = new ConcurrentHashMap<>();

    public RedSoulEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        super.m_6385_(entity, attributes, amplifier);
        if (!entity.m_9236_().f_46443_) {
            VISUAL_STATES.put(entity.m_20148_(), new VisualState());
            RedSoulVisuals.beginActivation(entity);
        }
    }

    @Override
    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        super.m_6386_(entity, attributes, amplifier);
        if (!entity.m_9236_().f_46443_) {
            VISUAL_STATES.remove(entity.m_20148_());
            RedSoulVisuals.deactivate(entity);
        }
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (!entity.m_9236_().f_46443_) {
            // An entity missing from the map gets a mature state at 10, so the increment makes it
            // 11 and activation is skipped.
            VisualState state = VISUAL_STATES.computeIfAbsent(entity.m_20148_(), ignored -> VisualState.mature());
            state.activeTicks++;
            // Activation animation runs only during the first ticks
            if (state.activeTicks <= 9) {
                // A fresh state reaches this with 1 through 9, giving nine activation frames.
                RedSoulVisuals.tickActivation(entity, state.activeTicks);
            }
            // Consecutive calls where m_20096_ holds and the m_165925_ value stays under 0.0025
            // raise idleTicks; any other call resets it to 0, so tickAura sees the current still
            // streak.
            if (entity.m_20096_() && entity.m_20184_().m_165925_() < 0.0025) {
                state.idleTicks++;
            } else {
                state.idleTicks = 0;
            }
            RedSoulVisuals.tickAura(entity, state.idleTicks);
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }

    private static final class VisualState {
        private int activeTicks;
        private int idleTicks;

        /** State for an entity whose activation animation has already finished. */
        private static VisualState mature() {
            VisualState state = new VisualState();
            state.activeTicks = 10;
            return state;
        }
    }
}
