/*
 * Declares a synced magic mob effect that registers three attribute modifiers in its constructor
 * and overrides the per-amplifier amount so that one of them never scales. The override finds that
 * modifier by its id string, so the first registration and the check must both use
 * MAX_HEALTH_MODIFIER_ID.
 */
package com.lanlatro.effect.holy;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class CustodiaCaeliBlessingEffect extends MagicMobEffect implements ISyncedMobEffect {
    /**
     * Used by both the first registration and the override; changing only one of the two would let
     * that modifier scale with the amplifier again.
     */
    private static final String MAX_HEALTH_MODIFIER_ID = "7b5d5718-8f12-4f45-8e75-241c98310026";
    public static final double MAX_HEALTH_BONUS = 0.20D;
    public static final double ARMOR_BONUS = 1.0D;
    public static final double ARMOR_TOUGHNESS_BONUS = 0.5D;

    public CustodiaCaeliBlessingEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
        this.m_19472_(
                Attributes.f_22276_,
                MAX_HEALTH_MODIFIER_ID,
                MAX_HEALTH_BONUS,
                AttributeModifier.Operation.MULTIPLY_BASE
        );
        // Armor and toughness use their own ids and are not matched by the override, so they
        // take the parent's value for each amplifier.
        this.m_19472_(
                Attributes.f_22284_,
                "7b5d5718-8f12-4f45-8e75-241c98310036",
                ARMOR_BONUS,
                AttributeModifier.Operation.ADDITION
        );
        this.m_19472_(
                Attributes.f_22285_,
                "7b5d5718-8f12-4f45-8e75-241c98310037",
                ARMOR_TOUGHNESS_BONUS,
                AttributeModifier.Operation.ADDITION
        );
    }

    // The max health bonus stays fixed regardless of amplifier
    @Override
    public double m_7048_(int pAmplifier, AttributeModifier pModifier) {
        // Compares the modifier's id as text, so an amplifier of 0 and one of 4 both yield 0.20
        // here, while every other modifier defers to the parent.
        if (pModifier.m_22209_().toString().equals(MAX_HEALTH_MODIFIER_ID)) {
            return MAX_HEALTH_BONUS;
        }
        return super.m_7048_(pAmplifier, pModifier);
    }
}
