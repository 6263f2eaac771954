// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.item;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import io.redspace.ironsspellbooks.api.spells.IPresetSpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;
import java.util.List;
import java.util.UUID;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class SpellBook extends Item implements IPresetSpellContainer, ICurioItem {
    private final int maxSpellSlots;
    private List<AttributeContainer> spellbookAttributes = List.of();

    public SpellBook(int maxSpellSlots) {
        // Default properties in this stub, so books stack to 64; a real spellbook is one per
        // stack.
        super(new Item.Properties());
        this.maxSpellSlots = maxSpellSlots;
    }

    public SpellBook withSpellbookAttributes(AttributeContainer... attributes) {
        this.spellbookAttributes = List.of(attributes);
        return this;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = LinkedHashMultimap.create();
        for (AttributeContainer container : spellbookAttributes) {
            Attribute attribute = container.attribute().get();
            if (attribute != null) {
                modifiers.put(attribute, new AttributeModifier(uuid, "Spellbook modifier", container.value(), container.operation()));
            }
        }
        return modifiers;
    }

    @Override
    public void initializeSpellContainer(ItemStack itemStack) {
        if (itemStack != null && !ISpellContainer.isSpellContainer(itemStack)) {
            ISpellContainer.set(itemStack, ISpellContainer.create(maxSpellSlots, true, true));
        }
    }
}
