/*
 * Summons three straight lines of Phantom_Halberd_Entity after a one-second long cast. One line
 * follows the caster's m_146908_ yaw, and the other two are turned 30 degrees to either side.
 * spawnHalberdLine takes ten steps of 1.5 blocks along its direction and uses findGround to choose
 * each step's height. It gives each halberd a larger delay than the one before, so every line
 * rises from the caster outward, and it marks each spawn point with one particle. All three lines
 * share a single damage value from getDamage.
 */
package com.lanlatro.spells.symmetry;

import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Halberd_Entity;
import com.github.L_Ender.cataclysm.init.ModParticle;
import com.lanlatro.compat.MagicFromTheEastCompat;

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

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class HalberdStrikeSpell extends AbstractSpell {

    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "halberd_strike");
    private final ResourceLocation symmetrySchool = MagicFromTheEastCompat.symmetrySchoolOrIce();

    /**
     * RARE minimum rarity, eight levels and a 12 second cooldown. This field relies on
     * symmetrySchool being initialised above it.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(symmetrySchool)
            .setMaxLevel(8)
            .setCooldownSeconds(12.0)
            .build();

    public HalberdStrikeSpell() {
            this.manaCostPerLevel = 5;
            this.baseManaCost = 30;
            this.baseSpellPower = 8;
            this.spellPowerPerLevel = 1;
            this.castTime = 20; // 1 second casting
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
        return Optional.of(SoundEvents.f_11867_);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_RAISED_HAND;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource,
            MagicData playerMagicData) {
        // Halberds spawn only when level.f_46443_ is false. super.onCast runs in every case.
        if (!level.f_46443_) {
            float damage = getDamage(spellLevel, caster);
            float yaw = caster.m_146908_();
            
            // Spawn central line
            spawnHalberdLine(level, caster, yaw, damage, 0);
            
            // Spawn left line (diagonal)
            // 30 degree offset
            spawnHalberdLine(level, caster, yaw - 30.0f, damage, 5);
            
            // Spawn right line (diagonal)
            spawnHalberdLine(level, caster, yaw + 30.0f, damage, 5);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private void spawnHalberdLine(Level level, LivingEntity caster, float yaw, float damage, int initialDelay) {
        int distance = 10; // Max distance
        float spacing = 1.5f; // Distance between halberds
        
        // Forward direction from yaw: (cos(yaw + 90), sin(yaw + 90)) == (-sin(yaw), cos(yaw))
        double rad = Math.toRadians(yaw + 90);
        // Worked example: with yaw 0, rad is 90°, so xVec is 0 and zVec is 1. Step i then lands i
        // × 1.5 blocks along z, from 1.5 at i = 1 out to 15 at i = 10.
        double xVec = Math.cos(rad);
        double zVec = Math.sin(rad);

        for (int i = 1; i <= distance; i++) {
            double x = caster.m_20185_() + xVec * (i * spacing);
            double z = caster.m_20189_() + zVec * (i * spacing);
            
            // The block column is taken at the floor of the caster's own height, not at the
            // point's terrain. findGround therefore starts its search from the caster's level.
            BlockPos pos = new BlockPos((int) Math.floor(x), (int) Math.floor(caster.m_20186_()), (int) Math.floor(z));
            // Find ground
            double y = findGround(level, pos);

            // Delays run 2, 4, … 20 on the centre line and 7, 9, … 25 on the side lines.
            int delay = initialDelay + (i * 2); // Rise sequentially

            // The halberd receives yaw in radians. The offset math above converts separately, from
            // yaw + 90.
            Phantom_Halberd_Entity halberd = new Phantom_Halberd_Entity(
                    level, x, y, z,
                    (float) Math.toRadians(yaw), delay, caster, damage);
            level.m_7967_(halberd);

            // The particle is sent only through a ServerLevel: one PHANTOM_WING_FLAME with zero
            // spread and speed, at the new halberd's own coordinates.
            if (level instanceof ServerLevel serverLevel) {
                double posX = halberd.m_20208_(1.0);
                double posY = halberd.m_20187_();
                double posZ = halberd.m_20262_(1.0);
                serverLevel.m_8767_(
                        (ParticleOptions) ModParticle.PHANTOM_WING_FLAME.get(),
                        posX, posY, posZ,
                        1, 0, 0, 0, 0
                );
            }
        }
    }

    /**
     * Tests pos, then pos.m_6625_(1) through pos.m_6625_(9) in that order. It returns the first
     * position whose block state passes m_60783_ for the UP face, plus 1.0 so the halberd stands
     * on that face. If none of the ten pass, it returns pos's own height unchanged.
     */
    private double findGround(Level level, BlockPos pos) {
        for (int i = 0; i < 10; ++i) {
            BlockPos check = pos.m_6625_(i);
            if (level.m_8055_(check).m_60783_(level, check, Direction.UP)) {
                return check.m_123342_() + 1.0;
            }
        }
        return pos.m_123342_();
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }
}
