/*
 * Sword base whose stacks get a one-slot spell container preset with FRAGMENTED_REQUIEM at the
 * level passed to the constructor. Attribute modifiers, including any extra entries, come from
 * BaseAttributeSwordItem.
 */
package com.lanlatro.item;

import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.spells.IPresetSpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;

public abstract class AbstractFragmentedSwordItem extends BaseAttributeSwordItem implements IPresetSpellContainer {
    private final int presetSpellLevel;

    protected AbstractFragmentedSwordItem(
            Tier tier,
            int attackDamageBonus,
            float attackSpeed,
            Properties properties,
            int presetSpellLevel,
            AttributeEntry... extraAttributes
    ) {
        super(tier, attackDamageBonus, attackSpeed, properties, extraAttributes);
        this.presetSpellLevel = presetSpellLevel;
    }

    @Override
    public void initializeSpellContainer(ItemStack itemStack) {
        // Null stacks and stacks that already carry a container are left untouched, so an existing
        // container and its spells are never replaced.
        if (itemStack == null || ISpellContainer.isSpellContainer(itemStack)) {
            return;
        }

        // One-slot container, made mutable only long enough to put the spell at index 0 with the
        // level from presetSpellLevel, then stored on the stack as an immutable copy.
        ISpellContainerMutable spellContainer = ISpellContainer
                .create(1, true, false)
                .mutableCopy();

        spellContainer.addSpellAtIndex(
                ModSpells.FRAGMENTED_REQUIEM.get(),
                presetSpellLevel,
                0,
                true
        );

        ISpellContainer.set(itemStack, spellContainer.toImmutable());
    }
}
