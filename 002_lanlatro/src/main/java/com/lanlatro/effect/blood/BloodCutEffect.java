/*
 * Adds bonus damage to hits from a living attacker under BLOOD_CUT. onLivingHurt is registered on
 * the Forge bus and ignores SpellDamageSource hits. For other hits it reads the attacker's
 * BLOOD_CUT instance and scales the hit's amount through getDamageModifier. It then shows a slash
 * particle ahead of the attacker and deals the extra damage with the BLOOD_CUT spell's damage
 * source.
 */
package com.lanlatro.effect.blood;

import com.lanlatro.particle.BloodSlashParticleOptions;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import javax.annotation.Nullable;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanlatro", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BloodCutEffect extends MagicMobEffect {
    public BloodCutEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Only sources whose m_7639_ is a LivingEntity qualify; anything else leaves the event
        // untouched.
        if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
            // Don't apply blood slash if attack came from a spell
            if (event.getSource() instanceof SpellDamageSource) {
                return;
            }

            MobEffectInstance bloodHook = attacker.m_21124_(ModMobEffects.BLOOD_CUT.get());
            // Attackers without BLOOD_CUT stop here, so ordinary hits cost only this lookup.
            if (bloodHook == null) return;

            // Example: a 20-damage hit at amplifier 2 with a power multiplier of 1.5 gives 20 ×
            // 0.45 = 9 extra.
            float bleedDamage = event.getAmount() * getDamageModifier(bloodHook.m_19564_(), attacker); // 10% per level

            Vec3 look = attacker.m_20156_();
            Vec3 spawnPos = attacker.m_20182_().m_82520_(0, attacker.m_20206_() * 0.3F, 0)
                    .m_82549_(look.m_82490_(1.9F));
            // Mirroring follows the parity of f_19797_, so consecutive values flip the slash.
            boolean mirrored = attacker.f_19797_ % 2 == 0;
            BloodSlashParticleOptions particle = new BloodSlashParticleOptions(
                    (float) look.f_82479_, (float) look.f_82480_, (float) look.f_82481_, mirrored, false, 1.0F);
            MagicManager.spawnParticles(attacker.m_9236_(), particle,
                    spawnPos.f_82479_, spawnPos.f_82480_ + 0.3, spawnPos.f_82481_, 1, 0, 0, 0, 0, true);

            // Zeroed right before the follow-up damage, so applyDamage runs with this field at 0
            // whatever the first hit left there.
            event.getEntity().f_19802_ = 0;
            DamageSources.applyDamage(event.getEntity(), bleedDamage,
                    ModSpells.BLOOD_CUT.get().getDamageSource(attacker));
        }
    }

    /**
     * A null entity uses spellpower 1, so amplifier 0 gives 0.1 and amplifier 4 gives 0.5.
     */
    public static float getDamageModifier(int amplifier, @Nullable LivingEntity entity) {
        float spellpower = entity == null ? 1 : ModSpells.BLOOD_CUT.get().getEntityPowerMultiplier(entity);

        return ((amplifier + 1) * spellpower) * 0.1f;
    }
}
