/*
 * Immutable snapshot of one profile's attribute overrides, produced by
 * MagicAttributeOverrideConfig.read(): the profile, an enabled flag, and 24 pairs of an override
 * flag and a double value, in that order.
 */
package com.lanlatro.config.magic;

/**
 * As a record it gets accessors, equals, hashCode and toString from its components; equals
 * compares the doubles with Double.compare, so two snapshots with NaN in the same slot are equal
 * while 0.0 and -0.0 are not. Component order defines the canonical constructor, so it must match
 * the argument order in read().
 */
public record MagicAttributeOverrideValues(
        MagicItemProfile profile,
        boolean enabled,
        boolean overrideMaxMana,
        double maxMana,
        boolean overrideManaRegen,
        double manaRegen,
        boolean overrideSpellPower,
        double spellPower,
        boolean overrideCastTimeReduction,
        double castTimeReduction,
        boolean overrideCooldownReduction,
        double cooldownReduction,
        boolean overrideSpellResist,
        double spellResist,
        boolean overrideSummonDamage,
        double summonDamage,
        boolean overrideFireSpellPower,
        double fireSpellPower,
        boolean overrideIceSpellPower,
        double iceSpellPower,
        boolean overrideLightningSpellPower,
        double lightningSpellPower,
        boolean overrideEnderSpellPower,
        double enderSpellPower,
        boolean overrideBloodSpellPower,
        double bloodSpellPower,
        boolean overrideNatureSpellPower,
        double natureSpellPower,
        boolean overrideHolySpellPower,
        double holySpellPower,
        boolean overrideEvocationSpellPower,
        double evocationSpellPower,
        boolean overrideEldritchSpellPower,
        double eldritchSpellPower,
        boolean overrideAquaSpellPower,
        double aquaSpellPower,
        boolean overrideSpiritSpellPower,
        double spiritSpellPower,
        boolean overrideSymmetrySpellPower,
        double symmetrySpellPower,
        boolean overrideSoundSpellPower,
        double soundSpellPower,
        boolean overrideGeoSpellPower,
        double geoSpellPower,
        boolean overrideAttackDamage,
        double attackDamage,
        boolean overrideAttackSpeed,
        double attackSpeed,
        boolean overrideEntityInteractionRange,
        double entityInteractionRange
) {
}
