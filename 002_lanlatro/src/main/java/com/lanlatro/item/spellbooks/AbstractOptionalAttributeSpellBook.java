/*
 * Like the affinity base, except the spell power attribute is given by registry id and resolved
 * from the Forge attribute registry when the book is constructed. A found attribute yields a
 * MULTIPLY_BASE spell power modifier plus a flat mana bonus. An id with no registered attribute
 * yields only the mana bonus, and the book is still built.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class AbstractOptionalAttributeSpellBook extends AbstractElementalProgressSpellBook {
    protected AbstractOptionalAttributeSpellBook(
            int maxSpellSlots,
            ResourceLocation trackedSchoolId,
            String progressionFamilyId,
            int progressionTier,
            ConditionalObjectiveKind conditionalObjectiveKind,
            SpellbookProgressHelper.ProgressTheme progressTheme,
            ResourceLocation optionalAttributeId,
            double spellPowerBonus,
            int maxManaBonus
    ) {
        super(maxSpellSlots, trackedSchoolId, progressionFamilyId, progressionTier, conditionalObjectiveKind, progressTheme);

        // Resolved once here. The lambda below captures this instance instead of looking it up
        // again each time it is asked for the attribute.
        Attribute optionalAttribute = ForgeRegistries.ATTRIBUTES.getValue(optionalAttributeId);
        if (optionalAttribute != null) {
            withSpellbookAttributes(
                    new AttributeContainer(() -> optionalAttribute, spellPowerBonus, AttributeModifier.Operation.MULTIPLY_BASE),
                    new AttributeContainer(AttributeRegistry.MAX_MANA::get, maxManaBonus, AttributeModifier.Operation.ADDITION)
            );
            // Returning here keeps the mana-only call below from running as well.
            return;
        }

        withSpellbookAttributes(
                new AttributeContainer(AttributeRegistry.MAX_MANA::get, maxManaBonus, AttributeModifier.Operation.ADDITION)
        );
    }
}
