/*
 * Stage 2 of the "soullit_testament" book. Its school and power attribute both come from
 * MagicFromTheEastCompat, and it adds an affinity for PROCESSION_OF_SOULS to each initialized
 * stack when that registry field is set.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

/**
 * Misja 2: zaklinanie ducha (+15%).
 */
public class SoullitTestament2SpellBook extends AbstractAffinitySpellBook {
    public SoullitTestament2SpellBook() {
        // The school is fetched once when the item is constructed. The attribute is passed as a
        // method reference that AttributeContainer can call later.
        super(10, com.lanlatro.compat.MagicFromTheEastCompat.spiritSchoolOrEvocation(), "soullit_testament", 2,
                AbstractElementalProgressSpellBook.ConditionalObjectiveKind.UNDEAD,
                SpellbookProgressHelper.spiritTheme(),
                new AttributeContainer(com.lanlatro.compat.MagicFromTheEastCompat::getSpiritSpellPowerAttributeOrEvocation, 0.15, AttributeModifier.Operation.MULTIPLY_BASE),
                mana(200));
    }

    @Override
    public void initializeSpellContainer(ItemStack stack) {
        if (stack == null) return;
        super.initializeSpellContainer(stack);
        // The field is tested for null before get(), so a null field skips only the affinity write
        // and not the parent's setup.
        if (com.lanlatro.registries.ModSpells.PROCESSION_OF_SOULS != null) {
            io.redspace.ironsspellbooks.api.item.curios.AffinityData.setAffinityData(stack,
                    com.lanlatro.registries.ModSpells.PROCESSION_OF_SOULS.get(), 1);
        }
    }
}
