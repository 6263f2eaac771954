// Stand-in for Curios: only the members this mod calls; not the real implementation.
package top.theillusivec4.curios.api.event;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import java.util.Collection;
import java.util.UUID;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;
import top.theillusivec4.curios.api.SlotContext;

public class CurioAttributeModifierEvent extends LivingEvent {
    private final ItemStack stack;
    private final SlotContext slotContext;
    private final UUID uuid;
    private final Multimap<Attribute, AttributeModifier> originalModifiers;
    private final Multimap<Attribute, AttributeModifier> modifiers;

    public CurioAttributeModifierEvent(ItemStack stack, SlotContext slotContext, UUID uuid, Multimap<Attribute, AttributeModifier> modifiers) {
        super(slotContext.entity());
        this.stack = stack;
        this.slotContext = slotContext;
        this.uuid = uuid;
        this.originalModifiers = Multimaps.unmodifiableMultimap(HashMultimap.create(modifiers));
        this.modifiers = HashMultimap.create(modifiers);
    }

    public Multimap<Attribute, AttributeModifier> getOriginalModifiers() {
        return originalModifiers;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public SlotContext getSlotContext() {
        return slotContext;
    }

    public UUID getUuid() {
        return uuid;
    }

    /**
     * Returns the live copy that addModifier and removeModifier edit, so callers may change it
     * directly; Curios returns a read-only view here, leaving those methods as the only way to
     * edit.
     */
    public Multimap<Attribute, AttributeModifier> getModifiers() {
        return modifiers;
    }

    public boolean addModifier(Attribute attribute, AttributeModifier modifier) {
        return modifiers.put(attribute, modifier);
    }

    public boolean removeModifier(Attribute attribute, AttributeModifier modifier) {
        return modifiers.remove(attribute, modifier);
    }

    public Collection<AttributeModifier> removeAttribute(Attribute attribute) {
        return modifiers.removeAll(attribute);
    }
}
