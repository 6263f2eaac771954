/*
 * Fires an instant, hitscan fire bolt from the caster and damages the entity it reaches. Inside
 * the f_46443_ guard, onCast traces blocks out to 48 units along a slightly randomized direction.
 * It then searches for an entity along the possibly shortened segment, and an entity hit replaces
 * the end point. A FireBlastVisualEntity is spawned from just below the start to that end point on
 * every cast. Sound, impact particles and damage appear only when something was hit, with
 * FireElementContext choosing soul, infernal or plain particles and getDamage scaling the damage.
 */
package com.lanlatro.spells.fire;

import com.github.L_Ender.cataclysm.init.ModParticle;
import com.lanlatro.entity.FireBlastVisualEntity;
import com.lanlatro.registries.ModParticles;
import com.lanlatro.util.FireElementContext;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FireBlastSpell extends AbstractSpell {
    private final ResourceLocation spellId = new ResourceLocation("lanlatro", "fire_blast");
    /**
     * Common rarity, ten levels and a one-second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.COMMON)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(10)
            .setCooldownSeconds(1.0D)
            .build();

    /**
     * Zero cast time goes with the INSTANT cast type returned below.
     */
    public FireBlastSpell() {
        this.manaCostPerLevel = 2;
        this.baseSpellPower = 2;
        this.spellPowerPerLevel = 1;
        this.castTime = 0;
        this.baseManaCost = 10;
    }

    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
    }

    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }

    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.f_11874_);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Shows damage only; getDamage returns raw spell power when the caster is null.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getDamage(spellLevel, caster), 1)));
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // All tracing, spawning and damage happen inside this guard, while super.onCast runs
        // either way.
        if (!level.f_46443_) {
            // With count at 1 the loop runs once. Any larger count fires that many separate bolts,
            // each with its own spread, visual and hit, all sharing the damage computed once here.
            int count = 1;
            float damage = getDamage(spellLevel, entity);
            // Resolved again here, separately from the one inside getDamage, because the loop
            // needs the soul and infernal flags.
            FireElementContext context = FireElementContext.resolveForSpell(entity, this);

            for (int i = 0; i < count; i++) {
                float spread = 0.5F;
                Vec3 dir = entity.m_20154_();
                // Each component is a random value minus 0.5, times spread. The whole offset is
                // scaled by a further 0.1 before being added to dir, so it only tilts the aim
                // slightly.
                Vec3 offset = new Vec3(
                        (entity.m_217043_().m_188501_() - 0.5) * spread,
                        (entity.m_217043_().m_188501_() - 0.5) * spread,
                        (entity.m_217043_().m_188501_() - 0.5) * spread
                );

                double distance = 48;
                Vec3 start = entity.m_146892_();
                // dir plus the scaled offset is normalized and then multiplied by distance, so end
                // starts 48 units from start whatever the offset.
                Vec3 end = start.m_82549_(dir.m_82549_(offset.m_82490_(0.1)).m_82541_().m_82490_(distance));

                HitResult hitResult = level.m_45547_(new ClipContext(
                        start, end,
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE,
                        entity
                ));

                // A block hit shortens the segment, so the entity search below cannot reach past a
                // wall.
                if (hitResult.m_6662_() != HitResult.Type.MISS) {
                    end = hitResult.m_82450_();
                }
                // The box spans start to end and is grown by 1.0 on every side, giving the entity
                // search room around the line.
                AABB aabb = new AABB(start, end).m_82400_(1.0D);
                // The filter excludes the caster and any entity failing m_5833_ or m_6087_; the
                // result is null when nothing qualifies.
                EntityHitResult entityHitResult = ProjectileUtil.m_37304_(
                        level, entity, start, end, aabb, e -> e != entity && !e.m_5833_() && e.m_6087_());
                // An entity hit replaces both hitResult and end, so the visual and the damage use
                // the entity's hit point rather than the block behind it.
                if (entityHitResult != null) {
                    hitResult = entityHitResult;
                    end = hitResult.m_82450_();
                }

                Vec3 hitPos = end;
                // Spawned on every cast, hit or miss, from 0.2 below start to hitPos.
                FireBlastVisualEntity visual = new FireBlastVisualEntity(
                        level,
                        start.m_82520_(0.0, -0.2, 0.0),
                        hitPos,
                        entity);
                visual.setIsSoulFire(context.isSoulFire());
                visual.setIsInfernalFire(context.isInfernalFire());
                level.m_7967_(visual);

                // A miss means no block within 48 units and no entity; it gets only the visual,
                // with no sound, particles or damage.
                if (hitResult.m_6662_() != HitResult.Type.MISS) {
                    level.m_6263_(null, hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_, SoundEvents.f_11874_, SoundSource.PLAYERS, 1.0F, 1.0F);
                    // Soul is checked first, so a context reporting both soul and infernal shows
                    // soul particles.
                    if (context.isSoulFire()) {
                        MagicManager.spawnParticles(level, (ParticleOptions) ModParticles.SOUL_FLAME_ANIM_FIRE.get(), hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_, 5, 0.1, 0.1, 0.1, 0.1, true);
                        MagicManager.spawnParticles(level, (ParticleOptions) ModParticle.IGNIS_SOUL_EXPLODE.get(), hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_, 1, 0, 0, 0, 0, true);
                    } else if (context.isInfernalFire()) {
                        MagicManager.spawnParticles(level, (ParticleOptions) ModParticles.INFERNAL_FIRE_FLAME_ANIM.get(), hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_, 5, 0.1, 0.1, 0.1, 0.1, true);
                        MagicManager.spawnParticles(level, (ParticleOptions) ModParticles.INFERNAL_FIRE_EXPLODE.get(), hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_, 1, 0, 0, 0, 0, true);
                    } else {
                        MagicManager.spawnParticles(level, (ParticleOptions) ModParticle.IGNIS_EXPLODE.get(), hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_, 1, 0, 0, 0, 0, true);
                        MagicManager.spawnParticles(level, (ParticleOptions) ModParticles.FLAME_ANIM_FIRE.get(), hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_, 5, 0.1, 0.1, 0.1, 0.1, true);
                    }
                    // A block hit stops after the particles. Only an entity result deals damage,
                    // and only when m_6084_ is true for that entity.
                    if (hitResult.m_6662_() == HitResult.Type.ENTITY && hitResult instanceof EntityHitResult entityHit) {
                        Entity hitEntity = entityHit.m_82443_();
                        if (hitEntity.m_6084_()) {
                            hitEntity.m_6469_(getDamageSource(entity), damage);
                        }
                    }
                }
            }
        }
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * Spell power adjusted by the caster's fire element context; a null caster skips the context
     * and returns the raw value.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        float baseDamage = getSpellPower(spellLevel, caster);
        if (caster == null) {
            return baseDamage;
        }

        FireElementContext context = FireElementContext.resolveForSpell(caster, this);
        return context.applySupportedDamage(baseDamage, caster);
    }

    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }
}
