/*
 * Binds one profile's set of Forge config entries (an enabled switch plus 24 pairs of an override
 * flag and a double value) and turns them into an immutable snapshot. The constructor takes the
 * already-built entries together with the profile they belong to. read() then calls get() on every
 * handle and passes the results positionally into MagicAttributeOverrideValues. Forge config
 * values can only be read once their spec has been loaded, so read() belongs after config loading.
 * It can be called again after a reload to pick up edited values.
 */
package com.lanlatro.config.magic;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Each field is a live handle into the config, not a value: the handle stays the same across
 * reloads while what get() returns can change, so callers that need consistent numbers within one
 * operation should take a single read() snapshot rather than reading handles one at a time.
 */
public class MagicAttributeOverrideConfig {
    /**
     * The profile is kept as a plain enum and copied unchanged into every snapshot, so records
     * from different profiles can be told apart by profile().
     */
    public final MagicItemProfile profile;
    /**
     * Read into the snapshot's enabled component; unlike the other booleans it has no paired
     * value.
     */
    public final ForgeConfigSpec.BooleanValue enabled;
    /**
     * Each attribute uses two entries, this flag and the double after it. read() copies both
     * regardless of the flag, so a false flag still carries the configured number and the value
     * alone does not show whether an override was requested. Example: overrideMaxMana false and
     * maxMana 200.0 yield a record with overrideMaxMana() false and maxMana() 200.0.
     */
    public final ForgeConfigSpec.BooleanValue overrideMaxMana;
    /**
     * DoubleValue.get() returns a boxed Double that read() unboxes into the record's double
     * component; any range limits come from how the entry was defined, not from this class.
     */
    public final ForgeConfigSpec.DoubleValue maxMana;
    public final ForgeConfigSpec.BooleanValue overrideManaRegen;
    public final ForgeConfigSpec.DoubleValue manaRegen;
    public final ForgeConfigSpec.BooleanValue overrideSpellPower;
    /**
     * spellPower is the general entry; the school-specific entries below are separate pairs that
     * read() passes independently, so setting one here does not change another.
     */
    public final ForgeConfigSpec.DoubleValue spellPower;
    /**
     * The two reduction pairs follow the same flag-then-value layout, and this class neither
     * clamps nor converts their numbers.
     */
    public final ForgeConfigSpec.BooleanValue overrideCastTimeReduction;
    public final ForgeConfigSpec.DoubleValue castTimeReduction;
    public final ForgeConfigSpec.BooleanValue overrideCooldownReduction;
    public final ForgeConfigSpec.DoubleValue cooldownReduction;
    public final ForgeConfigSpec.BooleanValue overrideSpellResist;
    public final ForgeConfigSpec.DoubleValue spellResist;
    public final ForgeConfigSpec.BooleanValue overrideSummonDamage;
    public final ForgeConfigSpec.DoubleValue summonDamage;
    /**
     * From here through geoSpellPower come 14 per-school pairs, in the same order as the
     * constructor parameters and the record components; adding a school means adding a field, a
     * constructor parameter, an assignment, a get() line in read() and a record component, all at
     * the matching position.
     */
    public final ForgeConfigSpec.BooleanValue overrideFireSpellPower;
    public final ForgeConfigSpec.DoubleValue fireSpellPower;
    public final ForgeConfigSpec.BooleanValue overrideIceSpellPower;
    public final ForgeConfigSpec.DoubleValue iceSpellPower;
    public final ForgeConfigSpec.BooleanValue overrideLightningSpellPower;
    public final ForgeConfigSpec.DoubleValue lightningSpellPower;
    public final ForgeConfigSpec.BooleanValue overrideEnderSpellPower;
    public final ForgeConfigSpec.DoubleValue enderSpellPower;
    public final ForgeConfigSpec.BooleanValue overrideBloodSpellPower;
    public final ForgeConfigSpec.DoubleValue bloodSpellPower;
    public final ForgeConfigSpec.BooleanValue overrideNatureSpellPower;
    public final ForgeConfigSpec.DoubleValue natureSpellPower;
    public final ForgeConfigSpec.BooleanValue overrideHolySpellPower;
    public final ForgeConfigSpec.DoubleValue holySpellPower;
    public final ForgeConfigSpec.BooleanValue overrideEvocationSpellPower;
    public final ForgeConfigSpec.DoubleValue evocationSpellPower;
    public final ForgeConfigSpec.BooleanValue overrideEldritchSpellPower;
    public final ForgeConfigSpec.DoubleValue eldritchSpellPower;
    public final ForgeConfigSpec.BooleanValue overrideAquaSpellPower;
    public final ForgeConfigSpec.DoubleValue aquaSpellPower;
    public final ForgeConfigSpec.BooleanValue overrideSpiritSpellPower;
    public final ForgeConfigSpec.DoubleValue spiritSpellPower;
    public final ForgeConfigSpec.BooleanValue overrideSymmetrySpellPower;
    public final ForgeConfigSpec.DoubleValue symmetrySpellPower;
    public final ForgeConfigSpec.BooleanValue overrideSoundSpellPower;
    public final ForgeConfigSpec.DoubleValue soundSpellPower;
    public final ForgeConfigSpec.BooleanValue overrideGeoSpellPower;
    public final ForgeConfigSpec.DoubleValue geoSpellPower;
    /**
     * The last three pairs cover attack damage, attack speed and entity interaction range, and
     * they are handled exactly like the magic pairs above.
     */
    public final ForgeConfigSpec.BooleanValue overrideAttackDamage;
    public final ForgeConfigSpec.DoubleValue attackDamage;
    public final ForgeConfigSpec.BooleanValue overrideAttackSpeed;
    public final ForgeConfigSpec.DoubleValue attackSpeed;
    public final ForgeConfigSpec.BooleanValue overrideEntityInteractionRange;
    public final ForgeConfigSpec.DoubleValue entityInteractionRange;

    /**
     * Only stores references and performs no null checks, so a null handle surfaces later as a
     * NullPointerException from read(). Every parameter after profile alternates BooleanValue and
     * DoubleValue, so two same-typed handles passed in the wrong slots compile without error and
     * silently move one attribute's setting into another; callers must keep the exact order of the
     * field list.
     */
    public MagicAttributeOverrideConfig(final MagicItemProfile profile,
                                        final ForgeConfigSpec.BooleanValue enabled,
                                        final ForgeConfigSpec.BooleanValue overrideMaxMana,
                                        final ForgeConfigSpec.DoubleValue maxMana,
                                        final ForgeConfigSpec.BooleanValue overrideManaRegen,
                                        final ForgeConfigSpec.DoubleValue manaRegen,
                                        final ForgeConfigSpec.BooleanValue overrideSpellPower,
                                        final ForgeConfigSpec.DoubleValue spellPower,
                                        final ForgeConfigSpec.BooleanValue overrideCastTimeReduction,
                                        final ForgeConfigSpec.DoubleValue castTimeReduction,
                                        final ForgeConfigSpec.BooleanValue overrideCooldownReduction,
                                        final ForgeConfigSpec.DoubleValue cooldownReduction,
                                        final ForgeConfigSpec.BooleanValue overrideSpellResist,
                                        final ForgeConfigSpec.DoubleValue spellResist,
                                        final ForgeConfigSpec.BooleanValue overrideSummonDamage,
                                        final ForgeConfigSpec.DoubleValue summonDamage,
                                        final ForgeConfigSpec.BooleanValue overrideFireSpellPower,
                                        final ForgeConfigSpec.DoubleValue fireSpellPower,
                                        final ForgeConfigSpec.BooleanValue overrideIceSpellPower,
                                        final ForgeConfigSpec.DoubleValue iceSpellPower,
                                        final ForgeConfigSpec.BooleanValue overrideLightningSpellPower,
                                        final ForgeConfigSpec.DoubleValue lightningSpellPower,
                                        final ForgeConfigSpec.BooleanValue overrideEnderSpellPower,
                                        final ForgeConfigSpec.DoubleValue enderSpellPower,
                                        final ForgeConfigSpec.BooleanValue overrideBloodSpellPower,
                                        final ForgeConfigSpec.DoubleValue bloodSpellPower,
                                        final ForgeConfigSpec.BooleanValue overrideNatureSpellPower,
                                        final ForgeConfigSpec.DoubleValue natureSpellPower,
                                        final ForgeConfigSpec.BooleanValue overrideHolySpellPower,
                                        final ForgeConfigSpec.DoubleValue holySpellPower,
                                        final ForgeConfigSpec.BooleanValue overrideEvocationSpellPower,
                                        final ForgeConfigSpec.DoubleValue evocationSpellPower,
                                        final ForgeConfigSpec.BooleanValue overrideEldritchSpellPower,
                                        final ForgeConfigSpec.DoubleValue eldritchSpellPower,
                                        final ForgeConfigSpec.BooleanValue overrideAquaSpellPower,
                                        final ForgeConfigSpec.DoubleValue aquaSpellPower,
                                        final ForgeConfigSpec.BooleanValue overrideSpiritSpellPower,
                                        final ForgeConfigSpec.DoubleValue spiritSpellPower,
                                        final ForgeConfigSpec.BooleanValue overrideSymmetrySpellPower,
                                        final ForgeConfigSpec.DoubleValue symmetrySpellPower,
                                        final ForgeConfigSpec.BooleanValue overrideSoundSpellPower,
                                        final ForgeConfigSpec.DoubleValue soundSpellPower,
                                        final ForgeConfigSpec.BooleanValue overrideGeoSpellPower,
                                        final ForgeConfigSpec.DoubleValue geoSpellPower,
                                        final ForgeConfigSpec.BooleanValue overrideAttackDamage,
                                        final ForgeConfigSpec.DoubleValue attackDamage,
                                        final ForgeConfigSpec.BooleanValue overrideAttackSpeed,
                                        final ForgeConfigSpec.DoubleValue attackSpeed,
                                        final ForgeConfigSpec.BooleanValue overrideEntityInteractionRange,
                                        final ForgeConfigSpec.DoubleValue entityInteractionRange) {
        // Assignments mirror the parameter order one for one; a missed line leaves a final field
        // unassigned, which Java rejects at compile time.
        this.profile = profile;
        this.enabled = enabled;
        this.overrideMaxMana = overrideMaxMana;
        this.maxMana = maxMana;
        this.overrideManaRegen = overrideManaRegen;
        this.manaRegen = manaRegen;
        this.overrideSpellPower = overrideSpellPower;
        this.spellPower = spellPower;
        this.overrideCastTimeReduction = overrideCastTimeReduction;
        this.castTimeReduction = castTimeReduction;
        this.overrideCooldownReduction = overrideCooldownReduction;
        this.cooldownReduction = cooldownReduction;
        this.overrideSpellResist = overrideSpellResist;
        this.spellResist = spellResist;
        this.overrideSummonDamage = overrideSummonDamage;
        this.summonDamage = summonDamage;
        this.overrideFireSpellPower = overrideFireSpellPower;
        this.fireSpellPower = fireSpellPower;
        this.overrideIceSpellPower = overrideIceSpellPower;
        this.iceSpellPower = iceSpellPower;
        this.overrideLightningSpellPower = overrideLightningSpellPower;
        this.lightningSpellPower = lightningSpellPower;
        this.overrideEnderSpellPower = overrideEnderSpellPower;
        this.enderSpellPower = enderSpellPower;
        this.overrideBloodSpellPower = overrideBloodSpellPower;
        this.bloodSpellPower = bloodSpellPower;
        this.overrideNatureSpellPower = overrideNatureSpellPower;
        this.natureSpellPower = natureSpellPower;
        this.overrideHolySpellPower = overrideHolySpellPower;
        this.holySpellPower = holySpellPower;
        this.overrideEvocationSpellPower = overrideEvocationSpellPower;
        this.evocationSpellPower = evocationSpellPower;
        this.overrideEldritchSpellPower = overrideEldritchSpellPower;
        this.eldritchSpellPower = eldritchSpellPower;
        this.overrideAquaSpellPower = overrideAquaSpellPower;
        this.aquaSpellPower = aquaSpellPower;
        this.overrideSpiritSpellPower = overrideSpiritSpellPower;
        this.spiritSpellPower = spiritSpellPower;
        this.overrideSymmetrySpellPower = overrideSymmetrySpellPower;
        this.symmetrySpellPower = symmetrySpellPower;
        this.overrideSoundSpellPower = overrideSoundSpellPower;
        this.soundSpellPower = soundSpellPower;
        this.overrideGeoSpellPower = overrideGeoSpellPower;
        this.geoSpellPower = geoSpellPower;
        this.overrideAttackDamage = overrideAttackDamage;
        this.attackDamage = attackDamage;
        this.overrideAttackSpeed = overrideAttackSpeed;
        this.attackSpeed = attackSpeed;
        this.overrideEntityInteractionRange = overrideEntityInteractionRange;
        // After this line all 50 final fields hold their handles; the fields can never be
        // reassigned, though the config values behind them can change.
        this.entityInteractionRange = entityInteractionRange;
    }

    /**
     * Builds a fresh MagicAttributeOverrideValues from the current config by calling get() on each
     * handle in declaration order and unboxing the results. Each call returns a new record, so a
     * snapshot taken before a config reload keeps its old numbers while the next call sees the new
     * ones. Forge rejects reads of a value before its spec has been loaded, so this must not be
     * called earlier than that.
     */
    public MagicAttributeOverrideValues read() {
        // Arguments are positional and must line up with the record's component order:
        // enabled.get() fills the second component and overrideMaxMana.get() the third, so
        // swapping two adjacent booleans here would swap the meanings of those flags without any
        // compile error.
        return new MagicAttributeOverrideValues(
                profile,
                enabled.get(),
                overrideMaxMana.get(),
                maxMana.get(),
                overrideManaRegen.get(),
                manaRegen.get(),
                overrideSpellPower.get(),
                spellPower.get(),
                overrideCastTimeReduction.get(),
                castTimeReduction.get(),
                overrideCooldownReduction.get(),
                cooldownReduction.get(),
                overrideSpellResist.get(),
                spellResist.get(),
                overrideSummonDamage.get(),
                summonDamage.get(),
                overrideFireSpellPower.get(),
                fireSpellPower.get(),
                overrideIceSpellPower.get(),
                iceSpellPower.get(),
                overrideLightningSpellPower.get(),
                lightningSpellPower.get(),
                overrideEnderSpellPower.get(),
                enderSpellPower.get(),
                overrideBloodSpellPower.get(),
                bloodSpellPower.get(),
                overrideNatureSpellPower.get(),
                natureSpellPower.get(),
                overrideHolySpellPower.get(),
                holySpellPower.get(),
                overrideEvocationSpellPower.get(),
                evocationSpellPower.get(),
                overrideEldritchSpellPower.get(),
                eldritchSpellPower.get(),
                overrideAquaSpellPower.get(),
                aquaSpellPower.get(),
                overrideSpiritSpellPower.get(),
                spiritSpellPower.get(),
                overrideSymmetrySpellPower.get(),
                symmetrySpellPower.get(),
                overrideSoundSpellPower.get(),
                soundSpellPower.get(),
                overrideGeoSpellPower.get(),
                geoSpellPower.get(),
                overrideAttackDamage.get(),
                attackDamage.get(),
                overrideAttackSpeed.get(),
                attackSpeed.get(),
                overrideEntityInteractionRange.get(),
                entityInteractionRange.get()
        );
    }
}
