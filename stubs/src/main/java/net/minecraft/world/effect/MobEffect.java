// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Attribute, AttributeModifier> f_19446_ = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /**
     * Always false here, so no effect runs its own tick, unlike the game, where effects such as
     * poison and regeneration ask for ticks.
     */
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> entry : f_19446_.entrySet()) {
            // The attributes argument is ignored here and the instance comes from the entity,
            // unlike the game, which reads the map it is given.
            AttributeInstance instance = entity == null ? null : entity.m_21051_(entry.getKey());
            if (instance != null) {
                AttributeModifier modifier = entry.getValue();
                instance.m_22120_(modifier.m_22209_());
                instance.m_22118_(new AttributeModifier(modifier.m_22209_(), modifier.m_22214_() + " " + amplifier,
                        m_7048_(amplifier, modifier), modifier.m_22217_()));
            }
        }
    }

    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> entry : f_19446_.entrySet()) {
            AttributeInstance instance = entity == null ? null : entity.m_21051_(entry.getKey());
            if (instance != null) {
                instance.m_22120_(entry.getValue().m_22209_());
            }
        }
    }

    public double m_7048_(int amplifier, AttributeModifier modifier) {
        return modifier.m_22218_() * (amplifier + 1);
    }

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        f_19446_.put(attribute, new AttributeModifier(UUID.fromString(uuid), uuid, amount, operation));
        return this;
    }
}
