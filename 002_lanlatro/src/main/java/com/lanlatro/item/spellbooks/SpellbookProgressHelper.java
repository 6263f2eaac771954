/*
 * Tracks per-item progress for elemental spellbooks below tier 3 and stores it in the stack's NBT
 * as one compound holding family id, tier, stage and counter. Casts and kills come in through
 * recordSpellCast and recordKill, which check the current stage and then call
 * incrementObjectiveProgress. Stage 0 counts casts, and stages 1 to 3 count kills that must pass a
 * conditional check, match a target mob or match a final mob. Stage 4 means maxed. Required counts
 * and mob ids come from SpellbookProgressionConfig per family and tier. readProgress turns the
 * stored tag into a ProgressSnapshot, and appendTooltip renders that snapshot with a per-family
 * colour theme.
 */
package com.lanlatro.item.spellbooks;

import com.lanlatro.config.progression.SpellbookProgressionConfig;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;

public final class SpellbookProgressHelper {
    /**
     * Key of the compound inside the stack tag. resetProgress removes it, and getProgressTag
     * ignores it unless its family and tier match the book.
     */
    private static final String ROOT_KEY = "somake_spellbook_progress";
    private static final String FAMILY_KEY = "family";
    private static final String TIER_KEY = "tier";
    private static final String XP_KEY = "progress";
    private static final String STAGE_KEY = "stage";
    /**
     * These ids are looked up by registry key in hasEffect, so they match only if some loaded mod
     * registers an effect under that id.
     */
    private static final ResourceLocation WET_EFFECT_ID = new ResourceLocation("lanlatro", "wet");
    private static final ResourceLocation TRAVELOPTICS_WET_EFFECT_ID = new ResourceLocation("traveloptics", "wet");
    private static final ResourceLocation ELECTROCUTED_EFFECT_ID = new ResourceLocation("lanlatro", "electrocuted");
    private static final ResourceLocation OVERGROWN_EFFECT_ID = new ResourceLocation("lanlatro", "overgrown");
    /**
     * Themes are keyed by progression family id. Every entry leaves its objectives list empty, and
     * theme() falls back to the burning_magma entry for unknown ids.
     */
    private static final Map<String, ProgressTheme> THEMES = Map.ofEntries(
            Map.entry("burning_magma", new ProgressTheme(
                    Component.m_237115_("tooltip.lanlatro.progress.burning_magma.title"),
                    Component.m_237115_("tooltip.lanlatro.progress.burning_magma.track"),
                    List.of(),
                    0xFFB347,
                    0xFF7A1A,
                    0x6A2C10,
                    0xFFE0A3,
                    0xC85D2A
            )),
            Map.entry("tidebound", new ProgressTheme(
                    Component.m_237115_("tooltip.lanlatro.progress.tidebound.title"),
                    Component.m_237115_("tooltip.lanlatro.progress.tidebound.track"),
                    List.of(),
                    0x8FE8FF,
                    0x3BA7C9,
                    0x2A5870,
                    0xD8F6FF,
                    0x64D6FF
            )),
            Map.entry("starless_grimoire", new ProgressTheme(
                    Component.m_237115_("tooltip.lanlatro.progress.starless_grimoire.title"),
                    Component.m_237115_("tooltip.lanlatro.progress.starless_grimoire.track"),
                    List.of(),
                    0x8FE0DB,
                    0x2F8F86,
                    0x1E4D4A,
                    0xD7FFFB,
                    0x6FD0C5
            )),
            Map.entry("voidbound_codex", new ProgressTheme(
                    Component.m_237115_("tooltip.lanlatro.progress.voidbound_codex.title"),
                    Component.m_237115_("tooltip.lanlatro.progress.voidbound_codex.track"),
                    List.of(),
                    0xD4B3FF,
                    0x8B5CC6,
                    0x452660,
                    0xF1E6FF,
                    0xB98AFF
            )),
            Map.entry("invoker_canon", new ProgressTheme(
                    Component.m_237115_("tooltip.lanlatro.progress.invoker_canon.title"),
                    Component.m_237115_("tooltip.lanlatro.progress.invoker_canon.track"),
                    List.of(),
                    0xF0F0F0,
                    0xB8B8B8,
                    0x575757,
                    0xFFFFFF,
                    0xD0D0D0
            )),
            Map.entry("dawnlit_gospel", new ProgressTheme(
                    Component.m_237115_("tooltip.lanlatro.progress.dawnlit_gospel.title"),
                    Component.m_237115_("tooltip.lanlatro.progress.dawnlit_gospel.track"),
                    List.of(),
                    0xFFF3C4,
                    0xD6B45A,
                    0x6E5C27,
                    0xFFFBE5,
                    0xF6D26B
            )),
            Map.entry("frostvein_codex", new ProgressTheme(
                    Component.m_237115_("tooltip.lanlatro.progress.frostvein_codex.title"),
                    Component.m_237115_("tooltip.lanlatro.progress.frostvein_codex.track"),
                    List.of(),
                    0xD9F3FF,
                    0x6EB9E6,
                    0x2E596E,
                    0xF1FBFF,
                    0x9AD7FF
            )),
            Map.entry("stormcaller_lexicon", new ProgressTheme(
                    Component.m_237115_("tooltip.lanlatro.progress.stormcaller_lexicon.title"),
                    Component.m_237115_("tooltip.lanlatro.progress.stormcaller_lexicon.track"),
                    List.of(),
                    0xEAF4FF,
                    0x7AAEFF,
                    0x304E78,
                    0xF8FCFF,
                    0x9EC5FF
            )),
            Map.entry("verdant_testament", new ProgressTheme(
                    Component.m_237115_("tooltip.lanlatro.progress.verdant_testament.title"),
                    Component.m_237115_("tooltip.lanlatro.progress.verdant_testament.track"),
                    List.of(),
                    0xAEEA84,
                    0x4E9A51,
                    0x2F5E30,
                    0xE9FFD9,
                    0x7EDC6C
            )),
            Map.entry("sanguine_testament", new ProgressTheme(
                    Component.m_237115_("tooltip.lanlatro.progress.sanguine_testament.title"),
                    Component.m_237115_("tooltip.lanlatro.progress.sanguine_testament.track"),
                    List.of(),
                    0xF19999,
                    0xB93C3C,
                    0x5A1F1F,
                    0xFFE3E3,
                    0xD95C5C
            )),
            Map.entry("soullit_testament", new ProgressTheme(
                    Component.m_237115_("tooltip.lanlatro.progress.soullit_testament.title"),
                    Component.m_237115_("tooltip.lanlatro.progress.soullit_testament.track"),
                    List.of(),
                    0xC8F5FF,
                    0x72C4DA,
                    0x2C5F6A,
                    0xEDFCFF,
                    0x9FE7F5
            )),
            Map.entry("axiomatic_codex", new ProgressTheme(
                    Component.m_237115_("tooltip.lanlatro.progress.axiomatic_codex.title"),
                    Component.m_237115_("tooltip.lanlatro.progress.axiomatic_codex.track"),
                    List.of(),
                    0xC4D7FF,
                    0x6E87D8,
                    0x31466F,
                    0xEEF3FF,
                    0x98AEF0
            )),
            Map.entry("stoneheart_codex", new ProgressTheme(
                    Component.m_237115_("tooltip.lanlatro.progress.stoneheart_codex.title"),
                    Component.m_237115_("tooltip.lanlatro.progress.stoneheart_codex.track"),
                    List.of(),
                    0xC9B79C,
                    0x8B7154,
                    0x4A3B2B,
                    0xEFE5D8,
                    0xB89B79
            )),
            Map.entry("resonance_canticle", new ProgressTheme(
                    Component.m_237115_("tooltip.lanlatro.progress.resonance_canticle.title"),
                    Component.m_237115_("tooltip.lanlatro.progress.resonance_canticle.track"),
                    List.of(),
                    0xE6D5FF,
                    0x9B73D9,
                    0x4E366E,
                    0xF6EEFF,
                    0xC0A1F0
            ))
    );

    private SpellbookProgressHelper() {
    }

    /**
     * Each accessor returns the fixed theme for one family id. These ids must stay keys of THEMES,
     * or the lookup silently yields the burning_magma theme.
     */
    public static ProgressTheme fireTheme() {
        return theme("burning_magma");
    }

    public static ProgressTheme aquaTheme() {
        return theme("tidebound");
    }

    public static ProgressTheme eldritchTheme() {
        return theme("starless_grimoire");
    }

    public static ProgressTheme enderTheme() {
        return theme("voidbound_codex");
    }

    public static ProgressTheme evocationTheme() {
        return theme("invoker_canon");
    }

    public static ProgressTheme holyTheme() {
        return theme("dawnlit_gospel");
    }

    public static ProgressTheme iceTheme() {
        return theme("frostvein_codex");
    }

    public static ProgressTheme lightningTheme() {
        return theme("stormcaller_lexicon");
    }

    public static ProgressTheme natureTheme() {
        return theme("verdant_testament");
    }

    public static ProgressTheme bloodTheme() {
        return theme("sanguine_testament");
    }

    public static ProgressTheme spiritTheme() {
        return theme("soullit_testament");
    }

    public static ProgressTheme symmetryTheme() {
        return theme("axiomatic_codex");
    }

    public static ProgressTheme geoTheme() {
        return theme("stoneheart_codex");
    }

    public static ProgressTheme soundTheme() {
        return theme("resonance_canticle");
    }

    /**
     * Unknown ids fall back to burning_magma rather than null, so callers such as appendTooltip
     * never get a null theme from here.
     */
    private static ProgressTheme theme(String familyId) {
        return THEMES.getOrDefault(familyId, THEMES.get("burning_magma"));
    }

    /**
     * Counts one cast toward stage 0 only. Books without family config, books of tier 3 or higher,
     * and books already past stage 0 are ignored, so later casts add nothing.
     */
    public static void recordSpellCast(ItemStack stack, AbstractElementalProgressSpellBook book) {
        if (stack == null || stack.m_41619_() || book == null || !hasFamilyConfig(book)) {
            return;
        }
        // currentStage reads through readProgress, which reports 0 when the stored family or tier
        // no longer match, so a book whose tier changed starts counting casts again.
        if (book.getProgressionTier() >= 3 || currentStage(stack, book) != 0) {
            return;
        }
        incrementObjectiveProgress(stack, book, 1);
    }

    /**
     * Adds one kill when the target satisfies the objective of the current stage. Null inputs,
     * unconfigured families and books of tier 3 or higher are ignored.
     */
    public static void recordKill(ItemStack stack, AbstractElementalProgressSpellBook book, LivingEntity target) {
        if (stack == null || stack.m_41619_() || book == null || target == null || !hasFamilyConfig(book)) {
            return;
        }
        if (book.getProgressionTier() >= 3) {
            return;
        }
        int stage = currentStage(stack, book);
        // Stages 1 to 3 are kill objectives; stage 0 counts casts.
        if (stage < 1 || stage > 3) {
            return;
        }
        // For example, at stage 2 with a configured target id, killing that exact entity type adds
        // 1, and any other kill leaves the counter unchanged.
        boolean matches = switch (stage) {
            case 1 -> matchesConditionalObjective(book, target);
            case 2 -> matchesMobId(target, valuesFor(book).targetMobId());
            case 3 -> matchesMobId(target, valuesFor(book).finalMobId());
            default -> false;
        };
        if (matches) {
            incrementObjectiveProgress(stack, book, 1);
        }
    }

    /**
     * True only when the stack's item is a progress book tracking the given school and its
     * snapshot is maxed. A tier 3 or higher book whose family has config counts as maxed without
     * any stored progress.
     */
    public static boolean hasCompletedAllTracks(ItemStack stack, ResourceLocation schoolId) {
        if (stack == null || stack.m_41619_() || schoolId == null) {
            return false;
        }
        if (!(stack.m_41720_() instanceof AbstractElementalProgressSpellBook book)) {
            return false;
        }
        return book.getTrackedSchoolId().equals(schoolId) && readProgress(stack, book).maxed();
    }

    public static void resetProgress(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        // Removing the whole compound returns the stack to stage 0 with no count, since
        // readProgress treats a missing tag as empty.
        stack.m_41749_(ROOT_KEY);
    }

    /**
     * Returns a copy with stage 4 written in, so the caller's stack is never changed. A null stack
     * gives ItemStack.f_41583_.
     */
    public static ItemStack createMaxProgressPreview(ItemStack stack) {
        if (stack == null) {
            return ItemStack.f_41583_;
        }
        // Empty stacks, non-progress items and tier 3 or higher books get a plain copy. For the
        // last of these, readProgress already reports them as maxed.
        if (stack.m_41619_() || !(stack.m_41720_() instanceof AbstractElementalProgressSpellBook book) || book.getProgressionTier() >= 3) {
            return stack.m_41777_();
        }
        // The tag is built fresh with the book's own family and tier so that getProgressTag
        // accepts it. Progress 0 matches what readProgress reports at stage 4.
        ItemStack preview = stack.m_41777_();
        CompoundTag progressTag = new CompoundTag();
        progressTag.m_128359_(FAMILY_KEY, book.getProgressionFamilyId());
        progressTag.m_128405_(TIER_KEY, book.getProgressionTier());
        progressTag.m_128405_(STAGE_KEY, 4);
        progressTag.m_128405_(XP_KEY, 0);
        preview.m_41784_().m_128365_(ROOT_KEY, progressTag);
        return preview;
    }

    /**
     * Inserts nine lines at insertionIndex: blank, title, track label, track bar, progress label,
     * progress value, blank, objective label and objective text. Nothing is added when the family
     * has no config or the book is tier 3 or higher. insertionIndex must lie within 0 to
     * lines.size(), or List.addAll throws.
     */
    public static void appendTooltip(ItemStack stack, List<Component> lines, int insertionIndex, AbstractElementalProgressSpellBook book, ProgressTheme theme) {
        if (stack == null || lines == null || book == null || theme == null || !hasFamilyConfig(book) || book.getProgressionTier() >= 3) {
            return;
        }
        ProgressSnapshot snapshot = readProgress(stack, book);
        // For example, stage 1 with 2 of 5 conditional kills shows "2 / 5", and stage 4 shows MAX.
        String progressText = snapshot.maxed() ? "MAX" : snapshot.currentXp() + " / " + snapshot.requiredXp();
        lines.addAll(insertionIndex, List.of(
                Component.m_237119_(),
                theme.title().m_6881_().m_130948_(Style.f_131099_.m_178520_(theme.titleColor()).m_131136_(true)),
                buildSectionLabel(theme.trackLabel(), theme),
                buildSectionValue(buildTrackBarComponent(snapshot.completedTracks(), 4, theme), theme),
                buildSectionLabel(Component.m_237115_("tooltip.lanlatro.progress.label.progress"), theme),
                buildSectionValue(Component.m_237113_(progressText).m_130948_(Style.f_131099_.m_178520_(theme.titleColor())), theme),
                Component.m_237119_(),
                buildSectionLabel(Component.m_237115_("tooltip.lanlatro.progress.label.objective"), theme),
                buildBulletLine(describeObjective(snapshot.completedTracks(), valuesFor(book), book), theme)
        ));
    }

    /**
     * Picks the objective text by stage and passes the required count and a school or mob name as
     * translation arguments. Stage 4, or anything outside 0 to 3, gives the completion text.
     */
    private static Component describeObjective(int stage, SpellbookProgressionConfig.TierProgressionValues values, AbstractElementalProgressSpellBook book) {
        return switch (stage) {
            case 0 -> Component.m_237110_("tooltip.lanlatro.progress.objective.cast", values.castsRequired(), getSchoolDisplayName(book));
            case 1 -> describeConditionalObjective(values, book);
            case 2 -> Component.m_237110_("tooltip.lanlatro.progress.objective.third", values.targetMobKillsRequired(), getMobDisplayName(values.targetMobId()));
            case 3 -> Component.m_237110_("tooltip.lanlatro.progress.objective.fourth", values.finalMobKillsRequired(), getMobDisplayName(values.finalMobId()));
            default -> Component.m_237115_("tooltip.lanlatro.progress.objective.complete");
        };
    }

    /**
     * The switch expression has no default, so every enum kind needs a branch here and in
     * matchesConditionalObjective or the code does not compile.
     */
    private static Component describeConditionalObjective(SpellbookProgressionConfig.TierProgressionValues values, AbstractElementalProgressSpellBook book) {
        int amount = values.conditionalKillsRequired();
        return switch (book.getConditionalObjectiveKind()) {
            case ANY -> Component.m_237110_("tooltip.lanlatro.progress.objective.conditional.any", amount);
            case BURNING -> Component.m_237110_("tooltip.lanlatro.progress.objective.conditional.burning", amount);
            case WET -> Component.m_237110_("tooltip.lanlatro.progress.objective.conditional.wet", amount);
            case UNDEAD -> Component.m_237110_("tooltip.lanlatro.progress.objective.conditional.undead", amount);
            case ENDER -> Component.m_237110_("tooltip.lanlatro.progress.objective.conditional.ender", amount);
            case ILLAGER -> Component.m_237110_("tooltip.lanlatro.progress.objective.conditional.illager", amount);
            case ELECTROCUTED -> Component.m_237110_("tooltip.lanlatro.progress.objective.conditional.electrocuted", amount);
            case FROZEN -> Component.m_237110_("tooltip.lanlatro.progress.objective.conditional.frozen", amount);
            case POISONED -> Component.m_237110_("tooltip.lanlatro.progress.objective.conditional.poisoned", amount);
        };
    }

    /**
     * Prefers the school registry's display name. If the tracked id is not registered, it builds a
     * translation key instead.
     */
    private static Component getSchoolDisplayName(AbstractElementalProgressSpellBook book) {
        SchoolType schoolType = SchoolRegistry.getSchool(book.getTrackedSchoolId());
        if (schoolType != null) {
            return schoolType.getDisplayName().m_6881_();
        }
        // For example, an id with namespace a and path b yields the key school.a.b.
        return Component.m_237115_("school." + book.getTrackedSchoolId().m_135827_() + "." + book.getTrackedSchoolId().m_135815_());
    }

    /**
     * Turns a configured entity id into a name. Ids that fail to parse come back as the raw
     * string, registered ids as the entity type's translated name, and all others as the id path
     * with underscores turned into spaces.
     */
    private static Component getMobDisplayName(String entityId) {
        ResourceLocation mobId;
        try {
            mobId = new ResourceLocation(entityId);
        } catch (Exception exception) {
            return Component.m_237113_(entityId);
        }
        if (BuiltInRegistries.f_256780_.m_7804_(mobId)) {
            EntityType<?> entityType = BuiltInRegistries.f_256780_.m_7745_(mobId);
            return Component.m_237115_(entityType.m_20675_());
        }
        // For example, an unregistered id whose path is ice_golem is shown as ice golem.
        return Component.m_237113_(mobId.m_135815_().replace('_', ' '));
    }

    /**
     * Builds a snapshot without writing to the stack. Null input or an unconfigured family gives
     * all zeros and not maxed, while tier 3 or higher gives stage 4, maxed, with zero counts.
     */
    public static ProgressSnapshot readProgress(ItemStack stack, AbstractElementalProgressSpellBook book) {
        if (book == null || stack == null || stack.m_41619_() || !hasFamilyConfig(book)) {
            return new ProgressSnapshot(0, 0, 0, false);
        }
        if (book.getProgressionTier() >= 3) {
            return new ProgressSnapshot(4, 0, 0, true);
        }

        CompoundTag progressTag = getProgressTag(stack, book);
        // Stage is clamped to 0 to 4 so that an edited or corrupt tag cannot select a nonexistent
        // objective. A missing key reads as 0.
        int stage = Mth.m_14045_(progressTag.m_128451_(STAGE_KEY), 0, 4);
        boolean maxed = stage >= 4;
        int requiredXp = maxed ? 0 : getRequiredXp(book, stage);
        // The counter is clamped into 0 to required. For example, a stored 9 with 5 required reads
        // as 5.
        int currentXp = maxed ? 0 : Mth.m_14045_(progressTag.m_128451_(XP_KEY), 0, requiredXp);
        return new ProgressSnapshot(stage, currentXp, requiredXp, maxed);
    }

    /**
     * The stage is the snapshot's completedTracks, so it inherits the reset to 0 when family or
     * tier mismatch.
     */
    private static int currentStage(ItemStack stack, AbstractElementalProgressSpellBook book) {
        return readProgress(stack, book).completedTracks();
    }

    /**
     * Throws IllegalStateException when the family has no config. In this file it is reached only
     * after hasFamilyConfig has passed.
     */
    private static SpellbookProgressionConfig.TierProgressionValues valuesFor(AbstractElementalProgressSpellBook book) {
        SpellbookProgressionConfig.FamilyProgressionConfig family = SpellbookProgressionConfig.getFamily(book.getProgressionFamilyId());
        if (family == null) {
            throw new IllegalStateException("Missing spellbook progression config for family " + book.getProgressionFamilyId());
        }
        return family.tier(book.getProgressionTier());
    }

    /**
     * Maps a stage to the count its objective needs. Stage 4, or anything out of range, needs 0.
     */
    private static int getRequiredXp(AbstractElementalProgressSpellBook book, int stage) {
        SpellbookProgressionConfig.TierProgressionValues values = valuesFor(book);
        return switch (stage) {
            case 0 -> values.castsRequired();
            case 1 -> values.conditionalKillsRequired();
            case 2 -> values.targetMobKillsRequired();
            case 3 -> values.finalMobKillsRequired();
            default -> 0;
        };
    }

    /**
     * Adds amount to the current stage's counter and advances one stage when the counter reaches
     * the requirement. Anything past the requirement is dropped, not carried into the next stage.
     */
    private static void incrementObjectiveProgress(ItemStack stack, AbstractElementalProgressSpellBook book, int amount) {
        if (stack == null || stack.m_41619_() || amount <= 0) {
            return;
        }

        // getOrCreateProgressTag returns a detached compound, so nothing on the stack changes
        // until the put at the end.
        CompoundTag progressTag = getOrCreateProgressTag(stack, book);
        int stage = Mth.m_14045_(progressTag.m_128451_(STAGE_KEY), 0, 4);
        if (stage >= 4) {
            return;
        }

        int required = getRequiredXp(book, stage);
        int currentProgress = Math.max(0, progressTag.m_128451_(XP_KEY));
        // For example, with 5 required and 4 stored, amount 1 gives 5, which advances the stage
        // and resets the counter to 0. If the config requires 0, any call advances at once.
        currentProgress = Math.min(required, currentProgress + amount);

        if (currentProgress >= required) {
            stage++;
            currentProgress = 0;
        }

        // Family and tier are rewritten so the next getProgressTag accepts the tag for this book.
        progressTag.m_128359_(FAMILY_KEY, book.getProgressionFamilyId());
        progressTag.m_128405_(TIER_KEY, book.getProgressionTier());
        progressTag.m_128405_(STAGE_KEY, stage);
        progressTag.m_128405_(XP_KEY, currentProgress);
        // Replaces the whole compound, which discards any progress saved for a different family or
        // tier.
        stack.m_41784_().m_128365_(ROOT_KEY, progressTag);
    }

    /**
     * Tests whether a killed target meets the book's stage 1 condition. Each kind checks the
     * target's state at the moment of the call, such as fire ticks, frozen ticks, mob type, an
     * entity tag, entity type or active effects.
     */
    private static boolean matchesConditionalObjective(AbstractElementalProgressSpellBook book, LivingEntity target) {
        if (book == null || target == null) {
            return false;
        }
        return switch (book.getConditionalObjectiveKind()) {
            case ANY -> true;
            case BURNING -> target.m_20094_() > 0;
            // Besides the entity's own water check, either of two wet effects registered under
            // separate namespaces counts.
            case WET -> target.m_20070_() || hasEffect(target, WET_EFFECT_ID) || hasEffect(target, TRAVELOPTICS_WET_EFFECT_ID);
            case UNDEAD -> target.m_6336_() == MobType.f_21641_;
            case ENDER -> isEnderTarget(target);
            case ILLAGER -> target.m_6095_().m_204039_(EntityTypeTags.f_13121_);
            case ELECTROCUTED -> hasEffect(target, ELECTROCUTED_EFFECT_ID);
            case FROZEN -> target.m_146888_() > 0;
            // Either the vanilla effect or the overgrown effect counts.
            case POISONED -> target.m_21023_(MobEffects.f_19614_) || hasEffect(target, OVERGROWN_EFFECT_ID);
        };
    }

    /**
     * Compares the target's registry id with a configured id string. Null, blank or unparsable ids
     * never match.
     */
    private static boolean matchesMobId(LivingEntity target, String entityId) {
        if (target == null || entityId == null || entityId.isBlank()) {
            return false;
        }
        ResourceLocation targetId = BuiltInRegistries.f_256780_.m_7981_(target.m_6095_());
        ResourceLocation configuredId;
        try {
            configuredId = new ResourceLocation(entityId);
        } catch (Exception exception) {
            return false;
        }
        return targetId.equals(configuredId);
    }

    /**
     * Matches by registry id rather than by effect object, so effects from other mods can be
     * tested without referencing their classes.
     */
    private static boolean hasEffect(LivingEntity target, ResourceLocation effectId) {
        return target.m_21220_().stream().anyMatch(effect ->
                effect.m_19544_() != null && effectId.equals(BuiltInRegistries.f_256974_.m_7981_(effect.m_19544_())));
    }

    /**
     * True for exactly four fixed vanilla entity types.
     */
    private static boolean isEnderTarget(LivingEntity target) {
        EntityType<?> type = target.m_6095_();
        return type == EntityType.f_20566_
                || type == EntityType.f_20567_
                || type == EntityType.f_20565_
                || type == EntityType.f_20521_;
    }

    /**
     * Renders "| " in the title colour, followed by the label in bold accent colour.
     */
    private static Component buildSectionLabel(Component label, ProgressTheme theme) {
        return Component.m_237113_("| ")
                .m_130948_(Style.f_131099_.m_178520_(theme.titleColor()))
                .m_7220_(label.m_6881_().m_130948_(Style.f_131099_.m_178520_(theme.accentColor()).m_131136_(true)));
    }

    /**
     * Indents a value under a label with "| - " in the title colour. The value keeps its own
     * style.
     */
    private static Component buildSectionValue(Component value, ProgressTheme theme) {
        return Component.m_237113_("| - ")
                .m_130948_(Style.f_131099_.m_178520_(theme.titleColor()))
                .m_7220_(value.m_6881_());
    }

    /**
     * Prefixes "- " and styles the text in the title colour and italic.
     */
    private static Component buildBulletLine(Component value, ProgressTheme theme) {
        return Component.m_237113_("- ")
                .m_130948_(Style.f_131099_.m_178520_(theme.titleColor()))
                .m_7220_(value.m_6881_().m_130948_(Style.f_131099_.m_178520_(theme.titleColor()).m_131155_(true)));
    }

    /**
     * Builds one block character per track, filled in the title colour for finished tracks and in
     * the empty colour for the rest. For example, 2 completed of 4 gives two bright blocks and two
     * dim ones.
     */
    private static MutableComponent buildTrackBarComponent(int completedTracks, int maxTracks, ProgressTheme theme) {
        MutableComponent bar = Component.m_237119_();
        for (int i = 0; i < maxTracks; i++) {
            boolean filled = i < completedTracks;
            bar.m_7220_(Component.m_237113_("\u2588").m_130948_(Style.f_131099_.m_178520_(filled ? theme.titleColor() : theme.emptyBarColor())));
        }
        return bar;
    }

    /**
     * Returns a copy of the stored compound, or a new empty one when there is no tag, when the key
     * holds a non-compound, or when the stored family or tier differs from the book. A stale tag
     * is therefore read as stage 0 without being deleted.
     */
    private static CompoundTag getProgressTag(ItemStack stack, AbstractElementalProgressSpellBook book) {
        CompoundTag stackTag = stack.m_41783_();
        if (stackTag == null || !stackTag.m_128441_(ROOT_KEY) || !(stackTag.m_128423_(ROOT_KEY) instanceof CompoundTag progressTag)) {
            return new CompoundTag();
        }

        if (!book.getProgressionFamilyId().equals(progressTag.m_128461_(FAMILY_KEY))
                || book.getProgressionTier() != progressTag.m_128451_(TIER_KEY)) {
            return new CompoundTag();
        }

        return progressTag.m_6426_();
    }

    /**
     * Works like getProgressTag but with family and tier already stamped in. The result is still
     * detached from the stack.
     */
    private static CompoundTag getOrCreateProgressTag(ItemStack stack, AbstractElementalProgressSpellBook book) {
        CompoundTag progressTag = getProgressTag(stack, book);
        progressTag.m_128359_(FAMILY_KEY, book.getProgressionFamilyId());
        progressTag.m_128405_(TIER_KEY, book.getProgressionTier());
        return progressTag;
    }

    /**
     * The recording, reading and tooltip methods skip any book whose family lacks config.
     */
    private static boolean hasFamilyConfig(AbstractElementalProgressSpellBook book) {
        return book != null && SpellbookProgressionConfig.getFamily(book.getProgressionFamilyId()) != null;
    }

    /**
     * titleColor styles the title, label prefixes, values and filled bar cells. accentColor styles
     * the label text, and emptyBarColor the unfilled cells.
     */
    public record ProgressTheme(
            Component title,
            Component trackLabel,
            List<Component> objectives,
            int titleColor,
            int accentColor,
            int emptyBarColor,
            int highlightColor,
            int flavorColor
    ) {
    }

    /**
     * completedTracks is the stage from 0 to 4. requiredXp and currentXp are 0 once maxed.
     */
    public record ProgressSnapshot(int completedTracks, int currentXp, int requiredXp, boolean maxed) {
    }
}
