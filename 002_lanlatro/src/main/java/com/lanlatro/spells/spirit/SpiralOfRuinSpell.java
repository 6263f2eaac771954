/*
 * Defines a long-cast spirit-school spell that, on the server, launches one projectile carrying
 * all of its scaled numbers. Private level-based helpers compute direct damage, per-explosion
 * damage, explosion count and maximum radius. onCast passes these, plus the caster's current Red
 * Soul state, into the projectile's constructor and then adds the entity to the level. The tooltip
 * calls the same damage and count helpers, so the shown values and the values given to the
 * projectile come from one formula.
 */
package com.lanlatro.spells.spirit;

import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.entity.SpiralOfRuinProjectileEntity;
import com.lanlatro.util.RedSoulHelper;
import com.lanlatro.util.RedSoulVisuals;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SpiralOfRuinSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "spiral_of_ruin");
    /**
     * The config field below reads this school, so this field must stay declared above it; Java
     * runs field initializers in order, and reordering them would hand a null school to the
     * config.
     */
    private final ResourceLocation spiritSchool = MagicFromTheEastCompat.spiritSchoolOrEvocation();
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(spiritSchool)
            .setMaxLevel(8)
            .setCooldownSeconds(20.0)
            .build();

    public SpiralOfRuinSpell() {
        this.manaCostPerLevel = 7;
        this.baseManaCost = 44;
        this.baseSpellPower = 9;
        this.spellPowerPerLevel = 2;
        this.castTime = 20;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
    }

    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }

    public Optional<SoundEvent> getCastStartSound() {
        return MagicFromTheEastCompat.getSpiritCastSound();
    }

    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The tooltip shows the per-explosion damage to one decimal and the explosion count as a
        // whole number; the larger direct-hit damage is not listed.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getExplosionDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.projectile_count", Utils.stringTruncation(getExplosionCount(spellLevel), 0))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Only the server builds and spawns the projectile, but super.onCast is still called on
        // every side after this block.
        if (level instanceof ServerLevel serverLevel) {
            RedSoulVisuals.spawnSpiritCastPulse(serverLevel, caster);
            SpiralOfRuinProjectileEntity projectile = new SpiralOfRuinProjectileEntity(
                    serverLevel,
                    caster,
                    getDirectDamage(spellLevel, caster),
                    getExplosionDamage(spellLevel, caster),
                    getExplosionCount(spellLevel),
                    getMaxRadius(spellLevel),
                    RedSoulHelper.isActive(caster)
            );
            Vec3 direction = caster.m_20154_();
            // The spawn point is pushed 0.8 out along the direction's f_82479_ and f_82481_
            // components and set 0.15 below the m_20188_ height, and shoot then uses the same
            // direction.
            projectile.m_6034_(caster.m_20185_() + direction.f_82479_ * 0.8D, caster.m_20188_() - 0.15D, caster.m_20189_() + direction.f_82481_ * 0.8D);
            projectile.shoot(direction);
            serverLevel.m_7967_(projectile);
        }
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getDirectDamage(int spellLevel, LivingEntity caster) {
        // With a spell power of 20 this gives 20 × 0.70 + 2 = 16.
        return getSpellPower(spellLevel, caster) * 0.70F + 2.0F;
    }

    private float getExplosionDamage(int spellLevel, LivingEntity caster) {
        // Per explosion: with power 20, 20 × 0.52 + 1.5 = 11.9, so each burst is weaker than the
        // direct hit.
        return getSpellPower(spellLevel, caster) * 0.52F + 1.5F;
    }

    private int getExplosionCount(int spellLevel) {
        // The raw count 12 + 2 × level is 14 at level 1, 24 at level 6 and 28 at level 8; m_14045_
        // receives it together with 14 and 24.
        return Mth.m_14045_(12 + spellLevel * 2, 14, 24);
    }

    private float getMaxRadius(int spellLevel) {
        // Grows 0.45 per level: 5.45 at level 1, 8.6 at the maximum level 8.
        return 5.0F + spellLevel * 0.45F;
    }
}
