/*
 * Defines a long-cast area spell that damages each living entity inside a sphere around the caster
 * when the cast finishes, then pushes each one straight away from the caster. The caster and
 * anyone DamageSources treats as friendly are left out. The constructor sets the mana, power and
 * cast-time numbers, and the config takes its school from SoundCompat. getRadius gives the sphere
 * size to both onCast and the tooltip, so the two agree. On a server level onCast also sends out a
 * flat ring of musical particles whose speed depends on the radius, and it calls the parent onCast
 * last.
 */
package com.lanlatro.spells.sound;

import com.lanlatro.compat.SoundCompat;
import com.lanlatro.registries.ModSounds;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class RamTchumSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "ram_tchum");
    private final DefaultConfig defaultConfig;

    public RamTchumSpell() {
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 8;
        this.spellPowerPerLevel = 2;
        // Six ticks of wind-up for the LONG cast type returned below.
        this.castTime = 6;
        this.baseManaCost = 30;

        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.RARE)
                .setSchoolResource(SoundCompat.schoolOrEvocation())
                .setMaxLevel(5)
                .setCooldownSeconds(10.0)
                .build();
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The tooltip lines reuse getRadius and getSpellPower, so the radius and damage shown
        // match what onCast applies; each is truncated to one decimal.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.radius",
                        Utils.stringTruncation(getRadius(spellLevel), 1)),
                Component.m_237110_("ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getSpellPower(spellLevel, caster), 1))
        );
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(ModSounds.RAM_TCHUM.get());
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.empty();
    }
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.TOUCH_GROUND_ANIMATION;
    }
    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        float radius = getRadius(spellLevel);
        float damage = getSpellPower(spellLevel, entity);

        // The query returns candidates in a box grown by radius around the caster's bounds; the
        // distance check below trims them to a sphere, so entities in the box corners are skipped.
        List<LivingEntity> targets = world.m_45976_(LivingEntity.class,
                entity.m_20191_().m_82400_(radius));

        for (LivingEntity target : targets) {
            // The caster and friendly targets are excluded before any damage or push happens.
            if (target != entity && !DamageSources.isFriendlyFireBetween(entity, target)) {
                double distance = target.m_20270_(entity);
                if (distance <= radius) {
                    DamageSources.applyDamage(target, damage, getDamageSource(entity));

                    // Knockback away from the caster
                    Vec3 knockback = target.m_20182_().m_82546_(entity.m_20182_()).m_82541_().m_82490_(1.5);
                    target.m_20256_(target.m_20184_().m_82549_(knockback));
                    target.f_19864_ = true;
                }
            }
        }

        // Musical particles
        if (world instanceof ServerLevel serverLevel) {
            ParticleOptions particle = SoundCompat.getMusicalParticle();

            // Create expanding ring of particles
            int particleCount = 100;
            // At level 5 the radius is 5.5, so each particle moves at 0.55; a larger radius makes
            // the ring spread faster.
            float particleSpeed = radius / 10.0f;

            for (int i = 0; i < particleCount; i++) {
                // 100 evenly spaced angles, 3.6 degrees apart, each giving a unit-circle direction
                // on the horizontal plane.
                double angle = (2 * Math.PI * i) / particleCount;
                double offsetX = Math.cos(angle);
                double offsetZ = Math.sin(angle);

                // Count 0 with the ring direction passed as the offset sends each particle along
                // that direction at particleSpeed, instead of scattering particles at random.
                serverLevel.m_8767_(particle,
                        entity.m_20185_(), entity.m_20186_() + 0.5, entity.m_20189_(),
                        0, offsetX, 0, offsetZ, particleSpeed);
            }
        }

        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * Grows by half a block per level: level 1 gives 3.5, level 5 gives 5.5.
     */
    private float getRadius(int spellLevel) {
        return 3.0f + (spellLevel / 2.0f);
    }
}
