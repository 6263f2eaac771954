/*
 * Synced magic effect that shifts three spell resistances by flat amounts while active: it lowers
 * lightning and ice resistance and raises fire resistance.
 */
package com.lanlatro.effect.aqua;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class WetEffect extends MagicMobEffect implements ISyncedMobEffect {
    public WetEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
        // ADDITION amounts scale with amplifier plus one, so at amplifier 1 lightning resistance
        // drops by 0.10 and ice by 0.05; each modifier keeps its own fixed UUID string.
        m_19472_(
                AttributeRegistry.LIGHTNING_MAGIC_RESIST.get(),
                "7b5d5718-8f12-4f45-8e75-241c98310033",
                -0.05D,
                AttributeModifier.Operation.ADDITION
        );
        m_19472_(
                AttributeRegistry.ICE_MAGIC_RESIST.get(),
                "7b5d5718-8f12-4f45-8e75-241c98310034",
                -0.025D,
                AttributeModifier.Operation.ADDITION
        );
        m_19472_(
                AttributeRegistry.FIRE_MAGIC_RESIST.get(),
                "7b5d5718-8f12-4f45-8e75-241c98310035",
                0.05D,
                AttributeModifier.Operation.ADDITION
        );
    }
}
