/*
 * Defines a synced magic effect that raises aqua spell power and swim speed, plus a Forge hurt
 * handler that soaks targets struck by any living attacker carrying it. The handler checks the
 * attacker and the damage tags, applies the wet effect from AquaCompat, then sends a splash
 * particle on the server side only.
 */
package com.lanlatro.effect.aqua;

import com.lanlatro.compat.AquaCompat;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModParticles;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanlatro")
public class SubmergedEffect extends MagicMobEffect implements ISyncedMobEffect {
    /**
     * This is a per-level amount: the effect scales it by amplifier plus one, so amplifier 2 gives
     * 0.15, a 15% total boost.
     */
    public static final float AQUA_SPELL_POWER_PER_LEVEL = 0.05F;

    public SubmergedEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
        m_19472_(
                AquaCompat.aquaSpellPowerAttribute().get(),
                "4f79b4f8-4c83-4a63-a3b4-5f4f3e351001",
                AQUA_SPELL_POWER_PER_LEVEL,
                AttributeModifier.Operation.MULTIPLY_TOTAL
        );
        // Under MULTIPLY_TOTAL, 0.5 per level makes swim speed 1.5 times its value at amplifier 0.
        m_19472_(
                ForgeMod.SWIM_SPEED.get(),
                "4f79b4f8-4c83-4a63-a3b4-5f4f3e351002",
                0.5D,
                AttributeModifier.Operation.MULTIPLY_TOTAL
        );
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        DamageSource source = event.getSource();
        if (!(source.m_7639_() instanceof LivingEntity attacker)) {
            return;
        }
        if (!attacker.m_21023_(ModMobEffects.SUBMERGED.get())) {
            return;
        }
        // A hurt whose source carries any of these three tags applies nothing.
        if (source.m_269533_(DamageTypeTags.f_268524_)
                || source.m_269533_(DamageTypeTags.f_268415_)
                || source.m_269533_(DamageTypeTags.f_268490_)) {
            return;
        }

        LivingEntity target = event.getEntity();
        // The effect lasts 100 ticks (five seconds at 20 per second) at amplifier 0, is not
        // ambient, shows no particles and shows its icon; every qualifying hit applies it again.
        target.m_7292_(new MobEffectInstance(AquaCompat.wetEffect(), 100, 0, false, false, true));
        Level level = target.m_9236_();
        if (level instanceof ServerLevel serverLevel) {
            // One particle with zero spread and speed, raised by 0.55 times m_20206_ (1.8 gives
            // about 0.99).
            serverLevel.m_8767_(
                    ModParticles.SUBMERGED_HIT_SPLASH.get(),
                    target.m_20185_(),
                    target.m_20186_() + target.m_20206_() * 0.55D,
                    target.m_20189_(),
                    1,
                    0,
                    0,
                    0,
                    0
            );
        }
    }
}
