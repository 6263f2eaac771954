/*
 * An instant close-range burst centred on the caster. onCast computes the radius from the level
 * and the damage from spell power. Inside a ServerLevel it then shows a blastwave particle, a
 * screen shake and a MirrorStrikeVisualEntity, and hits the living entities within the radius.
 * Each hit applies damage through DamageSources with this spell's damage source, sprays jade
 * shatter particles over the target and pushes it away from the caster. getRadius and getDamage
 * also feed the tooltip, so the displayed values match the applied ones.
 */
package com.lanlatro.spells.symmetry;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.github.L_Ender.cataclysm.init.ModSounds;
import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.entity.MirrorStrikeVisualEntity;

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
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class MirrorStrikeSpell extends AbstractSpell {

    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "mirror_strike");
    /**
     * Unlike the other spells here, this class reads MagicFromTheEastCompat.SYMMETRY_SCHOOL_ID
     * directly rather than calling symmetrySchoolOrIce().
     */
    private final ResourceLocation symmetrySchool = MagicFromTheEastCompat.SYMMETRY_SCHOOL_ID;

    /**
     * EPIC minimum rarity, eight levels and a 25 second cooldown. It is built after
     * symmetrySchool, so it sees that field's value.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(symmetrySchool)
            .setMaxLevel(8)
            .setCooldownSeconds(25.0)
            .build();

    public MirrorStrikeSpell() {
            this.manaCostPerLevel = 10;
            this.baseManaCost = 40;
            this.baseSpellPower = 12;
            this.spellPowerPerLevel = 2;
            this.castTime = 0;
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
        return Optional.of(ModSounds.MALEDICTUS_MACE_SWING.get());
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SLASH_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.radius", Utils.stringTruncation(getRadius(spellLevel), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource,
            MagicData playerMagicData) {

        // Both values are computed on every call but are used only inside the ServerLevel branch.
        // super.onCast runs regardless.
        float radius = getRadius(spellLevel);
        float damage = getDamage(spellLevel, caster);

        if (level instanceof ServerLevel serverLevel) {
            // The blastwave's size argument is the hit radius, so the ring matches the area that
            // takes damage. It is placed just above the caster's m_20186_ value.
            serverLevel.m_8767_(new BlastwaveParticleOptions(0.33f, 0.92f, 0.80f, radius),
                    caster.m_20185_(), caster.m_20186_() + 0.13500000536441803, caster.m_20189_(),
                    1, 0.0D, 0.0D, 0.0D, 0.0D);

            ScreenShake_Entity.ScreenShake(serverLevel, caster.m_20182_(), 15, 0.1f, 0, 10);

            // The visual entity gets the same radius and the caster's m_146908_ yaw, so it lines
            // up with the strike.
            MirrorStrikeVisualEntity visualEntity = new MirrorStrikeVisualEntity(level, caster.m_20185_(), caster.m_20186_() + 0.1, caster.m_20189_(), radius);
            visualEntity.m_146922_(caster.m_146908_());
            level.m_7967_(visualEntity);

            // The search box is the caster's box grown by radius on every side, which makes a
            // cube. The squared-distance test below trims it to a sphere. At level 8 the radius is
            // 5.0, so only targets with m_20280_ under 25.0 are hit, even when the box's corners
            // reach further.
            List<Entity> targets = level.m_45933_(caster, caster.m_20191_().m_82400_(radius));
            for (Entity target : targets) {
                // Skips entities that are not LivingEntity, the caster itself, and any target for
                // which target.m_7307_(caster) returns true.
                if (target instanceof LivingEntity livingTarget && target != caster && !target.m_7307_(caster)) {
                    if (target.m_20280_(caster) < radius * radius) {
                        DamageSources.applyDamage(livingTarget, damage, getDamageSource(caster));

                        // Spawn jade shatter particles
                        serverLevel.m_8767_(MagicFromTheEastCompat.getJadeShatterParticle(),
                                target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5f, target.m_20189_(),
                                5, target.m_20205_() * 0.5f, target.m_20206_() * 0.5f, target.m_20205_() * 0.5f, 0.03);

                        // Knockback
                        Vec3 dir = target.m_20182_().m_82546_(caster.m_20182_()).m_82541_();
                        // The direction from caster to target is normalised, its horizontal parts
                        // are scaled by 1.5, and a fixed 0.2 is added upward. A target level with
                        // the caster and due +x gets (1.5, 0.2, 0); a target above or below gets
                        // less horizontal push.
                        target.m_5997_(dir.f_82479_ * 1.5, 0.2, dir.f_82481_ * 1.5);
                    }
                }
            }
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }

    /**
     * Level 1 gives a radius of 1.5, and each level adds 0.5, up to 5.0 at level 8.
     */
    private float getRadius(int spellLevel) {
        return 1.0f + spellLevel * 0.5f;
    }
}
