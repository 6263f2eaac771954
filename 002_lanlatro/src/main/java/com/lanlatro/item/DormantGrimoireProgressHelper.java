/*
 * Tracks a dormant grimoire's progress along two paths, holy and blood, in the stack's NBT under
 * one root compound. Each path is a fixed chain of four objectives. recordKill and recordSpellCast
 * look up each path's current objective, test the event against it and advance that path's
 * counter. Finishing the fourth objective of either path writes a locked path id, after which
 * neither path advances. appendTooltip reads the same data back into colored lines, while
 * hasAlignment, createAlignmentPreview and resetProgress query, fake or clear the lock.
 */
package com.lanlatro.item;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;

import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class DormantGrimoireProgressHelper {
    /**
     * All progress lives in one compound under this key, so resetProgress can wipe both paths and
     * the lock with a single removal and leave other stack data alone.
     */
    private static final String ROOT_KEY = "somake_dormant_grimoire_progress";
    private static final String LOCKED_PATH_KEY = "locked_path";
    private static final String BLOOD_STAGE_KEY = "blood_stage";
    private static final String BLOOD_PROGRESS_KEY = "blood_progress";
    private static final String HOLY_STAGE_KEY = "holy_stage";
    private static final String HOLY_PROGRESS_KEY = "holy_progress";
    /**
     * Stage values run from 0 to this count. Reaching it marks the path complete, and it also sets
     * the number of segments in the track bar.
     */
    private static final int OBJECTIVES_PER_PATH = 4;
    /**
     * Distance in blocks added on every side of a killed zombie's bounding box when searching for
     * living villagers.
     */
    private static final double ZOMBIE_VILLAGER_RADIUS = 12.0D;
    /**
     * Counts below are bound to the Objective constants. A stage advances when its counter reaches
     * the matching value.
     */
    private static final int BLOOD_PASSIVE_KILLS_REQUIRED = 24;
    private static final int BLOOD_VILLAGERS_REQUIRED = 6;
    private static final int BLOOD_CASTS_REQUIRED = 32;
    private static final int BLOOD_TRADERS_REQUIRED = 2;
    private static final int HOLY_HOSTILE_KILLS_REQUIRED = 32;
    private static final int HOLY_ZOMBIES_NEAR_VILLAGERS_REQUIRED = 8;
    private static final int HOLY_CASTS_REQUIRED = 32;
    private static final int HOLY_ILLAGERS_REQUIRED = 12;
    private static final int BLOOD_TITLE_COLOR = 0xF19999;
    private static final int BLOOD_ACCENT_COLOR = 0xB93C3C;
    private static final int BLOOD_EMPTY_COLOR = 0x5A1F1F;
    private static final int HOLY_TITLE_COLOR = 0xF0C96A;
    private static final int HOLY_ACCENT_COLOR = 0xC79A32;
    private static final int HOLY_EMPTY_COLOR = 0x6E5C27;
    private static final int DORMANT_TITLE_COLOR = 0xD7D1BE;

    private DormantGrimoireProgressHelper() {
    }

    public static int dormantTitleColor() {
        return DORMANT_TITLE_COLOR;
    }

    public static int holyTitleColor() {
        return HOLY_TITLE_COLOR;
    }

    public static int bloodTitleColor() {
        return BLOOD_TITLE_COLOR;
    }

    /**
     * The main hand is checked before the off hand, so when both hold a grimoire the main-hand
     * stack wins. The empty stack is returned for a null player or when neither hand holds one.
     */
    public static ItemStack getHeldDormantGrimoire(Player player) {
        if (player == null) {
            return ItemStack.f_41583_;
        }
        ItemStack mainHand = player.m_21205_();
        if (mainHand.m_41720_() instanceof DormantGrimoireItem) {
            return mainHand;
        }
        ItemStack offHand = player.m_21206_();
        if (offHand.m_41720_() instanceof DormantGrimoireItem) {
            return offHand;
        }
        return ItemStack.f_41583_;
    }

    /**
     * Path.values() yields HOLY before BLOOD. If HOLY completes on this event, the BLOOD increment
     * that follows finds the new lock and does nothing.
     */
    public static void recordKill(ItemStack stack, LivingEntity target) {
        if (!isDormantGrimoire(stack) || target == null || isLocked(stack)) {
            return;
        }

        for (Path path : Path.values()) {
            Objective objective = currentObjective(stack, path);
            if (objective != null && matchesKillObjective(objective, target)) {
                incrementObjectiveProgress(stack, path, 1);
            }
        }
    }

    /**
     * Only a path whose current stage is BLOOD_CAST or HOLY_CAST reacts. Casts of any other
     * school, or casts while a path sits on a kill objective, leave progress unchanged.
     */
    public static void recordSpellCast(ItemStack stack, ResourceLocation schoolId) {
        if (!isDormantGrimoire(stack) || schoolId == null || isLocked(stack)) {
            return;
        }

        for (Path path : Path.values()) {
            Objective objective = currentObjective(stack, path);
            if (objective != null && matchesCastObjective(objective, schoolId)) {
                incrementObjectiveProgress(stack, path, 1);
            }
        }
    }

    /**
     * Returns false for an unknown path id and for an unlocked grimoire. It returns true only when
     * the stored lock names the same path.
     */
    public static boolean hasAlignment(ItemStack stack, String requiredPathId) {
        Path requiredPath = Path.fromId(requiredPathId).orElse(null);
        return requiredPath != null && lockedPath(stack).map(path -> path == requiredPath).orElse(false);
    }

    public static boolean isLocked(ItemStack stack) {
        return lockedPath(stack).isPresent();
    }

    /**
     * Removing the root key clears both paths and the lock. If nothing else remained in the tag,
     * the tag itself is dropped so the stack carries no empty compound.
     */
    public static void resetProgress(ItemStack stack) {
        if (stack == null || stack.m_41619_() || stack.m_41783_() == null) {
            return;
        }

        stack.m_41783_().m_128473_(ROOT_KEY);
        if (stack.m_41783_().m_128456_()) {
            stack.m_41751_(null);
        }
    }

    /**
     * Builds a copy that looks fully aligned: the chosen path at stage 4 with the lock set, the
     * other at stage 0, and no progress counters, which read back as 0. The input stack is not
     * modified. An unknown id or empty stack yields a plain copy, and null yields the empty stack.
     */
    public static ItemStack createAlignmentPreview(ItemStack stack, String pathId) {
        Path path = Path.fromId(pathId).orElse(null);
        if (stack == null || stack.m_41619_() || path == null) {
            return stack == null ? ItemStack.f_41583_ : stack.m_41777_();
        }

        ItemStack preview = stack.m_41777_();
        CompoundTag progressTag = new CompoundTag();
        progressTag.m_128359_(LOCKED_PATH_KEY, path.id);
        progressTag.m_128405_(BLOOD_STAGE_KEY, path == Path.BLOOD ? OBJECTIVES_PER_PATH : 0);
        progressTag.m_128405_(HOLY_STAGE_KEY, path == Path.HOLY ? OBJECTIVES_PER_PATH : 0);
        preview.m_41784_().m_128365_(ROOT_KEY, progressTag);
        return preview;
    }

    /**
     * Layout: a blank line, then the bold title, then an alignment line only when locked. A holy
     * section and then a blood section follow, each built by appendPathTooltip.
     */
    public static void appendTooltip(ItemStack stack, List<Component> tooltip) {
        if (!isDormantGrimoire(stack) || tooltip == null) {
            return;
        }

        ProgressSnapshot blood = snapshot(stack, Path.BLOOD);
        ProgressSnapshot holy = snapshot(stack, Path.HOLY);
        Optional<Path> locked = lockedPath(stack);

        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237115_("tooltip.lanlatro.dormant_grimoire.title")
                .m_130948_(Style.f_131099_.m_178520_(DORMANT_TITLE_COLOR).m_131136_(true)));
        if (locked.isPresent()) {
            MutableComponent alignment = Component.m_237113_("| ")
                    .m_130948_(Style.f_131099_.m_178520_(DORMANT_TITLE_COLOR))
                    .m_7220_(Component.m_237115_("tooltip.lanlatro.dormant_grimoire.alignment.label")
                            .m_130948_(Style.f_131099_.m_178520_(DORMANT_TITLE_COLOR).m_131136_(true)));
            alignment.m_7220_(Component.m_237115_(locked.get().nameKey)
                    .m_130948_(Style.f_131099_.m_178520_(locked.get() == Path.HOLY ? HOLY_TITLE_COLOR : BLOOD_TITLE_COLOR).m_131136_(true)));
            tooltip.add(alignment);
        }
        appendPathTooltip(tooltip, Path.HOLY, holy, locked.orElse(null));
        appendPathTooltip(tooltip, Path.BLOOD, blood, locked.orElse(null));
    }

    /**
     * Adds four lines per path: name, track bar, numeric progress and objective text. Example:
     * blood at stage 1 with 3 villager kills shows one filled and three empty blocks, "3 / 6", and
     * the villager objective.
     */
    private static void appendPathTooltip(List<Component> tooltip, Path path, ProgressSnapshot snapshot, Path lockedPath) {
        int titleColor = path == Path.HOLY ? HOLY_TITLE_COLOR : BLOOD_TITLE_COLOR;
        int accentColor = path == Path.HOLY ? HOLY_ACCENT_COLOR : BLOOD_ACCENT_COLOR;
        int emptyColor = path == Path.HOLY ? HOLY_EMPTY_COLOR : BLOOD_EMPTY_COLOR;

        tooltip.add(buildSectionLabel(Component.m_237115_(path.nameKey), titleColor));
        tooltip.add(buildSectionValue(buildTrackBarComponent(snapshot.completedObjectives, OBJECTIVES_PER_PATH, titleColor, emptyColor), accentColor));
        // A completed path shows MAX instead of the 0 / 0 that snapshot reports for it.
        String progressText = snapshot.complete
                ? "MAX"
                : snapshot.currentProgress + " / " + snapshot.requiredProgress;
        tooltip.add(buildSectionValue(Component.m_237110_("tooltip.lanlatro.dormant_grimoire.progress", progressText)
                .m_130948_(Style.f_131099_.m_178520_(titleColor)), accentColor));
        // Completion takes priority. Next, a path that is not the locked one shows the locked
        // text. Otherwise the text describes the objective for the current stage.
        Component objectiveText = snapshot.complete
                ? Component.m_237115_("tooltip.lanlatro.dormant_grimoire.objective.complete")
                : lockedPath != null && lockedPath != path
                ? Component.m_237115_("tooltip.lanlatro.dormant_grimoire.objective.locked")
                : describeObjective(path, snapshot.completedObjectives);
        tooltip.add(buildSectionValue(objectiveText.m_6881_()
                .m_130948_(Style.f_131099_.m_178520_(titleColor).m_131155_(true)), accentColor));
    }

    /**
     * A stage outside 0..3 gives a null objective and falls back to the complete text. The switch
     * covers all eight constants.
     */
    private static Component describeObjective(Path path, int stage) {
        Objective objective = objectiveFor(path, stage);
        if (objective == null) {
            return Component.m_237115_("tooltip.lanlatro.dormant_grimoire.objective.complete");
        }

        return switch (objective) {
            case BLOOD_KILL_PASSIVE -> Component.m_237110_("tooltip.lanlatro.dormant_grimoire.objective.blood.passive", objective.requiredProgress);
            case BLOOD_KILL_VILLAGER -> Component.m_237110_("tooltip.lanlatro.dormant_grimoire.objective.blood.villager", objective.requiredProgress);
            case BLOOD_CAST -> Component.m_237110_("tooltip.lanlatro.dormant_grimoire.objective.blood.cast", objective.requiredProgress);
            case BLOOD_KILL_TRADER -> Component.m_237110_("tooltip.lanlatro.dormant_grimoire.objective.blood.trader", objective.requiredProgress);
            case HOLY_KILL_HOSTILE -> Component.m_237110_("tooltip.lanlatro.dormant_grimoire.objective.holy.hostile", objective.requiredProgress);
            case HOLY_KILL_ZOMBIE_NEAR_VILLAGER -> Component.m_237110_("tooltip.lanlatro.dormant_grimoire.objective.holy.zombie_villager", objective.requiredProgress);
            case HOLY_CAST -> Component.m_237110_("tooltip.lanlatro.dormant_grimoire.objective.holy.cast", objective.requiredProgress);
            case HOLY_KILL_ILLAGER -> Component.m_237110_("tooltip.lanlatro.dormant_grimoire.objective.holy.illager", objective.requiredProgress);
        };
    }

    /**
     * Only the four kill objectives can match, and the cast objectives fall to the default. A
     * passive kill excludes anything that is also an Enemy.
     */
    private static boolean matchesKillObjective(Objective objective, LivingEntity target) {
        return switch (objective) {
            case BLOOD_KILL_PASSIVE -> target instanceof Animal && !(target instanceof Enemy);
            case BLOOD_KILL_VILLAGER -> target instanceof Villager;
            case BLOOD_KILL_TRADER -> target instanceof WanderingTrader;
            case HOLY_KILL_HOSTILE -> target instanceof Enemy;
            // The zombie counts only if a living villager is inside its bounding box grown by 12
            // blocks on every side. The search runs in the zombie's level at the moment of the
            // kill.
            case HOLY_KILL_ZOMBIE_NEAR_VILLAGER -> target instanceof Zombie && !target.m_9236_()
                    .m_6443_(Villager.class, target.m_20191_().m_82400_(ZOMBIE_VILLAGER_RADIUS), LivingEntity::m_6084_).isEmpty();
            case HOLY_KILL_ILLAGER -> target.m_6095_().m_204039_(EntityTypeTags.f_13121_);
            default -> false;
        };
    }

    /**
     * Compares the cast's school with SchoolRegistry's blood and holy ids. Kill objectives never
     * match a cast.
     */
    private static boolean matchesCastObjective(Objective objective, ResourceLocation schoolId) {
        return switch (objective) {
            case BLOOD_CAST -> SchoolRegistry.BLOOD_RESOURCE.equals(schoolId);
            case HOLY_CAST -> SchoolRegistry.HOLY_RESOURCE.equals(schoolId);
            default -> false;
        };
    }

    /**
     * Edits the compound from getProgressTag and stores it back under ROOT_KEY at the end. That
     * final put also creates the root compound on a stack's first progress.
     */
    private static void incrementObjectiveProgress(ItemStack stack, Path path, int amount) {
        CompoundTag progressTag = getOrCreateProgressTag(stack);
        if (readLockedPath(progressTag).isPresent()) {
            return;
        }

        int currentStage = getStage(progressTag, path);
        if (currentStage >= OBJECTIVES_PER_PATH) {
            return;
        }

        Objective objective = objectiveFor(path, currentStage);
        if (objective == null) {
            return;
        }

        int required = objective.requiredProgress;
        // Stored progress is clamped into 0..required before adding, so out-of-range NBT cannot
        // push the counter past the goal.
        int currentProgress = Mth.m_14045_(getProgress(progressTag, path), 0, required);
        currentProgress = Math.min(required, currentProgress + amount);

        // Example: blood stage 0 at 23 of 24, plus one passive kill, reaches 24. The stage becomes
        // 1 and the counter resets to 0. Any surplus is dropped rather than carried into the next
        // stage.
        if (currentProgress >= required) {
            currentStage++;
            currentProgress = 0;
        }

        setStage(progressTag, path, currentStage);
        setProgress(progressTag, path, currentProgress);
        // Completing the fourth objective writes the lock. After that, recordKill, recordSpellCast
        // and this method all return early for both paths.
        if (currentStage >= OBJECTIVES_PER_PATH) {
            progressTag.m_128359_(LOCKED_PATH_KEY, path.id);
        }

        stack.m_41784_().m_128365_(ROOT_KEY, progressTag);
    }

    /**
     * Goes through snapshot's clamped stage, so a completed path yields null and is never
     * incremented.
     */
    private static Objective currentObjective(ItemStack stack, Path path) {
        return objectiveFor(path, snapshot(stack, path).completedObjectives);
    }

    /**
     * Fixes the order of objectives per path. Any stage outside 0..3 gives null, which callers
     * treat as complete.
     */
    private static Objective objectiveFor(Path path, int stage) {
        return switch (path) {
            case BLOOD -> switch (stage) {
                case 0 -> Objective.BLOOD_KILL_PASSIVE;
                case 1 -> Objective.BLOOD_KILL_VILLAGER;
                case 2 -> Objective.BLOOD_CAST;
                case 3 -> Objective.BLOOD_KILL_TRADER;
                default -> null;
            };
            case HOLY -> switch (stage) {
                case 0 -> Objective.HOLY_KILL_HOSTILE;
                case 1 -> Objective.HOLY_KILL_ZOMBIE_NEAR_VILLAGER;
                case 2 -> Objective.HOLY_CAST;
                case 3 -> Objective.HOLY_KILL_ILLAGER;
                default -> null;
            };
        };
    }

    /**
     * Non-grimoire stacks report stage 0 with the first objective's goal and no progress. Stage is
     * clamped to 0..4, and a completed path reports zero current and zero required.
     */
    private static ProgressSnapshot snapshot(ItemStack stack, Path path) {
        if (!isDormantGrimoire(stack)) {
            return new ProgressSnapshot(0, 0, objectiveFor(path, 0).requiredProgress, false);
        }

        CompoundTag progressTag = getProgressTag(stack);
        int stage = Mth.m_14045_(getStage(progressTag, path), 0, OBJECTIVES_PER_PATH);
        boolean complete = stage >= OBJECTIVES_PER_PATH;
        int required = complete ? 0 : objectiveFor(path, stage).requiredProgress;
        int current = complete ? 0 : Mth.m_14045_(getProgress(progressTag, path), 0, required);
        return new ProgressSnapshot(stage, current, required, complete);
    }

    private static Optional<Path> lockedPath(ItemStack stack) {
        return !isDormantGrimoire(stack) ? Optional.empty() : readLockedPath(getProgressTag(stack));
    }

    /**
     * A missing key and an id that matches no Path both count as unlocked.
     */
    private static Optional<Path> readLockedPath(CompoundTag progressTag) {
        return progressTag != null && progressTag.m_128441_(LOCKED_PATH_KEY)
                ? Path.fromId(progressTag.m_128461_(LOCKED_PATH_KEY))
                : Optional.empty();
    }

    /**
     * Returns the stored compound's copy, or a new empty compound when absent, so readers never
     * receive null.
     */
    private static CompoundTag getProgressTag(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128441_(ROOT_KEY)
                ? stack.m_41783_().m_128469_(ROOT_KEY).m_6426_()
                : new CompoundTag();
    }

    /**
     * Returns the same compound as getProgressTag. The stack only gains it through the put at the
     * end of incrementObjectiveProgress.
     */
    private static CompoundTag getOrCreateProgressTag(ItemStack stack) {
        return getProgressTag(stack);
    }

    /**
     * Missing keys read as 0, which is how a fresh grimoire starts at stage 0 with no progress.
     */
    private static int getStage(CompoundTag tag, Path path) {
        return tag.m_128451_(path == Path.BLOOD ? BLOOD_STAGE_KEY : HOLY_STAGE_KEY);
    }

    private static int getProgress(CompoundTag tag, Path path) {
        return tag.m_128451_(path == Path.BLOOD ? BLOOD_PROGRESS_KEY : HOLY_PROGRESS_KEY);
    }

    private static void setStage(CompoundTag tag, Path path, int stage) {
        tag.m_128405_(path == Path.BLOOD ? BLOOD_STAGE_KEY : HOLY_STAGE_KEY, stage);
    }

    private static void setProgress(CompoundTag tag, Path path, int progress) {
        tag.m_128405_(path == Path.BLOOD ? BLOOD_PROGRESS_KEY : HOLY_PROGRESS_KEY, progress);
    }

    private static boolean isDormantGrimoire(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_41720_() instanceof DormantGrimoireItem;
    }

    private static Component buildSectionLabel(Component label, int titleColor) {
        return Component.m_237113_("| ")
                .m_130948_(Style.f_131099_.m_178520_(titleColor))
                .m_7220_(label.m_6881_().m_130948_(Style.f_131099_.m_178520_(titleColor).m_131136_(true)));
    }

    private static Component buildSectionValue(Component value, int accentColor) {
        return Component.m_237113_("| - ")
                .m_130948_(Style.f_131099_.m_178520_(accentColor))
                .m_7220_(value.m_6881_());
    }

    /**
     * Emits one full-block glyph per objective, in the filled color for indices below completed.
     * For example, completed 2 of 4 gives two filled blocks and then two empty ones.
     */
    private static MutableComponent buildTrackBarComponent(int completed, int max, int filledColor, int emptyColor) {
        MutableComponent bar = Component.m_237119_();
        for (int i = 0; i < max; i++) {
            bar.m_7220_(Component.m_237113_("\u2588")
                    .m_130948_(Style.f_131099_.m_178520_(i < completed ? filledColor : emptyColor)));
        }
        return bar;
    }

    /**
     * id is the string stored in NBT and accepted by fromId. nameKey is the translation key shown
     * in tooltips.
     */
    public enum Path {
        HOLY("holy", "tooltip.lanlatro.dormant_grimoire.path.holy"),
        BLOOD("blood", "tooltip.lanlatro.dormant_grimoire.path.blood");

        final String id;
        final String nameKey;

        Path(String id, String nameKey) {
            this.id = id;
            this.nameKey = nameKey;
        }

        /**
         * A null or unmatched id yields an empty Optional.
         */
        public static Optional<Path> fromId(String id) {
            for (Path path : values()) {
                if (path.id.equals(id)) {
                    return Optional.of(path);
                }
            }
            return Optional.empty();
        }
    }

    /**
     * Each constant carries the count needed to finish its stage.
     */
    private enum Objective {
        BLOOD_KILL_PASSIVE(BLOOD_PASSIVE_KILLS_REQUIRED),
        BLOOD_KILL_VILLAGER(BLOOD_VILLAGERS_REQUIRED),
        BLOOD_CAST(BLOOD_CASTS_REQUIRED),
        BLOOD_KILL_TRADER(BLOOD_TRADERS_REQUIRED),
        HOLY_KILL_HOSTILE(HOLY_HOSTILE_KILLS_REQUIRED),
        HOLY_KILL_ZOMBIE_NEAR_VILLAGER(HOLY_ZOMBIES_NEAR_VILLAGERS_REQUIRED),
        HOLY_CAST(HOLY_CASTS_REQUIRED),
        HOLY_KILL_ILLAGER(HOLY_ILLAGERS_REQUIRED);

        final int requiredProgress;

        Objective(int requiredProgress) {
            this.requiredProgress = requiredProgress;
        }
    }

    /**
     * A read-only view of one path: completed stages (0..4), the current counter, the goal and
     * whether all four stages are done.
     */
    private record ProgressSnapshot(int completedObjectives, int currentProgress, int requiredProgress, boolean complete) {
    }
}
