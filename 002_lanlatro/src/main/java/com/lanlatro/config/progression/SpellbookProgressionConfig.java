/*
 * Defines a Forge config spec with two tiers of progression thresholds for each spell family, and
 * returns them at runtime with legacy and missing-mod mob IDs resolved. Each public constant calls
 * registerFamily during static initialization, which adds nested sections to the shared BUILDER
 * and records the family in FAMILIES. SPEC is built only after all families are registered. At
 * runtime, getFamily and tier(n) lead to TierProgressionConfig.read, which reads the live config
 * values and passes each mob ID through normalizeMobId and then resolveMobId. migrateLegacyMobIds
 * rewrites legacy mob names in the stored values, and validateMobIds logs any resolved mob ID that
 * does not pass the registry check.
 */
package com.lanlatro.config.progression;

import com.mojang.logging.LogUtils;
import com.lanlatro.compat.BornInChaosCompat;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

import org.slf4j.Logger;

// Keeps per-family tier objective thresholds in one config shape (casts/kills/target mobs).
// Adding a new spell family: create one FamilyProgressionConfig constant and register it here.
public class SpellbookProgressionConfig {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Shared by every registerFamily and registerTier call, so its push and pop calls must stay
     * balanced or later entries land in the wrong section.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * LinkedHashMap keeps declaration order, so migration and validation visit families in the
     * order the constants appear. Registering the same key twice would replace the earlier entry.
     */
    private static final Map<String, FamilyProgressionConfig> FAMILIES = new LinkedHashMap<>();

    /**
     * Each defaults record lists casts, conditional kills, third-objective mob, its kill count,
     * final mob, and its kill count. Burning Magma tier 1, for example, needs 120 casts, 50
     * conditional kills, 25 blazes and 1 pyromancer.
     */
    public static final FamilyProgressionConfig BURNING_MAGMA = registerFamily("burning_magma", "Burning Magma",
            new TierProgressionDefaults(120, 50, "minecraft:blaze", 25, "irons_spellbooks:pyromancer", 1),
            new TierProgressionDefaults(280, 100, "cataclysm:ignited_berserker", 20, "cataclysm:ignis", 1));
    public static final FamilyProgressionConfig TIDEBOUND = registerFamily("tidebound", "Tidebound",
            new TierProgressionDefaults(120, 50, "minecraft:guardian", 25, "minecraft:elder_guardian", 1),
            new TierProgressionDefaults(280, 100, "cataclysm:hippocamtus", 20, "cataclysm:scylla", 1));
    public static final FamilyProgressionConfig STARLESS_GRIMOIRE = registerFamily("starless_grimoire", "Starless Grimoire",
            new TierProgressionDefaults(120, 25, "minecraft:enderman", 5, "minecraft:shulker", 1),
            new TierProgressionDefaults(280, 60, "minecraft:shulker", 8, "minecraft:warden", 1));
    public static final FamilyProgressionConfig VOIDBOUND_CODEX = registerFamily("voidbound_codex", "Voidbound Codex",
            new TierProgressionDefaults(120, 50, "minecraft:enderman", 25, "born_in_chaos_v1:phantom_creeper_copy", 1),
            new TierProgressionDefaults(280, 100, "cataclysm:endermaptera", 20, "cataclysm:ender_guardian", 1));
    public static final FamilyProgressionConfig INVOKER_CANON = registerFamily("invoker_canon", "Invoker Canon",
            new TierProgressionDefaults(120, 50, "minecraft:pillager", 25, "born_in_chaos_v1:missionary_raider", 5),
            new TierProgressionDefaults(280, 100, "minecraft:evoker", 20, "born_in_chaos_v1:lifestealer_true_form", 5));
    public static final FamilyProgressionConfig DAWNLIT_GOSPEL = registerFamily("dawnlit_gospel", "Dawnlit Gospel",
            new TierProgressionDefaults(120, 50, "minecraft:zombie", 25, "irons_spellbooks:priest", 1),
            new TierProgressionDefaults(280, 100, "minecraft:zombie", 50, "irons_spellbooks:priest", 5));
    public static final FamilyProgressionConfig FROSTVEIN_CODEX = registerFamily("frostvein_codex", "Frostvein Codex",
            new TierProgressionDefaults(120, 20, "minecraft:stray", 5, "minecraft:polar_bear", 1),
            new TierProgressionDefaults(280, 50, "minecraft:stray", 12, "minecraft:polar_bear", 5));
    public static final FamilyProgressionConfig STORMCALLER_LEXICON = registerFamily("stormcaller_lexicon", "Stormcaller Lexicon",
            new TierProgressionDefaults(120, 50, "minecraft:creeper", 25, "minecraft:blaze", 5),
            new TierProgressionDefaults(280, 100, "minecraft:creeper", 50, "cataclysm:scylla", 1));
    public static final FamilyProgressionConfig VERDANT_TESTAMENT = registerFamily("verdant_testament", "Verdant Testament",
            new TierProgressionDefaults(120, 50, "minecraft:cave_spider", 25, "minecraft:witch", 1),
            new TierProgressionDefaults(280, 100, "minecraft:cave_spider", 50, "cataclysm:amethyst_crab", 1));
    public static final FamilyProgressionConfig SANGUINE_TESTAMENT = registerFamily("sanguine_testament", "Sanguine Testament",
            new TierProgressionDefaults(120, 50, "minecraft:bat", 25, "born_in_chaos_v1:bloody_gadfly", 5),
            new TierProgressionDefaults(280, 100, "born_in_chaos_v1:bloody_gadfly", 20, "irons_spellbooks:dead_king", 1));
    public static final FamilyProgressionConfig SOULLIT_TESTAMENT = registerFamily("soullit_testament", "Soullit Testament",
            new TierProgressionDefaults(120, 20, "minecraft:phantom", 5, "minecraft:vex", 1),
            new TierProgressionDefaults(280, 50, "minecraft:vex", 8, "minecraft:warden", 1));
    public static final FamilyProgressionConfig AXIOMATIC_CODEX = registerFamily("axiomatic_codex", "Axiomatic Codex",
            new TierProgressionDefaults(120, 25, "minecraft:phantom", 5, "minecraft:enderman", 1),
            new TierProgressionDefaults(280, 60, "minecraft:enderman", 8, "minecraft:warden", 1));
    public static final FamilyProgressionConfig STONEHEART_CODEX = registerFamily("stoneheart_codex", "Stoneheart Codex",
            new TierProgressionDefaults(120, 25, "minecraft:iron_golem", 3, "minecraft:ravager", 1),
            new TierProgressionDefaults(280, 60, "minecraft:iron_golem", 8, "minecraft:ravager", 2));
    public static final FamilyProgressionConfig RESONANCE_CANTICLE = registerFamily("resonance_canticle", "Resonance Canticle",
            new TierProgressionDefaults(120, 25, "minecraft:bat", 12, "minecraft:warden", 1),
            new TierProgressionDefaults(280, 60, "minecraft:bat", 32, "minecraft:warden", 1));

    /**
     * Static fields initialize in textual order, so this must stay below every family constant. If
     * it were placed higher, the spec would be built before the families define their entries.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private static FamilyProgressionConfig registerFamily(
            String key,
            String displayName,
            TierProgressionDefaults tier1Defaults,
            TierProgressionDefaults tier2Defaults
    ) {
        // The family key becomes the outer section and each tier a nested one, giving paths such
        // as burning_magma.tier1.castsRequired.
        BUILDER.push(key);
        BUILDER.comment(displayName + " progression");
        TierProgressionConfig tier1 = registerTier("tier1", "Tier 1 progression", tier1Defaults);
        TierProgressionConfig tier2 = registerTier("tier2", "Tier 2 progression", tier2Defaults);
        BUILDER.pop();
        // Stores the config value handles rather than numbers, so later reads see whatever the
        // loaded config file contains.
        FamilyProgressionConfig config = new FamilyProgressionConfig(key, tier1, tier2);
        FAMILIES.put(key, config);
        return config;
    }

    private static TierProgressionConfig registerTier(String key, String comment, TierProgressionDefaults defaults) {
        BUILDER.push(key);
        BUILDER.comment(comment);
        // Casts must be at least 1, while every kill count may be 0. The spec's range check
        // applies to values read from the file.
        ForgeConfigSpec.IntValue castsRequired = BUILDER
                .comment("How many spell casts are required in this tier.")
                .defineInRange("castsRequired", defaults.castsRequired(), 1, Integer.MAX_VALUE);
        ForgeConfigSpec.IntValue conditionalKillsRequired = BUILDER
                .comment("How many conditional kills are required in this tier.")
                .defineInRange("conditionalKillsRequired", defaults.conditionalKillsRequired(), 0, Integer.MAX_VALUE);
        // Mob IDs are free-form strings with no check at definition time. Checking happens later
        // in validateMobIds, and migrateLegacyMobIds rewrites legacy names.
        ForgeConfigSpec.ConfigValue<String> targetMobId = BUILDER
                .comment("Entity ID for the third objective target mob.")
                .define("targetMobId", defaults.targetMobId());
        ForgeConfigSpec.IntValue targetMobKillsRequired = BUILDER
                .comment("How many kills are required for the third objective target mob.")
                .defineInRange("targetMobKillsRequired", defaults.targetMobKillsRequired(), 0, Integer.MAX_VALUE);
        ForgeConfigSpec.ConfigValue<String> finalMobId = BUILDER
                .comment("Entity ID for the final objective target mob.")
                .define("finalMobId", defaults.finalMobId());
        ForgeConfigSpec.IntValue finalMobKillsRequired = BUILDER
                .comment("How many kills are required for the final objective target mob.")
                .defineInRange("finalMobKillsRequired", defaults.finalMobKillsRequired(), 0, Integer.MAX_VALUE);
        BUILDER.pop();
        return new TierProgressionConfig(
                castsRequired,
                conditionalKillsRequired,
                targetMobId,
                targetMobKillsRequired,
                finalMobId,
                finalMobKillsRequired
        );
    }

    // Lookup by spell-family id.
    public static FamilyProgressionConfig getFamily(String familyId) {
        // Returns null for an unregistered family id, so callers must handle that case.
        return FAMILIES.get(familyId);
    }

    // Rewrites legacy mob IDs stored in the config to their current names.
    public static void migrateLegacyMobIds() {
        // Works on the stored strings, unlike validateMobIds, which works on read() results.
        FAMILIES.values().forEach(family -> {
            migrateTier(family.tier1);
            migrateTier(family.tier2);
        });
    }

    /**
     * Checks the resolved IDs from read(), so a stored Born in Chaos ID is checked as its vanilla
     * fallback when that mod is absent. It only logs and never corrects or throws. A bad final mob
     * in Tidebound tier 2 is reported at tidebound.tier2.finalMobId.
     */
    public static void validateMobIds() {
        FAMILIES.values().forEach(family -> {
            validateTier(family.key + ".tier1", family.tier1.read());
            validateTier(family.key + ".tier2", family.tier2.read());
        });
    }

    private static void validateTier(String path, TierProgressionValues values) {
        validateMobId(path + ".targetMobId", values.targetMobId());
        validateMobId(path + ".finalMobId", values.finalMobId());
    }

    private static void validateMobId(String path, String entityId) {
        // An ID counts as invalid if the parse returns null or the registry check fails. Either
        // case only produces an error log line.
        ResourceLocation id = ResourceLocation.m_135820_(entityId);
        if (id == null || !BuiltInRegistries.f_256780_.m_7804_(id)) {
            LOGGER.error("Invalid spellbook progression mob at {}: {}", path, entityId);
        }
    }

    private static void migrateTier(TierProgressionConfig tier) {
        String targetMob = tier.targetMobId.get();
        String normalizedTarget = normalizeMobId(targetMob);
        // Writes only when normalization changed the string, so unchanged entries are left alone.
        if (!normalizedTarget.equals(targetMob)) {
            tier.targetMobId.set(normalizedTarget);
        }

        String finalMob = tier.finalMobId.get();
        String normalizedFinal = normalizeMobId(finalMob);
        if (!normalizedFinal.equals(finalMob)) {
            tier.finalMobId.set(normalizedFinal);
        }
    }

    /**
     * Used only while the spec is being built, to supply each entry's default.
     */
    public record TierProgressionDefaults(
            int castsRequired,
            int conditionalKillsRequired,
            String targetMobId,
            int targetMobKillsRequired,
            String finalMobId,
            int finalMobKillsRequired
    ) {
    }

    /**
     * Holds a snapshot of one tier's values, with mob IDs already resolved.
     */
    public record TierProgressionValues(
            int castsRequired,
            int conditionalKillsRequired,
            String targetMobId,
            int targetMobKillsRequired,
            String finalMobId,
            int finalMobKillsRequired
    ) {
    }

    /**
     * Holds one tier's six config handles. Every get() reflects the currently loaded config.
     */
    public static class TierProgressionConfig {
        public final ForgeConfigSpec.IntValue castsRequired;
        public final ForgeConfigSpec.IntValue conditionalKillsRequired;
        public final ForgeConfigSpec.ConfigValue<String> targetMobId;
        public final ForgeConfigSpec.IntValue targetMobKillsRequired;
        public final ForgeConfigSpec.ConfigValue<String> finalMobId;
        public final ForgeConfigSpec.IntValue finalMobKillsRequired;

        public TierProgressionConfig(
                ForgeConfigSpec.IntValue castsRequired,
                ForgeConfigSpec.IntValue conditionalKillsRequired,
                ForgeConfigSpec.ConfigValue<String> targetMobId,
                ForgeConfigSpec.IntValue targetMobKillsRequired,
                ForgeConfigSpec.ConfigValue<String> finalMobId,
                ForgeConfigSpec.IntValue finalMobKillsRequired
        ) {
            this.castsRequired = castsRequired;
            this.conditionalKillsRequired = conditionalKillsRequired;
            this.targetMobId = targetMobId;
            this.targetMobKillsRequired = targetMobKillsRequired;
            this.finalMobId = finalMobId;
            this.finalMobKillsRequired = finalMobKillsRequired;
        }

        /**
         * Builds a new snapshot on each call. The stored mob strings stay unchanged; only the
         * returned copy is normalized and resolved.
         */
        public TierProgressionValues read() {
            return new TierProgressionValues(
                    castsRequired.get(),
                    conditionalKillsRequired.get(),
                    resolveMobId(targetMobId.get()),
                    targetMobKillsRequired.get(),
                    resolveMobId(finalMobId.get()),
                    finalMobKillsRequired.get()
            );
        }
    }

    public static class FamilyProgressionConfig {
        public final String key;
        public final TierProgressionConfig tier1;
        public final TierProgressionConfig tier2;

        public FamilyProgressionConfig(String key, TierProgressionConfig tier1, TierProgressionConfig tier2) {
            this.key = key;
            this.tier1 = tier1;
            this.tier2 = tier2;
        }

        /**
         * Any number other than 1 falls through to tier 2, so tier(0) and tier(3) both return tier
         * 2 values.
         */
        public TierProgressionValues tier(int tier) {
            return switch (tier) {
                case 1 -> tier1.read();
                case 2 -> tier2.read();
                default -> tier2.read();
            };
        }
    }

    // Falls back to vanilla mobs when Born in Chaos is not loaded.
    private static String resolveMobId(String entityId) {
        // Normalizes first so that legacy names reach the fallback table. For example,
        // born_in_chaos_v1:missioner becomes born_in_chaos_v1:missionary_raider, which becomes
        // minecraft:vindicator when Born in Chaos is absent.
        String normalizedId = normalizeMobId(entityId);
        if (BornInChaosCompat.isLoaded()) {
            return normalizedId;
        }

        // Only these four Born in Chaos IDs have fallbacks. Any other ID, including cataclysm and
        // irons_spellbooks ones, passes through unchanged.
        return switch (normalizedId) {
            case "born_in_chaos_v1:phantom_creeper_copy" -> "minecraft:phantom";
            case "born_in_chaos_v1:missionary_raider" -> "minecraft:vindicator";
            case "born_in_chaos_v1:lifestealer_true_form" -> "minecraft:ravager";
            case "born_in_chaos_v1:bloody_gadfly" -> "minecraft:cave_spider";
            default -> normalizedId;
        };
    }

    /**
     * A single-step lookup with no chaining: minecraft:breeze becomes minecraft:blaze, and
     * unlisted IDs are returned as they are. A null argument makes the string switch throw
     * NullPointerException.
     */
    private static String normalizeMobId(String entityId) {
        return switch (entityId) {
            case "minecraft:breeze" -> "minecraft:blaze";
            case "minecraft:bogged" -> "minecraft:witch";
            case "born_in_chaos_v1:phantom_creeper" -> "born_in_chaos_v1:phantom_creeper_copy";
            case "born_in_chaos_v1:missioner" -> "born_in_chaos_v1:missionary_raider";
            case "born_in_chaos_v1:lifestealer" -> "born_in_chaos_v1:lifestealer_true_form";
            default -> entityId;
        };
    }
}
