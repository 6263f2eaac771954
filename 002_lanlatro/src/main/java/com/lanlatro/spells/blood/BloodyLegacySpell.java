/*
 * Defines a long-cast blood-school spell that, on the server, measures how far a straight
 * horizontal line can run from the caster before a block cuts it short, then spawns a
 * BloodyLegacyVisualEntity centred on that line at floor height. The entity is given the range,
 * line start, damage, caster and damage source. onCast calls getHorizontalForward, then getRange,
 * then spawnSlashVisual, which uses findGroundY to set the entity's height. getDamage feeds both
 * the spawned entity and the tooltip line. On the client, onCast skips the spawn and goes straight
 * to the parent's onCast.
 */
package com.lanlatro.spells.blood;

import com.lanlatro.entity.BloodyLegacyVisualEntity;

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
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class BloodyLegacySpell extends AbstractSpell {
    private static final ResourceLocation BLOOD_CAST_SOUND_ID = ResourceLocation.m_214293_("irons_spellbooks", "cast.generic.blood");
    private static final ResourceLocation BLOOD_IMPACT_SOUND_ID = ResourceLocation.m_214293_("irons_spellbooks", "spell.sacrifice.blood_explosion");
    /**
     * Upper bound in blocks on the line length. getRange returns it when the probe hits nothing,
     * and clamps a block hit to the range 2 to 12.
     */
    private static final float MAX_RANGE = 12.0f;
    private static final float HIT_WIDTH = 1.35f;
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "bloody_legacy");
    /**
     * Sets rare as the lowest rarity, five levels and a 70-second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(70)
            .build();

    /**
     * Base power is 11 plus 3 per level, and base mana is 40 plus 8 per level; the cast time is
     * 16.
     */
    public BloodyLegacySpell() {
        this.manaCostPerLevel = 8;
        this.baseSpellPower = 11;
        this.spellPowerPerLevel = 3;
        this.castTime = 16;
        this.baseManaCost = 40;
    }

    /**
     * Returns false for every player, including null, so this cast is reported as uninterruptible.
     */
    @Override
    public boolean canBeInterrupted(@Nullable Player player) {
        return false;
    }

    /**
     * Uses getCastTime(spellLevel) alone and ignores the entity, so the caster never changes the
     * cast time.
     */
    @Override
    public int getEffectiveCastTime(int spellLevel, @Nullable LivingEntity entity) {
        return this.getCastTime(spellLevel);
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

    /**
     * The registry lookup's Optional is passed through unchanged, so an id with no registered
     * sound gives no sound.
     */
    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return BuiltInRegistries.f_256894_.m_6612_(BLOOD_CAST_SOUND_ID);
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return BuiltInRegistries.f_256894_.m_6612_(BLOOD_IMPACT_SOUND_ID);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Shows getDamage truncated to one decimal; for example, spell power 20 gives 5 + 20 ×
        // 0.95 = 24.0.
        return List.of(Component.m_237110_("ui.irons_spellbooks.damage", new Object[]{Utils.stringTruncation(this.getDamage(spellLevel, caster), 1)}));
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Only the server spawns the slash; the parent onCast runs afterwards on both sides.
        if (level instanceof ServerLevel serverLevel) {
            Vec3 eyePosition = caster.m_146892_();
            Vec3 forward = this.getHorizontalForward(caster);
            float range = this.getRange(serverLevel, eyePosition, forward);
            // The line begins 0.1 above the caster's position and 1.2 blocks ahead along the flat
            // facing, so it starts in front of the caster rather than inside it.
            Vec3 lineStart = caster.m_20182_().m_82520_(0.0, 0.1, 0.0).m_82549_(forward.m_82490_(1.2000000476837158));
            float damage = this.getDamage(spellLevel, caster);
            SpellDamageSource damageSource = this.getDamageSource(caster);
            this.spawnSlashVisual(serverLevel, caster, lineStart, forward, range, damage, damageSource);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * A block hit returns the distance from eyePosition to the hit point, clamped to 2..12: a wall
     * 0.8 away gives 2 and one 7.3 away gives 7.3. A miss gives the full 12.
     */
    private float getRange(Level level, Vec3 eyePosition, Vec3 forward) {
        // Probe MAX_RANGE blocks along the horizontal facing.
        Vec3 end = eyePosition.m_82549_(forward.m_82490_((double) MAX_RANGE));
        HitResult result = Utils.raycastForBlock(level, eyePosition, end, ClipContext.Fluid.NONE);
        if (result.m_6662_() == HitResult.Type.BLOCK) {
            return Mth.m_14036_((float) eyePosition.m_82554_(result.m_82450_()), 2.0f, MAX_RANGE);
        } else {
            return MAX_RANGE;
        }
    }

    /**
     * Centres the entity halfway along the line, so a range of 12 puts it 6 past lineStart. The
     * ground probe starts 4 above the caster's height rather than the line's, and the entity sits
     * 0.05 above whatever findGroundY reports.
     */
    private void spawnSlashVisual(ServerLevel serverLevel, LivingEntity caster, Vec3 lineStart, Vec3 forward, float range, float damage, SpellDamageSource damageSource) {
        Vec3 midPoint = lineStart.m_82549_(forward.m_82490_((double) (range * 0.5F)));
        double groundY = this.findGroundY(serverLevel, midPoint.f_82479_, caster.m_20186_() + 4.0, midPoint.f_82481_);
        BloodyLegacyVisualEntity visual = new BloodyLegacyVisualEntity(serverLevel, midPoint.f_82479_, groundY + 0.05, midPoint.f_82481_, caster.m_146908_(), range, lineStart, damage, caster, damageSource);
        serverLevel.m_7967_(visual);
    }

    /**
     * Drops the vertical part of the look vector and normalises the rest. When the caster looks
     * almost straight up or down, that flattened vector is near zero and +Z is used instead, which
     * avoids normalising a zero-length vector.
     */
    private Vec3 getHorizontalForward(LivingEntity caster) {
        Vec3 forward = caster.m_20154_();
        Vec3 horizontal = new Vec3(forward.f_82479_, (double) 0.0F, forward.f_82481_);
        if (horizontal.m_82556_() < 0.0001) {
            return new Vec3((double) 0.0F, (double) 0.0F, (double) 1.0F);
        } else {
            return horizontal.m_82541_();
        }
    }

    /**
     * Casts a collider ray 8 blocks straight down from startY, ignoring fluids, and returns the y
     * of the hit. With startY 68, a floor anywhere between 68 and 60 is found.
     */
    private double findGroundY(Level level, double x, double startY, double z) {
        Vec3 start = new Vec3(x, startY, z);
        Vec3 end = new Vec3(x, startY - (double) 8.0F, z);
        BlockHitResult result = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, (LivingEntity) null));
        if (result.m_6662_() == HitResult.Type.BLOCK) {
            return result.m_82450_().f_82480_;
        } else {
            // No floor in the probe window: fall back to 4.5 below the start, which is 0.5 below
            // the caster's feet.
            return startY - (double) 4.5F;
        }
    }

    /**
     * 5 plus 0.95 per point of spell power; for example, power 14 gives 18.3.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        return 5.0f + this.getSpellPower(spellLevel, caster) * 0.95f;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.OVERHEAD_MELEE_SWING_ANIMATION;
    }

    @Override
    public AnimationHolder getCastFinishAnimation() {
        // No finish animation plays.
        return AnimationHolder.pass();
    }

    /**
     * Each damage source built through this override carries a lifesteal percent of 0.1.
     */
    @Override
    public SpellDamageSource getDamageSource(@Nullable Entity projectile, Entity attacker) {
        return super.getDamageSource(projectile, attacker).setLifestealPercent(0.1F);
    }
}
