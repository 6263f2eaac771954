/*
 * Gives progression spell books a constructor that takes ready-made attribute containers, along
 * with two helpers that build them. Subclasses call affinityAttributes or mana inside their
 * super(...) argument list, before any instance exists. The constructor first lets the parent
 * store the school, family, tier, objective kind and theme, then hands the containers to
 * withSpellbookAttributes.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public abstract class AbstractAffinitySpellBook extends AbstractElementalProgressSpellBook {
    protected AbstractAffinitySpellBook(
            int maxSpellSlots,
            ResourceLocation trackedSchoolId,
            String progressionFamilyId,
            int progressionTier,
            ConditionalObjectiveKind conditionalObjectiveKind,
            SpellbookProgressHelper.ProgressTheme progressTheme,
            AttributeContainer... attributes
    ) {
        super(maxSpellSlots, trackedSchoolId, progressionFamilyId, progressionTier, conditionalObjectiveKind, progressTheme);
        withSpellbookAttributes(attributes);
    }

    /**
     * Flat ADDITION modifier on max mana, so mana(200) adds exactly 200 to the holder's maximum.
     */
    protected static AttributeContainer mana(int amount) {
        return new AttributeContainer(AttributeRegistry.MAX_MANA::get, amount, AttributeModifier.Operation.ADDITION);
    }

    /**
     * When the Optional holds an attribute, the result is [spell power at MULTIPLY_BASE, mana].
     * When it is empty, only the mana entry is returned, so the book still gets its mana bonus.
     */
    protected static AttributeContainer[] affinityAttributes(Optional<Attribute> optionalAttribute, double spellPowerBonus, int maxManaBonus) {
        if (optionalAttribute.isPresent()) {
            Attribute attribute = optionalAttribute.get();
            return new AttributeContainer[]{
                    new AttributeContainer(() -> attribute, spellPowerBonus, AttributeModifier.Operation.MULTIPLY_BASE),
                    mana(maxManaBonus)
            };
        }

        return new AttributeContainer[]{mana(maxManaBonus)};
    }
}
