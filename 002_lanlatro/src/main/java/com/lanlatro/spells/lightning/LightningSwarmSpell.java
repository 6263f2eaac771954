/*
 * Instant lightning spell that, on the server only, fires a fan of spark projectiles from a small
 * ring in front of the caster's eyes, all steered toward one shared convergence point. onCast
 * hands off to spawnDirectionalSwarm, which ray-casts for that point and builds a right/up basis
 * around the look vector. It then gives each spark a wave, a fan angle, a pitch jitter and a ring
 * position before configuring it and adding it to the level. Spark count and damage come from
 * getCount and getDamage, which also feed the tooltip in getUniqueInfo.
 */
package com.lanlatro.spells.lightning;

import com.lanlatro.entity.CustomSparkEntity;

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
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class LightningSwarmSpell extends AbstractSpell {


    /**
     * Maximum length of the convergence ray, and also the target distance used when the ray hits
     * nothing.
     */
    private static final double CONVERGENCE_RANGE = 22.0D;

    /**
     * Half-width of the horizontal fan: the outermost sparks of a wave leave at plus or minus 30
     * degrees from the look direction.
     */
    private static final float CONE_YAW_DEGREES = 30.0F;

    /**
     * Amplitude of the vertical jitter given to each spark, in degrees.
     */
    private static final float CONE_PITCH_DEGREES = 8.0F;

    private final ResourceLocation spellId = new ResourceLocation("lanlatro", "lightning_swarm");

    private final DefaultConfig defaultConfig = new DefaultConfig()

            .setMinRarity(SpellRarity.EPIC)

            .setSchoolResource(SchoolRegistry.LIGHTNING_RESOURCE)

            .setMaxLevel(10)

            .setCooldownSeconds(20.0)

            .build();



    /**
     * Mana is 60 plus 10 per level; base spell power is 5 with no per-level gain.
     */
    public LightningSwarmSpell() {

        this.baseManaCost = 60;

        this.manaCostPerLevel = 10;

        this.baseSpellPower = 5;

        this.spellPowerPerLevel = 0;

        this.castTime = 0;

    }



    @Override

    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {

        return List.of(

                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(this.getDamage(spellLevel, caster), 1)),

                Component.m_237110_("ui.irons_spellbooks.projectile_count", getCount(spellLevel))

        );

    }



    @Override

    public CastType getCastType() {

        return CastType.INSTANT;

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

        return Optional.empty();

    }



    @Override

    public Optional<SoundEvent> getCastFinishSound() {

        return Optional.of(SoundRegistry.LIGHTNING_CAST.get());

    }



    @Override

    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {

        // Sparks are spawned only on the server, but the superclass call below runs on both sides.
        if (level instanceof ServerLevel serverLevel) {

            spawnDirectionalSwarm(serverLevel, caster, spellLevel);

        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);

    }



    private void spawnDirectionalSwarm(ServerLevel level, LivingEntity caster, int spellLevel) {

        int count = getCount(spellLevel);

        float damage = getDamage(spellLevel, caster);

        Vec3 eye = caster.m_146892_();

        Vec3 look = caster.m_20154_().m_82541_();



        // All sparks home in on the first block hit along the look direction, or on the range limit
        BlockHitResult hit = level.m_45547_(new ClipContext(

                eye,

                eye.m_82549_(look.m_82490_(CONVERGENCE_RANGE)),

                ClipContext.Block.COLLIDER,

                ClipContext.Fluid.NONE,

                caster));

        // A miss falls back to the point exactly CONVERGENCE_RANGE ahead, so every spark always
        // has a target.
        Vec3 convergencePoint = hit.m_6662_() == HitResult.Type.MISS ? eye.m_82549_(look.m_82490_(CONVERGENCE_RANGE)) : hit.m_82450_();



        // Side axis of the fan, from the look vector crossed with world up.
        Vec3 right = look.m_82537_(new Vec3(0, 1, 0));

        // Looking straight up or down makes the cross product vanish; world X is used instead, so
        // normalising never divides by zero.
        if (right.m_82556_() < 0.00001D) {

            right = new Vec3(1, 0, 0);

        }

        right = right.m_82541_();

        // Completes the orthonormal basis: up is perpendicular to both right and look.
        Vec3 up = right.m_82537_(look).m_82541_();

        // Ring centre sits 0.65 blocks ahead of the eyes and slightly lowered.
        Vec3 formationCenter = eye.m_82549_(look.m_82490_(0.65D)).m_82520_(0.0D, -0.18D, 0.0D);

        // One id shared by all sparks of this cast and passed to each through
        // configureDirectionalSwarm.
        UUID swarmCastId = UUID.randomUUID();



        for (int i = 0; i < count; i++) {

            // Sparks are dealt round-robin into three waves; slot is the index inside the wave.
            int wave = i % 3;

            int slot = i / 3;

            // Counts the indices below count that fall in this wave. With count 8 (level 3), waves
            // 0, 1 and 2 get 3, 3 and 2 sparks.
            int slotsInWave = (count + 2 - wave) / 3;

            // Maps the slot linearly onto -1..1, and a wave of one spark flies straight ahead.
            // Index 7 of count 8 is wave 1, slot 2 of 3, so normalized is 1 and the yaw offset is
            // the full 30 degrees.
            double normalized = slotsInWave <= 1 ? 0.0D : ((double) slot / (double) (slotsInWave - 1)) * 2.0D - 1.0D;

            double yawOffset = normalized * CONE_YAW_DEGREES * 0.017453292F;

            // Golden-angle steps spread the vertical offsets evenly across the cone
            double pitchOffset = Math.sin((i + 1) * 2.399963D) * CONE_PITCH_DEGREES * 0.017453292F;

            // Offsetting by the tangent of each angle along right and up, then normalising, tilts
            // the direction by that angle in each plane.
            Vec3 direction = look.m_82549_(right.m_82490_(Math.tan(yawOffset))).m_82549_(up.m_82490_(Math.tan(pitchOffset))).m_82541_();

            // Ring positions are spread evenly by overall index, while each later wave sits 0.12
            // blocks further out.
            double formationAngle = (6.283185307179586D * i) / count;

            double formationRadius = 0.62D + wave * 0.12D;

            Vec3 spawnPos = formationCenter

                    .m_82549_(right.m_82490_(Math.cos(formationAngle) * formationRadius))

                    .m_82549_(up.m_82490_(Math.sin(formationAngle) * formationRadius));



            CustomSparkEntity spark = new CustomSparkEntity(caster, level);

            spark.setSpell(this);

            spark.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);

            // The fan direction scaled to speed 1.35; it goes to configureDirectionalSwarm rather
            // than being set on the spark directly.
            Vec3 launchVelocity = direction.m_82490_(1.35D);

            spark.setDamage(damage);

            // Area damage equals the direct hit damage, in a 1.5-block radius, and chaining is
            // turned off.
            spark.setAreaDamage(damage);

            spark.setAreaRadius(1.5F);

            spark.setShouldChain(false);

            // The two wave-dependent arguments grow by 2 per wave, so later waves get slightly
            // larger values.
            spark.configureDirectionalSwarm(convergencePoint, 32 + wave * 2, 10, 0.9F, 4 + wave * 2, launchVelocity, swarmCastId);

            level.m_7967_(spark);

        }

    }



    private float getDamage(int spellLevel, LivingEntity caster) {

        return getSpellPower(spellLevel, caster);

    }



    /**
     * One extra spark per level on top of five: level 1 gives 6, level 10 gives 15.
     */
    private int getCount(int spellLevel) {

        return 5 + spellLevel;

    }



    @Override

    public AnimationHolder getCastStartAnimation() {

        return SpellAnimations.ANIMATION_INSTANT_CAST;

    }

}
