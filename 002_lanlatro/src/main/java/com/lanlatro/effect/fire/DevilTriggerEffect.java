/*
 * Gives an orange fire buff two jobs, each themed by FireElementContext as normal, soul or
 * infernal fire. On the client, each non-player holder gets flame particles near both hands every
 * tick. On the server, a static damage listener adds a bonus hit to any non-spell damage dealt by
 * a living holder of the effect. That bonus is the event amount times getDamageModifier, adjusted
 * by the element context; before applying it, the listener spawns an impact burst and sounds,
 * optionally shakes the screen and sets the target on fire.
 */
package com.lanlatro.effect.fire;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanlatro.particle.ElementalFierySmokeParticleOptions;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModParticles;
import com.lanlatro.registries.ModSpells;
import com.lanlatro.util.FireElementContext;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.particle.SparkParticleOptions;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Devil Trigger status effect that:
 * - Adds bonus fire damage to non-spell attacks of the affected entity
 * - Sets the target on fire and plays an explosive impact
 */
@Mod.EventBusSubscriber(modid = "lanlatro")
public class DevilTriggerEffect extends MobEffect implements ISyncedMobEffect {

    public DevilTriggerEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFF7A00);
    }

    /**
     * Returns true for every duration and amplifier, so the tick method below runs on every tick
     * the effect is active.
     */
    @Override
    public boolean m_6584_(int pDuration, int pAmplifier) {
        return true;
    }

    @Override
    public void m_6742_(net.minecraft.world.entity.LivingEntity pLivingEntity, int pAmplifier) {
        // Only the client side draws these particles, and players are skipped; nothing here is
        // sent from the server.
        if (pLivingEntity.m_9236_().f_46443_ && !(pLivingEntity instanceof Player)) {
            ParticleOptions handParticle = ModParticles.FLAME_ANIM_FIRE.get();
            // The default flame is kept unless the context reports soul fire, which is checked
            // before infernal fire and so wins if both are true.
            FireElementContext elementContext = FireElementContext.resolve(pLivingEntity);
            if (elementContext.isSoulFire()) {
                handParticle = ModParticles.SOUL_FLAME_ANIM_FIRE.get();
            } else if (elementContext.isInfernalFire()) {
                handParticle = ModParticles.INFERNAL_FIRE_FLAME_ANIM.get();
            }
            ClientHandler.spawnHandParticles(pLivingEntity, handParticle);
        }
    }

    /**
     * Holds the hand-particle spawning, reached only from the client-only branch of the tick
     * method above.
     */
    private static class ClientHandler {
        private static void spawnHandParticles(net.minecraft.world.entity.LivingEntity pLivingEntity, ParticleOptions handParticle) {
            RandomSource rand = pLivingEntity.m_217043_();

            // Spawn particles on left and right hands with offset positions
            Vec3 rightHandDir = Vec3.m_82498_(0, pLivingEntity.f_20883_ + 90);
            // All three directions come from the same body-yaw field, offset by +90, -90 and 0
            // degrees, giving the two sides and the front.
            Vec3 leftHandDir = Vec3.m_82498_(0, pLivingEntity.f_20883_ - 90);
            Vec3 forwardDir = Vec3.m_82498_(0, pLivingEntity.f_20883_);

            // Both hands share one height, 45% of the entity's height above its base; for a
            // 1.8-tall mob that is 0.81 up.
            double handHeight = pLivingEntity.m_20186_() + pLivingEntity.m_20206_() * 0.45D;
            double sideDistance = 0.38D;  // Distance to the side
            double forwardOffset = 0.12D; // Slightly in front
            double spread = 0.12D;        // Random spread amount

            // Each hand rolls separately with an 85% chance per tick, so a tick may show both
            // hands, one or none.
            if (rand.m_188501_() < 0.85F) {
                // Each axis gets jitter of (r - 0.5) * 0.12, so a random value in [0, 1) becomes
                // an offset between -0.06 and 0.06.
                double ox = (rand.m_188500_() - 0.5D) * spread;
                double oy = (rand.m_188500_() - 0.5D) * spread;
                double oz = (rand.m_188500_() - 0.5D) * spread;
                Vec3 rh = pLivingEntity.m_20182_()
                        .m_82549_(rightHandDir.m_82490_(sideDistance))
                        .m_82549_(forwardDir.m_82490_(forwardOffset));
                // The velocity is only a slight upward drift of 0.015, with no sideways motion.
                pLivingEntity.m_9236_().m_7106_(handParticle, rh.f_82479_ + ox, handHeight + oy, rh.f_82481_ + oz, 0.0D, 0.015D, 0.0D);
            }
            if (rand.m_188501_() < 0.85F) {
                double ox = (rand.m_188500_() - 0.5D) * spread;
                double oy = (rand.m_188500_() - 0.5D) * spread;
                double oz = (rand.m_188500_() - 0.5D) * spread;
                Vec3 lh = pLivingEntity.m_20182_()
                        .m_82549_(leftHandDir.m_82490_(sideDistance))
                        .m_82549_(forwardDir.m_82490_(forwardOffset));
                pLivingEntity.m_9236_().m_7106_(handParticle, lh.f_82479_ + ox, handHeight + oy, lh.f_82481_ + oz, 0.0D, 0.015D, 0.0D);
            }
        }
    }

    /**
     * The class annotation registers this static method on the event bus; it runs for every living
     * damage event, whether or not the attacker holds the effect.
     */
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        // Damage without a living attacker entity, such as environmental damage, is left alone.
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) return;

        // Don't modify spell damage
        if (event.getSource() instanceof SpellDamageSource) return;

        MobEffectInstance dtEffect = attacker.m_21124_(ModMobEffects.DEVIL_TRIGGER.get());
        // Attackers without Devil Trigger return here, so the event is untouched.
        if (dtEffect == null) return;

        LivingEntity target = event.getEntity();
        float baseDamage = event.getAmount();
        // The original event amount is never changed; the bonus is applied later as a separate
        // hit, and zero or negative hits get none.
        if (baseDamage <= 0) return;

        // Example: amplifier 1 with power multiplier 1.0 gives (1 + 1) * 1.0 * 0.1 = 0.2, so a
        // 10-damage hit adds 2 before the element context adjusts it.
        float multiplier = DevilTriggerEffect.getDamageModifier(dtEffect.m_19564_(), attacker);
        float devilDamage = baseDamage * multiplier;
        FireElementContext elementContext = FireElementContext.resolveForSpell(attacker, ModSpells.DEVIL_TRIGGER.get());
        devilDamage = elementContext.applySupportedDamage(devilDamage, attacker);

        // The direction points from attacker to target; when the two positions nearly coincide
        // (squared length under 0.0001) the normalized vector is unusable, so the attacker's
        // facing vector is used instead.
        Vec3 impactDir = target.m_20182_().m_82546_(attacker.m_20182_()).m_82541_();
        if (impactDir.m_82556_() < 1.0E-4D) {
            impactDir = attacker.m_20156_();
        }
        // The impact point sits 55% of the way up the target's height.
        Vec3 impactPos = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D);

        // Particles and sounds are spawned only through a server level; the burn and bonus damage
        // below run regardless.
        if (attacker.m_9236_() instanceof ServerLevel serverLevel) {
            DevilTriggerEffect.spawnExplosiveImpactParticles(serverLevel, impactPos, impactDir, elementContext);
            // The three layered sounds play at the impact point with no excluded player, so every
            // nearby listener hears them.
            serverLevel.m_6263_(null, impactPos.f_82479_, impactPos.f_82480_, impactPos.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, 0.75F, 1.8F);
            serverLevel.m_6263_(null, impactPos.f_82479_, impactPos.f_82480_, impactPos.f_82481_, SoundEvents.f_11874_, SoundSource.PLAYERS, 1.1F, 1.55F);
            serverLevel.m_6263_(null, impactPos.f_82479_, impactPos.f_82480_, impactPos.f_82481_, SoundEvents.f_12313_, SoundSource.PLAYERS, 0.8F, 0.9F);
            // The shake call runs only when the cataclysm mod is loaded, since ScreenShake_Entity
            // comes from it.
            if (ModList.get().isLoaded("cataclysm")) {
                // Brief, light screen shake at the target
                ScreenShake_Entity.ScreenShake(serverLevel, target.m_20182_(), 8.0F, 0.08F, 0, 4);
            }
        }

        // Burn time grows by 20 ticks per amplifier level: amplifier 0 gives 50 ticks, amplifier 2
        // gives 90; max keeps any longer fire already burning.
        int burnTicks = 50 + dtEffect.m_19564_() * 20;
        target.m_7311_(Math.max(target.m_20094_(), burnTicks));
        // Clearing this timer lets the bonus hit land right after the hit that triggered this
        // event instead of being absorbed as invulnerability.
        target.f_19802_ = 0;

        // Deal the bonus as Devil Trigger spell damage
        DamageSources.applyDamage(target, devilDamage, ModSpells.DEVIL_TRIGGER.get().getDamageSource(attacker));
    }

    /**
     * Starts from an orange default palette and swaps all five particle choices for the soul or
     * infernal set, then spawns a blastwave, two exploding orbs, nine flames, twelve sparks and
     * five smoke puffs at the impact point.
     */
    private static void spawnExplosiveImpactParticles(ServerLevel serverLevel, Vec3 impactPos, Vec3 impactDir, FireElementContext elementContext) {
        BlastwaveParticleOptions blastwave = new BlastwaveParticleOptions(1.0F, 0.45F, 0.05F, 1.25F);
        ParticleOptions animatedFlame = ModParticles.FLAME_ANIM_FIRE.get();
        ParticleOptions explodeOrb = ModParticles.FIRE_ORB_SMALL_EXPLODE.get();
        SparkParticleOptions sparks = new SparkParticleOptions(1.0F, 0.6F, 0.15F);
        ParticleOptions smoke = new ElementalFierySmokeParticleOptions(1.0F, 0.55F, 0.2F, 0.75F);

        if (elementContext.isSoulFire()) {
            blastwave = new BlastwaveParticleOptions(0.08F, 0.85F, 1.0F, 1.25F);
            animatedFlame = ModParticles.SOUL_FLAME_ANIM_FIRE.get();
            explodeOrb = ModParticles.SOUL_FIRE_ORB_SMALL_EXPLODE.get();
            sparks = new SparkParticleOptions(0.1F, 0.85F, 1.0F);
            smoke = new ElementalFierySmokeParticleOptions(0.1F, 0.75F, 0.95F, 0.75F);
        } else if (elementContext.isInfernalFire()) {
            blastwave = new BlastwaveParticleOptions(0.2F, 0.95F, 0.15F, 1.25F);
            animatedFlame = ModParticles.INFERNAL_FIRE_FLAME_ANIM.get();
            explodeOrb = ModParticles.INFERNAL_FIRE_ORB_SMALL_EXPLODE.get();
            sparks = new SparkParticleOptions(0.25F, 0.95F, 0.2F);
            smoke = new ElementalFierySmokeParticleOptions(0.2F, 0.85F, 0.2F, 0.75F);
        }

        // A single blastwave is centered exactly on the impact point with no spread.
        MagicManager.spawnParticles(serverLevel, blastwave, impactPos.f_82479_, impactPos.f_82480_, impactPos.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D, true);
        serverLevel.m_8767_(explodeOrb, impactPos.f_82479_, impactPos.f_82480_, impactPos.f_82481_, 2, 0.1D, 0.1D, 0.1D, 0.04D);

        // Directional flame burst along the impact direction
        for (int i = 0; i < 9; i++) {
            // Offsets fall between -0.175 and 0.175 on each axis.
            double ox = (serverLevel.f_46441_.m_188500_() - 0.5D) * 0.35D;
            double oy = (serverLevel.f_46441_.m_188500_() - 0.5D) * 0.35D;
            double oz = (serverLevel.f_46441_.m_188500_() - 0.5D) * 0.35D;
            // Speed ranges from 0.18 to 0.30 and is applied along the impact direction, with a
            // fifth of the position offset as jitter and a 0.03 lift added to the vertical part.
            double speed = 0.18D + serverLevel.f_46441_.m_188500_() * 0.12D;
            double dx = impactDir.f_82479_ * speed + ox * 0.2D;
            double dy = impactDir.f_82480_ * speed + oy * 0.2D + 0.03D;
            double dz = impactDir.f_82481_ * speed + oz * 0.2D;
            // Each flame is sent on its own with count 1, passing the computed values as its
            // per-axis deltas and 1.0 as speed.
            serverLevel.m_8767_(animatedFlame, impactPos.f_82479_ + ox, impactPos.f_82480_ + oy, impactPos.f_82481_ + oz, 1, dx, dy, dz, 1.0D);
        }

        serverLevel.m_8767_(sparks, impactPos.f_82479_, impactPos.f_82480_, impactPos.f_82481_, 12, 0.25D, 0.25D, 0.25D, 0.22D);
        serverLevel.m_8767_(smoke, impactPos.f_82479_, impactPos.f_82480_, impactPos.f_82481_, 5, 0.2D, 0.2D, 0.2D, 0.02D);
    }

    /**
     * Calculate damage modifier based on effect level and caster power
     * Formula: multiplier = (effectLevel + 1) * casterPower * 0.1
     */
    public static float getDamageModifier(int effectLevel, @Nullable LivingEntity caster) {
        // Power multiplier from caster
        float powerMultiplier = caster == null
            ? 1.0F
            : ModSpells.DEVIL_TRIGGER.get().getEntityPowerMultiplier(caster);
        // With no caster the power multiplier is 1.0, so amplifier 0 yields 0.1 and amplifier 4
        // yields 0.5.
        return (effectLevel + 1) * powerMultiplier * 0.10f;
    }
}
