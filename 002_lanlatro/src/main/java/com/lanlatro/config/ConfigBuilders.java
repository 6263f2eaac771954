/*
 * Defines, through a Forge config builder, the full set of per-item magic attribute entries and
 * bundles the resulting value handles into one MagicAttributeOverrideConfig tied to the given
 * profile. The caller owns the builder and its current section. Every call defines the same key
 * names, so each profile needs its own pushed path before the call, or entries from different
 * profiles would land on the same keys. Default values come from the MagicAttributeDefaults
 * instance. Each attribute is a boolean toggle paired with a bounded double, and they appear in
 * the generated file in the order they are defined.
 */
package com.lanlatro.config;

import com.lanlatro.config.magic.MagicAttributeDefaults;
import com.lanlatro.config.magic.MagicAttributeOverrideConfig;
import com.lanlatro.config.magic.MagicItemProfile;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Holds only static helpers. The private constructor stops instantiation, and package-private
 * visibility limits use to classes in com.lanlatro.config.
 */
final class ConfigBuilders {
    static final int DEFAULT_DYNAMIC_CUSTOM_ENTRY_COUNT = 24;

    private ConfigBuilders() {
    }

    /**
     * Returns handles, not plain values: each BooleanValue or DoubleValue is read through get(),
     * which only works once the owning spec has been loaded, and then reflects the loaded file.
     * The defaults fields are read directly, so a null defaults argument throws a
     * NullPointerException before any entry is defined.
     */
    static MagicAttributeOverrideConfig buildMagicAttributeConfig(ForgeConfigSpec.Builder builder, MagicItemProfile profile, MagicAttributeDefaults defaults) {
        // The comment call attaches only to the next defined entry, so "enabled" is the only key
        // here that carries explanatory text in the file; the per-attribute toggles below get
        // none.
        ForgeConfigSpec.BooleanValue enabled = builder
                .comment("If true, overrides this item's default attributes. If false, keeps original mod defaults.")
                .define("enabled", defaults.enabled);
        // Each override flag is defined directly before the value it pairs with, which keeps the
        // two adjacent both in the file and in the constructor call below.
        ForgeConfigSpec.BooleanValue overrideMaxMana = builder.define("overrideMaxMana", defaults.overrideMaxMana);
        // Max mana alone allows ±100000, far wider than the ±100 bound used by the other mana and
        // spell stats.
        ForgeConfigSpec.DoubleValue maxMana = builder.defineInRange("maxMana", defaults.maxMana, -100000.0, 100000.0);
        ForgeConfigSpec.BooleanValue overrideManaRegen = builder.define("overrideManaRegen", defaults.overrideManaRegen);
        ForgeConfigSpec.DoubleValue manaRegen = builder.defineInRange("manaRegen", defaults.manaRegen, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideSpellPower = builder.define("overrideSpellPower", defaults.overrideSpellPower);
        // Worked bound: a file value of 150 for spellPower lies outside [-100, 100], so the spec
        // treats that entry as invalid rather than accepting it.
        ForgeConfigSpec.DoubleValue spellPower = builder.defineInRange("spellPower", defaults.spellPower, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideCastTimeReduction = builder.define("overrideCastTimeReduction", defaults.overrideCastTimeReduction);
        ForgeConfigSpec.DoubleValue castTimeReduction = builder.defineInRange("castTimeReduction", defaults.castTimeReduction, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideCooldownReduction = builder.define("overrideCooldownReduction", defaults.overrideCooldownReduction);
        ForgeConfigSpec.DoubleValue cooldownReduction = builder.defineInRange("cooldownReduction", defaults.cooldownReduction, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideSpellResist = builder.define("overrideSpellResist", defaults.overrideSpellResist);
        ForgeConfigSpec.DoubleValue spellResist = builder.defineInRange("spellResist", defaults.spellResist, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideSummonDamage = builder.define("overrideSummonDamage", defaults.overrideSummonDamage);
        ForgeConfigSpec.DoubleValue summonDamage = builder.defineInRange("summonDamage", defaults.summonDamage, -100.0, 100.0);

        // School-specific spell power overrides
        ForgeConfigSpec.BooleanValue overrideFireSpellPower = builder.define("overrideFireSpellPower", defaults.overrideFireSpellPower);
        // Every school entry follows the same flag-then-value pattern with the same ±100 bounds.
        // Adding a school means a new pair here and matching arguments in the constructor call, in
        // the same position.
        ForgeConfigSpec.DoubleValue fireSpellPower = builder.defineInRange("fireSpellPower", defaults.fireSpellPower, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideIceSpellPower = builder.define("overrideIceSpellPower", defaults.overrideIceSpellPower);
        ForgeConfigSpec.DoubleValue iceSpellPower = builder.defineInRange("iceSpellPower", defaults.iceSpellPower, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideLightningSpellPower = builder.define("overrideLightningSpellPower", defaults.overrideLightningSpellPower);
        ForgeConfigSpec.DoubleValue lightningSpellPower = builder.defineInRange("lightningSpellPower", defaults.lightningSpellPower, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideEnderSpellPower = builder.define("overrideEnderSpellPower", defaults.overrideEnderSpellPower);
        ForgeConfigSpec.DoubleValue enderSpellPower = builder.defineInRange("enderSpellPower", defaults.enderSpellPower, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideBloodSpellPower = builder.define("overrideBloodSpellPower", defaults.overrideBloodSpellPower);
        ForgeConfigSpec.DoubleValue bloodSpellPower = builder.defineInRange("bloodSpellPower", defaults.bloodSpellPower, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideNatureSpellPower = builder.define("overrideNatureSpellPower", defaults.overrideNatureSpellPower);
        ForgeConfigSpec.DoubleValue natureSpellPower = builder.defineInRange("natureSpellPower", defaults.natureSpellPower, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideHolySpellPower = builder.define("overrideHolySpellPower", defaults.overrideHolySpellPower);
        ForgeConfigSpec.DoubleValue holySpellPower = builder.defineInRange("holySpellPower", defaults.holySpellPower, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideEvocationSpellPower = builder.define("overrideEvocationSpellPower", defaults.overrideEvocationSpellPower);
        ForgeConfigSpec.DoubleValue evocationSpellPower = builder.defineInRange("evocationSpellPower", defaults.evocationSpellPower, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideEldritchSpellPower = builder.define("overrideEldritchSpellPower", defaults.overrideEldritchSpellPower);
        ForgeConfigSpec.DoubleValue eldritchSpellPower = builder.defineInRange("eldritchSpellPower", defaults.eldritchSpellPower, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideAquaSpellPower = builder.define("overrideAquaSpellPower", defaults.overrideAquaSpellPower);
        ForgeConfigSpec.DoubleValue aquaSpellPower = builder.defineInRange("aquaSpellPower", defaults.aquaSpellPower, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideSpiritSpellPower = builder.define("overrideSpiritSpellPower", defaults.overrideSpiritSpellPower);
        ForgeConfigSpec.DoubleValue spiritSpellPower = builder.defineInRange("spiritSpellPower", defaults.spiritSpellPower, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideSymmetrySpellPower = builder.define("overrideSymmetrySpellPower", defaults.overrideSymmetrySpellPower);
        ForgeConfigSpec.DoubleValue symmetrySpellPower = builder.defineInRange("symmetrySpellPower", defaults.symmetrySpellPower, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideSoundSpellPower = builder.define("overrideSoundSpellPower", defaults.overrideSoundSpellPower);
        ForgeConfigSpec.DoubleValue soundSpellPower = builder.defineInRange("soundSpellPower", defaults.soundSpellPower, -100.0, 100.0);
        ForgeConfigSpec.BooleanValue overrideGeoSpellPower = builder.define("overrideGeoSpellPower", defaults.overrideGeoSpellPower);
        ForgeConfigSpec.DoubleValue geoSpellPower = builder.defineInRange("geoSpellPower", defaults.geoSpellPower, -100.0, 100.0);

        // Damage and Interaction overrides
        ForgeConfigSpec.BooleanValue overrideAttackDamage = builder.define("overrideAttackDamage", defaults.overrideAttackDamage);
        // The melee and reach entries use ±1024, so a value such as 500 passes for attackDamage
        // but would be out of range for any spell entry above.
        ForgeConfigSpec.DoubleValue attackDamage = builder.defineInRange("attackDamage", defaults.attackDamage, -1024.0, 1024.0);
        ForgeConfigSpec.BooleanValue overrideAttackSpeed = builder.define("overrideAttackSpeed", defaults.overrideAttackSpeed);
        ForgeConfigSpec.DoubleValue attackSpeed = builder.defineInRange("attackSpeed", defaults.attackSpeed, -1024.0, 1024.0);
        ForgeConfigSpec.BooleanValue overrideEntityInteractionRange = builder.define("overrideEntityInteractionRange", defaults.overrideEntityInteractionRange);
        ForgeConfigSpec.DoubleValue entityInteractionRange = builder.defineInRange("entityInteractionRange", defaults.entityInteractionRange, -1024.0, 1024.0);

        // Arguments are positional: the profile, the enabled flag, then each flag/value pair in
        // the same order as the definitions above. Because every pair has identical types,
        // swapping two pairs or two values still compiles, so the order must be checked by hand
        // against the MagicAttributeOverrideConfig constructor.
        return new MagicAttributeOverrideConfig(
                profile,
                enabled,
                overrideMaxMana, maxMana,
                overrideManaRegen, manaRegen,
                overrideSpellPower, spellPower,
                overrideCastTimeReduction, castTimeReduction,
                overrideCooldownReduction, cooldownReduction,
                overrideSpellResist, spellResist,
                overrideSummonDamage, summonDamage,
                overrideFireSpellPower, fireSpellPower,
                overrideIceSpellPower, iceSpellPower,
                overrideLightningSpellPower, lightningSpellPower,
                overrideEnderSpellPower, enderSpellPower,
                overrideBloodSpellPower, bloodSpellPower,
                overrideNatureSpellPower, natureSpellPower,
                overrideHolySpellPower, holySpellPower,
                overrideEvocationSpellPower, evocationSpellPower,
                overrideEldritchSpellPower, eldritchSpellPower,
                overrideAquaSpellPower, aquaSpellPower,
                overrideSpiritSpellPower, spiritSpellPower,
                overrideSymmetrySpellPower, symmetrySpellPower,
                overrideSoundSpellPower, soundSpellPower,
                overrideGeoSpellPower, geoSpellPower,
                overrideAttackDamage, attackDamage,
                overrideAttackSpeed, attackSpeed,
                overrideEntityInteractionRange, entityInteractionRange);
    }
}
