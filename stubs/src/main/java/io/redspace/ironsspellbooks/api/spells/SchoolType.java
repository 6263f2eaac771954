// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.spells;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.Item;

public class SchoolType {
    private final ResourceLocation id;
    private final Component displayName;
    private final Supplier<Attribute> powerAttribute;

    public SchoolType(ResourceLocation id, TagKey<Item> focus, Component displayName, Supplier<Attribute> powerAttribute,
                      Supplier<Attribute> resistanceAttribute, Supplier<SoundEvent> defaultCastSound, ResourceKey<DamageType> damageType) {
        // The focus tag, resistance attribute, cast sound and damage type are dropped here, unlike
        // Iron's Spells, where the school keeps them.
        this.id = id;
        this.displayName = displayName;
        this.powerAttribute = powerAttribute;
    }

    public ResourceLocation getId() {
        return id;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public double getPowerFor(LivingEntity entity) {
        Attribute attribute = powerAttribute == null ? null : powerAttribute.get();
        AttributeInstance instance = attribute == null || entity == null ? null : entity.m_21051_(attribute);
        return instance == null ? 1.0 : instance.m_22135_();
    }
}
