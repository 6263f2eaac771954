// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.event.entity;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeModificationEvent extends Event {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> entityAttributes;

    public EntityAttributeModificationEvent(Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> entityAttributes) {
        this.entityAttributes = entityAttributes;
    }

    /** Adds the attribute, at its default value, to the type's attribute set. */
    public void add(EntityType<? extends LivingEntity> entityType, Attribute attribute) {
        entityAttributes.computeIfAbsent(entityType, type -> new AttributeSupplier.Builder()).m_22266_(attribute);
    }
}
