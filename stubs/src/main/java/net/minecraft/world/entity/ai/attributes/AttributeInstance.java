// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.HashSet;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.defaultValue;
    }

    public Attribute m_22099_() {
        return attribute;
    }

    public double m_22115_() {
        return baseValue;
    }

    /**
     * This only stores the value, unlike Minecraft, which also marks the instance dirty so that
     * the change is sent on.
     */
    public void m_22100_(double baseValue) {
        this.baseValue = baseValue;
    }

    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    public Set<AttributeModifier> m_22122_() {
        return new HashSet<>(modifiers.values());
    }

    /**
     * A modifier with an id already present silently replaces the old one here, unlike Minecraft,
     * which throws IllegalArgumentException for an id already applied.
     */
    public void m_22118_(AttributeModifier modifier) {
        modifiers.put(modifier.m_22209_(), modifier);
    }

    public void m_22120_(UUID id) {
        modifiers.remove(id);
    }

    public void m_22132_() {
        modifiers.clear();
    }

    public double m_22135_() {
        double value = baseValue;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                value += modifier.m_22218_();
            }
        }
        double result = value;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) {
                result += value * modifier.m_22218_();
            }
        }
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                result *= 1.0 + modifier.m_22218_();
            }
        }
        return attribute.clamp(result);
    }

    /** The base value and the modifiers (id, name, amount, operation). */
    public CompoundTag m_22136_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("Base", baseValue);
        ListTag list = new ListTag();
        for (AttributeModifier modifier : modifiers.values()) {
            CompoundTag saved = new CompoundTag();
            saved.m_128362_("UUID", modifier.m_22209_());
            saved.m_128359_("Name", modifier.m_22214_());
            saved.m_128347_("Amount", modifier.m_22218_());
            saved.m_128405_("Operation", modifier.m_22217_().ordinal());
            list.add(saved);
        }
        tag.m_128365_("Modifiers", list);
        return tag;
    }

    /** Reads what m_22136_ saved: the base value, and the saved modifiers over any of the same ids. */
    public void m_22113_(CompoundTag tag) {
        baseValue = tag.m_128459_("Base");
        ListTag list = tag.m_128437_("Modifiers", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag saved = list.m_128728_(i);
            m_22118_(new AttributeModifier(saved.m_128342_("UUID"), saved.m_128461_("Name"), saved.m_128459_("Amount"),
                    AttributeModifier.Operation.values()[saved.m_128451_("Operation")]));
        }
    }
}
