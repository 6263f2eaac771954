// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
    }

    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
    }

    public double m_7048_(int amplifier, AttributeModifier modifier) {
        return 0.0;
    }

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        return this;
    }
}
