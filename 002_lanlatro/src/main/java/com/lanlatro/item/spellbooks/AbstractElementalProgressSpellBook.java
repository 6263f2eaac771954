/*
 * Base for spell books tied to one school and to a tier within a named progression family. It
 * holds the data that the progress tooltip reads. The constructor stores school id, family id,
 * tier, objective kind and theme once. The getters expose all of these but the theme, which is
 * used only here for the title color and passed on to SpellbookProgressHelper.appendTooltip. The
 * tooltip override builds the inherited lines first, then splices affinity lines and progress
 * lines in after the spell count line.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.item.SpellBook;
import io.redspace.ironsspellbooks.util.TooltipsUtils;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractElementalProgressSpellBook extends SpellBook {
    /**
     * Condition attached to a book's progression objective, read through
     * getConditionalObjectiveKind. For example, the fire books pass BURNING and the ice books pass
     * FROZEN.
     */
    public enum ConditionalObjectiveKind {
        ANY,
        BURNING,
        WET,
        UNDEAD,
        ENDER,
        ILLAGER,
        ELECTROCUTED,
        FROZEN,
        POISONED
    }

    private final ResourceLocation trackedSchoolId;
    private final String progressionFamilyId;
    /**
     * Position within the family. The burning_magma family, for example, uses tiers 1, 2 and 3
     * with 8, 10 and 12 slots.
     */
    private final int progressionTier;
    private final ConditionalObjectiveKind conditionalObjectiveKind;
    private final SpellbookProgressHelper.ProgressTheme progressTheme;

    protected AbstractElementalProgressSpellBook(
            int maxSpellSlots,
            ResourceLocation trackedSchoolId,
            String progressionFamilyId,
            int progressionTier,
            ConditionalObjectiveKind conditionalObjectiveKind,
            SpellbookProgressHelper.ProgressTheme progressTheme
    ) {
        super(maxSpellSlots);
        this.trackedSchoolId = trackedSchoolId;
        this.progressionFamilyId = progressionFamilyId;
        this.progressionTier = progressionTier;
        this.conditionalObjectiveKind = conditionalObjectiveKind;
        this.progressTheme = progressTheme;
    }

    public ResourceLocation getTrackedSchoolId() {
        return this.trackedSchoolId;
    }

    public String getProgressionFamilyId() {
        return this.progressionFamilyId;
    }

    public int getProgressionTier() {
        return this.progressionTier;
    }

    public ConditionalObjectiveKind getConditionalObjectiveKind() {
        return this.conditionalObjectiveKind;
    }

    /**
     * Takes the inherited name component for the stack and returns it restyled with the theme's
     * titleColor, so each family's name shows in its own color.
     */
    @Override
    public @NotNull Component m_7626_(@NotNull ItemStack stack) {
        return super.m_7626_(stack)
                .m_6881_()
                .m_130948_(Style.f_131099_.m_178520_(this.progressTheme.titleColor()));
    }

    @Override
    public void m_7373_(@NotNull ItemStack itemStack, @Nullable Level level, @NotNull List<Component> lines, @NotNull TooltipFlag flag) {
        super.m_7373_(itemStack, level, lines, flag);
        // Insert right after the spell count line, or at the end if it is absent
        int insertionIndex = TooltipsUtils.indexOfComponent(lines, "tooltip.irons_spellbooks.spellbook_spell_count");
        // Example: a spell count line at index 2 gives an insertion index of 3. A negative result
        // from indexOfComponent gives lines.size(), which appends at the end.
        insertionIndex = insertionIndex < 0 ? lines.size() : insertionIndex + 1;

        AffinityData affinityData = AffinityData.getAffinityData(itemStack);
        // Affinity lines appear only when the stack carries affinity data, such as the entry the
        // tier 3 books set in initializeSpellContainer.
        if (!affinityData.affinityData().isEmpty()) {
            List<MutableComponent> affinityLines = affinityData.getDescriptionComponent();
            lines.addAll(insertionIndex, affinityLines);
            // Advance past the inserted lines so the progress lines follow them. With two affinity
            // lines inserted at 3, progress lines start at 5.
            insertionIndex += affinityLines.size();
        }

        SpellbookProgressHelper.appendTooltip(itemStack, lines, insertionIndex, this, this.progressTheme);
    }

    @Override
    public void initializeSpellContainer(ItemStack itemStack) {
        // A null stack skips initialization entirely instead of reaching the inherited method.
        if (itemStack == null) {
            return;
        }

        super.initializeSpellContainer(itemStack);
    }
}
