/*
 * Casts a wave along the ground. onCast flattens the caster's look into a horizontal heading,
 * gathers living entities in a box around the caster and keeps those inside a band along the
 * heading. Each kept target is damaged, wetted if the hit lands, and pushed along that heading. On
 * the server it then plays a sound and places splash entities and particles out to the range.
 * onCast and the tooltip share getDamage and getRange.
 */
package com.lanlatro.spells.aqua;

import com.lanlatro.compat.AquaCompat;
import com.lanlatro.entity.WaterSplashEntity;
import com.lanlatro.registries.ModEntityTypes;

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

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Long-cast aqua spell that sends a wave out in front of the caster. Every enemy the wave reaches
 * is hit, wetted and carried along the wave's heading. Registered only without the Aqua compat mod.
 */
public class TsunamiSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "tsunami");

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(AquaCompat.AQUA_SCHOOL)
            .setMaxLevel(8)
            .setCooldownSeconds(15)
            .build();

    public TsunamiSpell() {
        this.baseManaCost = 40;
        this.manaCostPerLevel = 6;
        this.baseSpellPower = 8;
        this.spellPowerPerLevel = 2;
        this.castTime = 20;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return this.defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return this.spellId;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.f_12540_);
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.f_12278_);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_ANIMATION;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        float range = getRange(spellLevel);
        // The wave travels level with the ground, whatever the caster's pitch.
        Vec3 look = caster.m_20154_();
        Vec3 heading = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // If the caster looks almost straight up or down, the flat vector has almost no length,
        // for example (0.005, -1, 0.005) with a squared length of 5e-5. In that case the heading
        // is rebuilt from yaw alone at zero pitch. Normalising keeps the forward and side
        // distances below in blocks.
        heading = heading.m_82556_() < 1.0E-4 ? Vec3.m_82498_(0.0F, caster.m_146908_()) : heading.m_82541_();

        float damage = getDamage(spellLevel, caster);
        // Growing the caster's box by the range on every side lets the box reach the band's far
        // end in any direction. The filter leaves out the caster, dead entities and anything
        // allied to the caster.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, caster.m_20191_().m_82400_(range),
                target -> target != caster && target.m_6084_() && !target.m_7307_(caster));
        for (LivingEntity target : targets) {
            Vec3 offset = target.m_20182_().m_82546_(caster.m_20182_());
            // Because heading has unit length, the dot product is the distance along the wave, and
            // a negative value puts the target behind the caster.
            double forward = offset.m_82526_(heading);
            // The wave is a band 3 blocks to either side of the heading, from the caster out to the
            // range, and reaches up to 4 blocks above or below the caster.
            double side = offset.m_82546_(heading.m_82490_(forward)).m_82542_(1.0, 0.0, 1.0).m_82553_();
            // Example: heading (1,0,0) and offset (5,2,2) give forward 5. The remainder (0,2,2)
            // loses its Y, so side is 2, and the height of 2 is within 4. The target is hit, since
            // the range is at least 9.
            if (forward < 0.0 || forward > range || side > 3.0 || Math.abs(offset.f_82480_) > 4.0) {
                continue;
            }

            // The wet effect goes on only when applyDamage reports a landed hit, and it has no
            // particles but shows its icon. The push below is applied either way.
            if (DamageSources.applyDamage(target, damage, getDamageSource(caster))) {
                // 100 ticks of wet, the same as the other aqua hits.
                target.m_7292_(new MobEffectInstance(AquaCompat.wetEffect(), 100, 0, false, false, true));
            }
            // The push follows the wave's heading rather than pointing away from the caster.
            target.m_5997_(heading.f_82479_ * 1.6, 0.45, heading.f_82481_ * 1.6);
            // Flags the target as hurt-marked so its new velocity is sent to clients. Without
            // this, a player's push may not show on their client.
            target.f_19864_ = true;
        }

        // The targeting and damage above run with no side check, and only the sound, splash
        // entities and particles are limited to the server.
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(),
                    SoundEvents.f_12278_, SoundSource.PLAYERS, 2.0f, 0.6f);

            // A splash every 2 blocks along the wave's path.
            for (float distance = 2.0F; distance <= range; distance += 2.0F) {
                // Distances run 2, 4, and so on up to the range. Level 1 (range 9) places four
                // splashes, and level 8 (range 16) places eight, the last at exactly 16 because
                // adding 2.0 stays exact in float.
                Vec3 point = caster.m_20182_().m_82549_(heading.m_82490_(distance));
                WaterSplashEntity splash = new WaterSplashEntity(ModEntityTypes.WATER_SPLASH.get(), level);
                // Every splash takes the caster's height rather than the ground height at its own
                // point.
                splash.m_6027_(point.f_82479_, caster.m_20186_(), point.f_82481_);
                splash.m_146922_(caster.m_146908_());
                splash.setAnimationState(2);
                level.m_7967_(splash);

                // Twelve particles per point, half a block above the caster's feet, spread 1.2
                // sideways and 0.6 vertically.
                serverLevel.m_8767_(ParticleTypes.f_123769_, point.f_82479_, caster.m_20186_() + 0.5, point.f_82481_,
                        12, 1.2, 0.6, 1.2, 0.15);
            }
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.distance", Utils.stringTruncation(getRange(spellLevel), 1))
        );
    }

    /**
     * The damage equals the spell power, so the tooltip figure and the damage dealt come from the
     * same call.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }

    /**
     * Level 1 reaches 9 blocks and level 8 reaches 16.
     */
    private float getRange(int spellLevel) {
        return 8.0F + spellLevel;
    }
}
