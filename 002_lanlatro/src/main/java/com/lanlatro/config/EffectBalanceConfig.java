/*
 * Declares a standalone Forge config spec of balance settings: seven on/off toggles and twelve
 * numeric values, all at the root of the spec with no sections. The public static handles are
 * assigned in a static block, and SPEC is then built from the same builder. Settings are read
 * through each handle's get() once SPEC has been loaded.
 */
package com.lanlatro.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class EffectBalanceConfig {
    /**
     * Shared by the static block and SPEC. It has to be declared before the static block, since
     * Java forbids reading a static field by simple name in an initializer that comes before its
     * declaration.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Each handle is final and assigned exactly once in the static block. The key string given
     * there, not the field name, is what appears in the file, so renaming a key means values
     * already saved under the old key no longer match.
     */
    public static final ForgeConfigSpec.BooleanValue MODIFY_VANILLA_SPEED_EFFECT;
    public static final ForgeConfigSpec.BooleanValue REMOVE_BORN_IN_CHAOS_RAMPAGE_SPEED;
    public static final ForgeConfigSpec.DoubleValue BORN_IN_CHAOS_LIGHT_RAMPAGE_ATTACK_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue BORN_IN_CHAOS_MEDIUM_RAMPAGE_ATTACK_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue BORN_IN_CHAOS_STRONG_RAMPAGE_ATTACK_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue BORN_IN_CHAOS_FURIOUS_RAMPAGE_ATTACK_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue BORN_IN_CHAOS_RAMPANT_RAMPAGE_ATTACK_DAMAGE;
    public static final ForgeConfigSpec.BooleanValue ADJUST_BORN_IN_CHAOS_RABBIT_AGILITY;
    public static final ForgeConfigSpec.BooleanValue REMOVE_BORN_IN_CHAOS_PREDATORS_DESIRE_SPEED;
    public static final ForgeConfigSpec.BooleanValue MODIFY_BORN_IN_CHAOS_STONE_PERSISTENCE;
    public static final ForgeConfigSpec.BooleanValue REDUCE_TRANSFORMING_EASTER_CAKE_DURATION;
    public static final ForgeConfigSpec.BooleanValue REMOVE_BORN_IN_CHAOS_STIMULATION_SPEED;
    public static final ForgeConfigSpec.DoubleValue BORN_IN_CHAOS_STIMULATION_ATTACK_SPEED_PER_LEVEL;
    public static final ForgeConfigSpec.DoubleValue BORN_IN_CHAOS_OBSESSION_ARMOR_PER_LEVEL;
    public static final ForgeConfigSpec.DoubleValue BORN_IN_CHAOS_OBSESSION_ARMOR_TOUGHNESS_PER_LEVEL;
    public static final ForgeConfigSpec.DoubleValue BORN_IN_CHAOS_OBSESSION_ATTACK_DAMAGE_PER_LEVEL;
    public static final ForgeConfigSpec.DoubleValue BORN_IN_CHAOS_OBSESSION_ATTACK_SPEED_PER_LEVEL;
    public static final ForgeConfigSpec.DoubleValue BORN_IN_CHAOS_OBSESSION_MAX_HEALTH_PER_LEVEL;
    public static final ForgeConfigSpec.DoubleValue BORN_IN_CHAOS_OBSESSION_MOVEMENT_SPEED_PER_LEVEL;

    static {
        // The comment text stays on the builder only until the next define, so each entry below
        // sets its own. The behavior these strings describe is not carried out in this class,
        // which only declares the entries.
        MODIFY_VANILLA_SPEED_EFFECT = BUILDER
                .comment("If true, overrides vanilla minecraft:speed scaling to 10% per level (I=10%, II=20%, III=30%).")
                .define("modifyVanillaSpeedEffect", false);
        REMOVE_BORN_IN_CHAOS_RAMPAGE_SPEED = BUILDER
                .comment("If true, removes MOVEMENT_SPEED from Born In Chaos effects: light/medium/strong/furious/rampant rampage and obsession.")
                .define("removeBornInChaosRampageSpeed", false);
        // The five rampage tiers default to rising bonuses of 3, 5, 8, 10 and 15, each bounded to
        // ±1000. Nothing here keeps the tiers ascending, so a file can set a lower tier above a
        // higher one.
        BORN_IN_CHAOS_LIGHT_RAMPAGE_ATTACK_DAMAGE = BUILDER
                .comment("Attack damage bonus for born_in_chaos_v1:light_rampage.")
                .defineInRange("bornInChaosLightRampageAttackDamage", 3.0, -1000.0, 1000.0);
        BORN_IN_CHAOS_MEDIUM_RAMPAGE_ATTACK_DAMAGE = BUILDER
                .comment("Attack damage bonus for born_in_chaos_v1:medium_rampage.")
                .defineInRange("bornInChaosMediumRampageAttackDamage", 5.0, -1000.0, 1000.0);
        BORN_IN_CHAOS_STRONG_RAMPAGE_ATTACK_DAMAGE = BUILDER
                .comment("Attack damage bonus for born_in_chaos_v1:strong_rampage.")
                .defineInRange("bornInChaosStrongRampageAttackDamage", 8.0, -1000.0, 1000.0);
        BORN_IN_CHAOS_FURIOUS_RAMPAGE_ATTACK_DAMAGE = BUILDER
                .comment("Attack damage bonus for born_in_chaos_v1:furious_rampage.")
                .defineInRange("bornInChaosFuriousRampageAttackDamage", 10.0, -1000.0, 1000.0);
        BORN_IN_CHAOS_RAMPANT_RAMPAGE_ATTACK_DAMAGE = BUILDER
                .comment("Attack damage bonus for born_in_chaos_v1:rampant_rampage.")
                .defineInRange("bornInChaosRampantRampageAttackDamage", 15.0, -1000.0, 1000.0);
        ADJUST_BORN_IN_CHAOS_RABBIT_AGILITY = BUILDER
                .comment("If true, sets born_in_chaos_v1:rabbit_agility to +50% movement speed and -50% attack damage.")
                .define("adjustBornInChaosRabbitAgility", false);
        REMOVE_BORN_IN_CHAOS_PREDATORS_DESIRE_SPEED = BUILDER
                .comment("If true, removes MOVEMENT_SPEED from born_in_chaos_v1:predators_desire.")
                .define("removeBornInChaosPredatorsDesireSpeed", false);
        MODIFY_BORN_IN_CHAOS_STONE_PERSISTENCE = BUILDER
                .comment("If true, stone_persistence no longer applies Resistance IV every tick, and gains +5 Armor attribute.")
                .define("modifyBornInChaosStonePersistence", false);
        REDUCE_TRANSFORMING_EASTER_CAKE_DURATION = BUILDER
                .comment("If true, born_in_chaos_v1:transforming_easter_cake effects last 1-2 minutes instead of 10-30 minutes.")
                .define("reduceTransformingEasterCakeDuration", false);
        REMOVE_BORN_IN_CHAOS_STIMULATION_SPEED = BUILDER
                .comment("If true, removes MOVEMENT_SPEED from born_in_chaos_v1:stimulation.")
                .define("removeBornInChaosStimulationSpeed", false);
        // Speed-style and health per-level values are bounded to ±10, while the armor, toughness
        // and damage ones allow ±1000. A stimulation value of 12 in the file would fall outside
        // its range.
        BORN_IN_CHAOS_STIMULATION_ATTACK_SPEED_PER_LEVEL = BUILDER
                .comment("Attack speed bonus per level for born_in_chaos_v1:stimulation.")
                .defineInRange("bornInChaosStimulationAttackSpeedPerLevel", 0.25, -10.0, 10.0);
        BORN_IN_CHAOS_OBSESSION_ARMOR_PER_LEVEL = BUILDER
                .comment("Armor bonus per level for born_in_chaos_v1:obsession.")
                .defineInRange("bornInChaosObsessionArmorPerLevel", 15.0, -1000.0, 1000.0);
        BORN_IN_CHAOS_OBSESSION_ARMOR_TOUGHNESS_PER_LEVEL = BUILDER
                .comment("Armor toughness bonus per level for born_in_chaos_v1:obsession.")
                .defineInRange("bornInChaosObsessionArmorToughnessPerLevel", 5.0, -1000.0, 1000.0);
        BORN_IN_CHAOS_OBSESSION_ATTACK_DAMAGE_PER_LEVEL = BUILDER
                .comment("Attack damage bonus per level for born_in_chaos_v1:obsession.")
                .defineInRange("bornInChaosObsessionAttackDamagePerLevel", 5.0, -1000.0, 1000.0);
        BORN_IN_CHAOS_OBSESSION_ATTACK_SPEED_PER_LEVEL = BUILDER
                .comment("Attack speed bonus per level for born_in_chaos_v1:obsession.")
                .defineInRange("bornInChaosObsessionAttackSpeedPerLevel", 0.35, -10.0, 10.0);
        BORN_IN_CHAOS_OBSESSION_MAX_HEALTH_PER_LEVEL = BUILDER
                .comment("Max health multiplier per level for born_in_chaos_v1:obsession.")
                .defineInRange("bornInChaosObsessionMaxHealthPerLevel", 0.5, -10.0, 10.0);
        BORN_IN_CHAOS_OBSESSION_MOVEMENT_SPEED_PER_LEVEL = BUILDER
                .comment("Movement speed multiplier per level for born_in_chaos_v1:obsession.")
                .defineInRange("bornInChaosObsessionMovementSpeedPerLevel", 0.35, -10.0, 10.0);
    }

    /**
     * Must stay after the static block. Static initializers run top to bottom, so building here
     * captures all nineteen entries, whereas moving this line above the block would build a spec
     * before any entry was defined.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

}
