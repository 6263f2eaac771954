/*
 * Spell book with 10 slots whose school power attribute is looked up by namespace and path in the
 * Forge attribute registry when the book is constructed. If the lookup finds nothing, the book
 * grants only the flat mana bonus. The resolved attribute is captured by the supplier lambda, so
 * it is not looked up again.
 */
package com.lanlatro.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.SpellBook;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.registries.ForgeRegistries;

public class CompatAffinitySpellBook extends SpellBook {
    public CompatAffinitySpellBook(String namespace, String path, double schoolPower, int mana) {
        super(10);

        List<AttributeContainer> attributes = new ArrayList<>();
        Attribute compatAttribute = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(namespace, path));
        // Only a resolved attribute gets a MULTIPLY_BASE modifier. The mana entry below is added
        // in every case, so the array never ends up empty.
        if (compatAttribute != null) {
            attributes.add(new AttributeContainer(
                    () -> compatAttribute,
                    schoolPower,
                    AttributeModifier.Operation.MULTIPLY_BASE
            ));
        }
        attributes.add(new AttributeContainer(
                AttributeRegistry.MAX_MANA::get,
                mana,
                AttributeModifier.Operation.ADDITION
        ));

        withSpellbookAttributes(attributes.toArray(new AttributeContainer[0]));
    }
}
