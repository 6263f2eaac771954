/*
 * Defines a long-cast blood-school spell that places a CrimsonDepthsEntity on a floor the caster
 * aims at, up to 28 blocks away. findGround acts as the gate: on the server,
 * checkPreCastConditions returns false when it finds no spot. onCast runs findGround again, so the
 * entity lands where the aim is at that moment. Radius, duration, entry damage and bleed damage
 * come from the level, spell power and the caster's blood power, and the same getters feed the
 * tooltip.
 */
package com.lanlatro.spells.blood;

import com.lanlatro.entity.CrimsonDepthsEntity;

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

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class CrimsonDepthsSpell extends AbstractSpell {
    /**
     * Reach in blocks, used both for the aim ray and for the final distance check in findGround.
     */
    public static final double RANGE = 28.0D;

    private final ResourceLocation spellId = new ResourceLocation("lanlatro", "crimson_depths");
    /**
     * Sets epic as the lowest rarity, five levels and a 45-second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(45)
            .build();

    public CrimsonDepthsSpell() {
        this.baseManaCost = 100;
        this.manaCostPerLevel = 20;
        this.baseSpellPower = 8;
        this.spellPowerPerLevel = 2;
        this.castTime = 35;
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
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_CHARGED_CAST;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundRegistry.HEARTSTOP_CAST.get());
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.f_12554_);
    }

    public float getRadius(int spellLevel) {
        // The level is clamped to 1..5, so the radius rises linearly from 6 at level 1 to 8 at
        // level 5; level 3 gives 6 + 2 × 2 / 4 = 7. The division is done in float, so nothing is
        // truncated.
        return 6.0F + 2.0F * (Mth.m_14045_(spellLevel, 1, 5) - 1) / 4.0F;
    }

    public int getDuration(int spellLevel) {
        // 240 plus 20 per level above 1, which gives 240 at level 1 and 320 at level 5. The
        // tooltip divides by 20 and shows 12.0 to 16.0.
        return 240 + (Mth.m_14045_(spellLevel, 1, 5) - 1) * 20;
    }

    public float getEntryDamage(int spellLevel, LivingEntity caster) {
        // 2 plus half the spell power; for example, power 12 gives 8.
        return 2.0F + this.getSpellPower(spellLevel, caster) * 0.5F;
    }

    /**
     * Based on the caster's blood-school power, not on the level. A null caster counts as 1, and
     * the result is floored at 1, so a power of 0.6 still gives 1.
     */
    public float getBleedDamage(int spellLevel, LivingEntity caster) {
        float bloodPower = caster == null ? 1.0F : (float) this.getSchoolType().getPowerFor(caster);
        return Math.max(1.0F, bloodPower);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.lanlatro.crimson_depths.bleeding", Utils.stringTruncation(this.getBleedDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.radius", Utils.stringTruncation(this.getRadius(spellLevel), 1)),
                Component.m_237110_("ui.irons_spellbooks.duration", Utils.stringTruncation((float) this.getDuration(spellLevel) / 20.0F, 1))
        );
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData magicData) {
        // The caster must pass m_6084_. The landing-spot search runs only on a server level;
        // elsewhere it is skipped.
        return caster.m_6084_() && (!(level instanceof ServerLevel serverLevel) || this.findGround(serverLevel, caster) != null);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData magicData) {
        // The caster and the spot are checked again, because either can change during the cast. If
        // findGround now fails, nothing spawns, but the parent onCast still runs.
        if (level instanceof ServerLevel serverLevel && caster.m_6084_() && !caster.m_213877_()) {
            Vec3 ground = this.findGround(serverLevel, caster);
            if (ground != null) {
                CrimsonDepthsEntity lake = new CrimsonDepthsEntity(serverLevel, caster, this.getRadius(spellLevel), this.getDuration(spellLevel), this.getEntryDamage(spellLevel, caster), this.getBleedDamage(spellLevel, caster));
                lake.m_146884_(ground);
                // The sound plays at the landing point with pitch 0.65, and only if the level
                // accepted the entity.
                if (serverLevel.m_7967_(lake)) {
                    serverLevel.m_6263_(null, ground.f_82479_, ground.f_82480_, ground.f_82481_, SoundEvents.f_12554_, SoundSource.PLAYERS, 1.0F, 0.65F);
                }
            }
        }

        super.onCast(level, spellLevel, caster, castSource, magicData);
    }

    /**
     * First casts a collider ray from the eye, 28 blocks along the look vector and ignoring
     * fluids; the end of that ray becomes the start of the ground search.
     */
    private Vec3 findGround(ServerLevel level, LivingEntity caster) {
        Vec3 eye = caster.m_146892_();
        BlockHitResult aim = level.m_45547_(new ClipContext(eye, eye.m_82549_(caster.m_20154_().m_82490_(RANGE)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        Vec3 start = aim.m_82450_();
        if (aim.m_6662_() == HitResult.Type.BLOCK) {
            // After a block hit, the point is moved 0.05 out along the struck face's normal. This
            // makes the downward ray start in open space rather than inside the block.
            start = start.m_82549_(Vec3.m_82528_(aim.m_82434_().m_122436_()).m_82490_(0.05D));
        }

        // If the start block is not loaded, the search returns null without casting the downward
        // ray.
        if (!level.m_46805_(BlockPos.m_274446_(start))) {
            return null;
        } else {
            BlockHitResult ground = level.m_45547_(new ClipContext(start, start.m_82520_(0.0D, -12.0D, 0.0D), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
            // The downward ray reaches 12 blocks, and only a hit on an upward-facing surface
            // counts. A wall or ceiling hit, or no hit at all, returns null.
            if (ground.m_6662_() == HitResult.Type.BLOCK && ground.m_82434_() == Direction.UP) {
                Vec3 position = ground.m_82450_().m_82520_(0.0D, 0.04D, 0.0D);
                // The point is raised 0.04 and accepted only if all of these hold: it is within 28
                // of the eye (compared as squared distances), its block is loaded, it lies inside
                // the world border, and a tiny 0.1 by 0.2 by 0.1 box there has no collisions.
                if (!(eye.m_82557_(position) > RANGE * RANGE) && level.m_46805_(ground.m_82425_()) && level.m_6857_().m_61937_(BlockPos.m_274446_(position)) && level.m_45772_(new AABB(position.m_82520_(-0.05D, 0.0D, -0.05D), position.m_82520_(0.05D, 0.2D, 0.05D)))) {
                    return position;
                }

                return null;
            } else {
                return null;
            }
        }
    }
}
