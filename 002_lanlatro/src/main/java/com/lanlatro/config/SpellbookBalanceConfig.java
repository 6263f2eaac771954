/*
 * Builds one Forge config spec that holds magic attribute overrides for each spellbook, and
 * answers lookups against it. A static initializer registers a fixed list of spellbook ids under
 * the irons_spellbooks and lanlatro namespaces. It then adds 24 custom slots whose item id is
 * typed into the config, and only after that builds SPEC, so every entry must be registered before
 * that build. Each registration pushes three path levels onto the shared BUILDER, lets
 * ConfigBuilders define the attribute values, then pops the same three levels. Lookups check the
 * fixed map first, then the custom slots in slot order, reading the current config values on each
 * call.
 */
package com.lanlatro.config;

import com.mojang.logging.LogUtils;
import com.lanlatro.config.magic.MagicAttributeDefaults;
import com.lanlatro.config.magic.MagicAttributeOverrideConfig;
import com.lanlatro.config.magic.MagicAttributeOverrideValues;
import com.lanlatro.config.magic.MagicItemProfile;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

import org.slf4j.Logger;

public class SpellbookBalanceConfig {
    /**
     * Shared by every registration helper; its push/pop position is global state, so each helper
     * must pop exactly as many levels as it pushed or later entries land under the wrong path.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Keyed by item id in registration order; LinkedHashMap keeps that order, so the snapshot
     * lists fixed entries as they were registered.
     */
    private static final Map<ResourceLocation, MagicAttributeOverrideConfig> SPELLBOOKS = new LinkedHashMap<>();
    /**
     * Keyed entry1 to entry24; insertion order decides which slot wins when two name the same id:
     * the lower-numbered one.
     */
    private static final Map<String, DynamicSpellbookEntry> CUSTOM_SPELLBOOKS = new LinkedHashMap<>();

    public static final ForgeConfigSpec SPEC;

    static {
        // The config path for this entry becomes spellbookBalance.ironsSpellbooks.wimpySpellBook;
        // the key, not the item path, names the config section.
        registerIronsSpellbook("wimpy_spell_book", "wimpySpellBook", defaults());
        registerIronsSpellbook("legendary_spell_book", "legendarySpellBook", defaults());
        registerIronsSpellbook("netherite_spell_book", "netheriteSpellBook", defaults());
        registerIronsSpellbook("diamond_spell_book", "diamondSpellBook", defaults());
        registerIronsSpellbook("gold_spell_book", "goldSpellBook", defaults());
        registerIronsSpellbook("iron_spell_book", "ironSpellBook", defaults());
        registerIronsSpellbook("copper_spell_book", "copperSpellBook", defaults());
        registerIronsSpellbook("rotten_spell_book", "rottenSpellBook", defaults());
        registerIronsSpellbook("blaze_spell_book", "blazeSpellBook", defaults());
        registerIronsSpellbook("dragonskin_spell_book", "dragonskinSpellBook", defaults());
        registerIronsSpellbook("druidic_spell_book", "druidicSpellBook", defaults());
        registerIronsSpellbook("villager_spell_book", "villagerSpellBook", defaults());
        registerIronsSpellbook("ice_spell_book", "iceSpellBook", defaults());
        registerIronsSpellbook("evoker_spell_book", "evokerSpellBook", defaults());
        registerIronsSpellbook("necronomicon_spell_book", "necronomiconSpellBook", defaults());
        registerIronsSpellbook("cursed_doll_spell_book", "cursedDollSpellBook", defaults());

        registerSomakeSpellbook("tidebound_spell_book", "tideboundSpellBook", defaults());
        registerSomakeSpellbook("tidebound_2_spell_book", "tidebound2SpellBook", defaults());
        registerSomakeSpellbook("tidebound_3_spell_book", "tidebound3SpellBook", defaults());
        registerSomakeSpellbook("aquamancer_spell_book", "aquamancerSpellBook", defaults());
        registerSomakeSpellbook("storm_scriptures_spell_book", "stormScripturesSpellBook", defaults());
        registerSomakeSpellbook("starless_grimoire_spell_book", "starlessGrimoireSpellBook", defaults());
        registerSomakeSpellbook("starless_grimoire_2_spell_book", "starlessGrimoire2SpellBook", defaults());
        registerSomakeSpellbook("starless_grimoire_3_spell_book", "starlessGrimoire3SpellBook", defaults());
        registerSomakeSpellbook("voidbound_codex_spell_book", "voidboundCodexSpellBook", defaults());
        registerSomakeSpellbook("voidbound_codex_2_spell_book", "voidboundCodex2SpellBook", defaults());
        registerSomakeSpellbook("voidbound_codex_3_spell_book", "voidboundCodex3SpellBook", defaults());
        registerSomakeSpellbook("invoker_canon_spell_book", "invokerCanonSpellBook", defaults());
        registerSomakeSpellbook("invoker_canon_2_spell_book", "invokerCanon2SpellBook", defaults());
        registerSomakeSpellbook("invoker_canon_3_spell_book", "invokerCanon3SpellBook", defaults());
        registerSomakeSpellbook("burning_magma_spell_book", "burningMagmaSpellBook", defaults());
        registerSomakeSpellbook("burning_magma_2_spell_book", "burningMagma2SpellBook", defaults());
        registerSomakeSpellbook("burning_magma_3_spell_book", "burningMagma3SpellBook", defaults());
        registerSomakeSpellbook("dawnlit_gospel_spell_book", "dawnlitGospelSpellBook", defaults());
        registerSomakeSpellbook("dawnlit_gospel_2_spell_book", "dawnlitGospel2SpellBook", defaults());
        registerSomakeSpellbook("dawnlit_gospel_3_spell_book", "dawnlitGospel3SpellBook", defaults());
        registerSomakeSpellbook("frostvein_codex_spell_book", "frostveinCodexSpellBook", defaults());
        registerSomakeSpellbook("frostvein_codex_2_spell_book", "frostveinCodex2SpellBook", defaults());
        registerSomakeSpellbook("frostvein_codex_3_spell_book", "frostveinCodex3SpellBook", defaults());
        registerSomakeSpellbook("stormcaller_lexicon_spell_book", "stormcallerLexiconSpellBook", defaults());
        registerSomakeSpellbook("stormcaller_lexicon_2_spell_book", "stormcallerLexicon2SpellBook", defaults());
        registerSomakeSpellbook("stormcaller_lexicon_3_spell_book", "stormcallerLexicon3SpellBook", defaults());
        registerSomakeSpellbook("verdant_testament_spell_book", "verdantTestamentSpellBook", defaults());
        registerSomakeSpellbook("verdant_testament_2_spell_book", "verdantTestament2SpellBook", defaults());
        registerSomakeSpellbook("verdant_testament_3_spell_book", "verdantTestament3SpellBook", defaults());
        registerSomakeSpellbook("sanguine_testament_spell_book", "sanguineTestamentSpellBook", defaults());
        registerSomakeSpellbook("sanguine_testament_2_spell_book", "sanguineTestament2SpellBook", defaults());
        registerSomakeSpellbook("sanguine_testament_3_spell_book", "sanguineTestament3SpellBook", defaults());
        registerSomakeSpellbook("soullit_testament_spell_book", "soullitTestamentSpellBook", defaults());
        registerSomakeSpellbook("soullit_testament_2_spell_book", "soullitTestament2SpellBook", defaults());
        registerSomakeSpellbook("soullit_testament_3_spell_book", "soullitTestament3SpellBook", defaults());
        registerSomakeSpellbook("axiomatic_codex_spell_book", "axiomaticCodexSpellBook", defaults());
        registerSomakeSpellbook("axiomatic_codex_2_spell_book", "axiomaticCodex2SpellBook", defaults());
        registerSomakeSpellbook("axiomatic_codex_3_spell_book", "axiomaticCodex3SpellBook", defaults());
        registerSomakeSpellbook("stoneheart_codex_spell_book", "stoneheartCodexSpellBook", defaults());
        registerSomakeSpellbook("stoneheart_codex_2_spell_book", "stoneheartCodex2SpellBook", defaults());
        registerSomakeSpellbook("stoneheart_codex_3_spell_book", "stoneheartCodex3SpellBook", defaults());
        registerSomakeSpellbook("resonance_canticle_spell_book", "resonanceCanticleSpellBook", defaults());
        registerSomakeSpellbook("resonance_canticle_2_spell_book", "resonanceCanticle2SpellBook", defaults());
        registerSomakeSpellbook("resonance_canticle_3_spell_book", "resonanceCanticle3SpellBook", defaults());

        // Slots 1 through 24 inclusive, giving the sections entry1 to entry24 under
        // spellbookBalance.custom.
        for (int i = 1; i <= 24; i++) {
            registerCustomSpellbookSlot(i);
        }

        // Must run last: values defined on BUILDER after build() are not part of SPEC.
        SPEC = BUILDER.build();
    }

    /**
     * Every fixed spellbook registered here starts from MagicAttributeDefaults.empty().
     */
    private static MagicAttributeDefaults defaults() {
        return MagicAttributeDefaults.empty();
    }

    private static void registerIronsSpellbook(String path, String key, MagicAttributeDefaults defaults) {
        registerSpellbook(ResourceLocation.m_214293_("irons_spellbooks", path), "ironsSpellbooks", key, defaults);
    }

    private static void registerSomakeSpellbook(String path, String key, MagicAttributeDefaults defaults) {
        registerSpellbook(ResourceLocation.m_214293_("lanlatro", path), "somake", key, defaults);
    }

    /**
     * Builds the config section first, then maps the item id to it; that map value is what the
     * lookup and snapshot methods read later.
     */
    private static void registerSpellbook(ResourceLocation itemId, String category, String key, MagicAttributeDefaults defaults) {
        SPELLBOOKS.put(itemId, buildEntry(itemId, category, key, defaults));
    }

    private static MagicAttributeOverrideConfig buildEntry(ResourceLocation itemId, String category, String key, MagicAttributeDefaults defaults) {
        // The three pushes give the path spellbookBalance.<category>.<key>; the three pops after
        // the build return BUILDER to its root for the next registration.
        BUILDER.push("spellbookBalance");
        BUILDER.push(category);
        BUILDER.push(key);
        MagicAttributeOverrideConfig config = ConfigBuilders.buildMagicAttributeConfig(BUILDER, MagicItemProfile.SPELLBOOK, defaults);
        BUILDER.pop();
        BUILDER.pop();
        BUILDER.pop();
        return config;
    }

    private static void registerCustomSpellbookSlot(int index) {
        BUILDER.push("spellbookBalance");
        BUILDER.push("custom");
        // Slot section name: index 3 gives entry3; the same string is the CUSTOM_SPELLBOOKS key
        // and appears in duplicate warnings.
        BUILDER.push("entry" + index);
        // Defaults to an empty string, which parseItemId treats as a disabled slot.
        ForgeConfigSpec.ConfigValue<String> itemId = BUILDER
            .comment("Spellbook item ID to override, for example 'othermod:my_spellbook'. Leave empty to disable this slot.")
            .define("itemId", "");
        // Uses the same attribute layout as the fixed entries, defined inside the slot section
        // next to itemId.
        MagicAttributeOverrideConfig config = ConfigBuilders.buildMagicAttributeConfig(BUILDER, MagicItemProfile.SPELLBOOK, defaults());
        CUSTOM_SPELLBOOKS.put("entry" + index, new DynamicSpellbookEntry(itemId, config));
        BUILDER.pop();
        BUILDER.pop();
        BUILDER.pop();
    }

    /**
     * Returns the current override values for an item id, or null when neither a fixed entry nor
     * any custom slot names it. For example, irons_spellbooks:gold_spell_book hits SPELLBOOKS
     * directly, while othermod:x is found only if some slot's itemId resolves to an equal id.
     */
    public static MagicAttributeOverrideValues getLocalSpellbookOverride(ResourceLocation itemId) {
        MagicAttributeOverrideConfig config = SPELLBOOKS.get(itemId);
        if (config != null) {
            return config.read();
        }

        // Slots are tried from entry1 up, and the first whose id equals the argument wins; a fixed
        // entry with the same id has already returned before this loop runs.
        for (DynamicSpellbookEntry entry : CUSTOM_SPELLBOOKS.values()) {
            // Re-read from config on every lookup, so edits to a slot's itemId take effect without
            // anything here being rebuilt.
            ResourceLocation configuredId = entry.parseItemId();
            if (configuredId != null && configuredId.equals(itemId)) {
                return entry.config().read();
            }
        }

        // No override is configured for this id, and callers receive null rather than an empty set
        // of values.
        return null;
    }

    /**
     * Builds a fresh map from id string to the values read now, with fixed entries first in
     * registration order and then each usable custom slot. Config changes made after the call are
     * not reflected in the returned map.
     */
    public static Map<String, MagicAttributeOverrideValues> getLocalSpellbookOverrideSnapshot() {
        Map<String, MagicAttributeOverrideValues> snapshot = new LinkedHashMap<>();
        SPELLBOOKS.forEach((itemId, config) -> snapshot.put(itemId.toString(), config.read()));
        // Built-in entries and earlier slots take precedence, matching getLocalSpellbookOverride.
        CUSTOM_SPELLBOOKS.forEach((entryKey, entry) -> {
            // Blank or unusable slots yield null and add nothing to the snapshot.
            ResourceLocation itemId = entry.parseItemId();
            if (itemId == null) {
                return;
            }

            // Also true when an earlier custom slot already named this id; that slot's values stay.
            if (snapshot.containsKey(itemId.toString())) {
                LOGGER.warn("Custom spellbook config '{}' duplicates existing spellbook id '{}'; keeping existing values for sync snapshot.", entryKey, itemId);
                return;
            }

            // The key is toString() of the slot's id, so it compares with the keys of the fixed
            // entries added above.
            snapshot.put(itemId.toString(), entry.config().read());
        });
        return snapshot;
    }

    /**
     * Pairs one slot's itemId config value with its attribute config; registerCustomSpellbookSlot
     * creates both together.
     */
    private record DynamicSpellbookEntry(
        ForgeConfigSpec.ConfigValue<String> itemId,
        MagicAttributeOverrideConfig config
    ) {
        private ResourceLocation parseItemId() {
            // Leading and trailing whitespace is dropped, so ' mod:book ' and 'mod:book' name the
            // same item.
            String raw = itemId.get().trim();
            if (raw.isEmpty()) {
                return null;
            }

            try {
                // Returns whatever m_135820_ gives for the trimmed text; when it throws
                // IllegalArgumentException the slot counts as unset instead of failing the lookup
                // or the snapshot.
                return ResourceLocation.m_135820_(raw);
            } catch (IllegalArgumentException exception) {
                return null;
            }
        }
    }
}
