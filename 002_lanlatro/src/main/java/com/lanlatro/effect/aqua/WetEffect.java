package com.lanlatro.effect.aqua;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Wet trades resistances through flat additions. Lightning resist drops by 0.05 and ice by 0.025,
 * while fire resist rises by 0.05. A lightning resist of 1.0 becomes 0.95.
 */
public class WetEffect extends MagicMobEffect implements ISyncedMobEffect {
    public WetEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
        addAttributeModifier(
                AttributeRegistry.LIGHTNING_MAGIC_RESIST,
                new ResourceLocation("lanlatro", "effect.wet.lightning_resist"),
                -0.05D,
                AttributeModifier.Operation.ADDITION
        );
        addAttributeModifier(
                AttributeRegistry.ICE_MAGIC_RESIST,
                new ResourceLocation("lanlatro", "effect.wet.ice_resist"),
                -0.025D,
                AttributeModifier.Operation.ADDITION
        );
        addAttributeModifier(
                AttributeRegistry.FIRE_MAGIC_RESIST,
                new ResourceLocation("lanlatro", "effect.wet.fire_resist"),
                0.05D,
                AttributeModifier.Operation.ADDITION
        );
    }
}
