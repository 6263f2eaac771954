/*
 * Implements a Red Soul-only long-cast spell that targets a ground point ahead of the caster and
 * hands the strike to a controller entity. checkPreCastConditions refuses the cast unless Red Soul
 * is active, the caster passes three state checks and findDestination yields a spot.
 * onServerPreCast then charges Red Soul time from players and resets the cast if that charge
 * fails. onCast searches for a destination again and, if one exists, spawns a
 * WingedRuinControllerEntity with the scaled impact damage, rupture damage and radius.
 */
package com.lanlatro.spells.spirit;

import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.entity.WingedRuinControllerEntity;
import com.lanlatro.util.RedSoulDurationHelper;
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

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class WingedRuinSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "winged_ruin");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.LEGENDARY)
            .setSchoolResource(MagicFromTheEastCompat.spiritSchoolOrEvocation())
            .setMaxLevel(8)
            .setCooldownSeconds(30.0D)
            .build();

    public WingedRuinSpell() {
        this.baseManaCost = 60;
        this.manaCostPerLevel = 8;
        this.baseSpellPower = 11;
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
        return SpellAnimations.CHARGE_RAISED_HAND;
    }

    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // Red Soul is checked first; players are sent a "[Red Soul]" prefixed message naming the
        // requirement, while other casters are refused with no message.
        if (!RedSoulHelper.isActive(caster)) {
            if (caster instanceof ServerPlayer player) {
                player.m_5661_(Component.m_237113_("[Red Soul] ")
                        .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD)
                        .m_7220_(Component.m_237115_("message.lanlatro.winged_ruin.requires_red_soul").m_130940_(ChatFormatting.RED)), true);
            }
            return false;
        }
        // Beyond Red Soul, the caster must pass m_20096_ and fail both m_20159_ and m_21255_, and
        // a landing spot must exist at the current range. onCast repeats this search because the
        // caster can move or turn during the cast time.
        return caster.m_20096_() && !caster.m_20159_() && !caster.m_21255_() && findDestination(level, caster, getRange(spellLevel)).isPresent();
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getImpactDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.distance", Utils.stringTruncation(getRange(spellLevel), 1)),
                Component.m_237110_("ui.irons_spellbooks.projectile_count", Utils.stringTruncation(4.0, 0))
        );
    }

    @Override
    public void onServerPreCast(Level level, int spellLevel, LivingEntity caster, @Nullable MagicData playerMagicData) {
        // Only players pay, through consumeTime with the arguments 400 and 20; non-player casters
        // go on without any charge.
        if (caster instanceof ServerPlayer player && !RedSoulDurationHelper.consumeTime(player, 400, 20)) {
            player.m_5661_(Component.m_237113_("[Red Soul] ")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD)
                    .m_7220_(Component.m_237115_("message.lanlatro.winged_ruin.insufficient_time").m_130940_(ChatFormatting.RED)), true);
            // Magic data may be null here, in which case only the message is sent and no casting
            // state is reset.
            if (playerMagicData != null) {
                playerMagicData.resetCastingState();
            }
        }
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (level instanceof ServerLevel serverLevel) {
            RedSoulVisuals.spawnSpiritCastPulse(serverLevel, caster);
            // If no destination is found at cast time, nothing is spawned, yet super.onCast still
            // runs.
            findDestination(level, caster, getRange(spellLevel)).ifPresent(destination -> serverLevel.m_7967_(new WingedRuinControllerEntity(
                    serverLevel,
                    caster,
                    destination,
                    getImpactDamage(spellLevel, caster),
                    getRuptureDamage(spellLevel, caster),
                    getImpactRadius(spellLevel)
            )));
        }
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private Optional<Vec3> findDestination(Level level, LivingEntity caster, float range) {
        // The first ray runs from eye along m_20154_ scaled to range, stopping at block colliders
        // and ignoring fluids.
        Vec3 eye = caster.m_146892_();
        Vec3 end = eye.m_82549_(caster.m_20154_().m_82490_(range));
        BlockHitResult sight = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        // A miss uses the full-range end point; otherwise the point where the ray met a block
        // becomes the column to probe.
        Vec3 horizontal = sight.m_6662_() == HitResult.Type.MISS ? end : sight.m_82450_();
        // The second ray drops from 8 above to 40 below that point, a 48-block span. Aiming past a
        // drop deeper than 40 blocks therefore misses and returns empty.
        BlockHitResult ground = level.m_45547_(new ClipContext(horizontal.m_82520_(0D, 8D, 0D), horizontal.m_82520_(0D, -40D, 0D), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        if (ground.m_6662_() == HitResult.Type.MISS) {
            return Optional.empty();
        }
        // The target is lifted 0.02 above the surface hit so that it rests on the block rather
        // than at its exact top face.
        Vec3 destination = ground.m_82450_().m_82520_(0D, 0.02D, 0D);
        // The caster's box is shifted by destination minus m_20182_ and passed to m_45756_; only
        // when that check passes is the spot returned, otherwise both the pre-cast check and
        // onCast find nothing.
        return level.m_45756_(caster, caster.m_20191_().m_82383_(destination.m_82546_(caster.m_20182_()))) ? Optional.of(destination) : Optional.empty();
    }

    private float getRange(int level) {
        // Level 1 reaches 15 blocks, level 8 reaches 22.
        return 14.0F + level;
    }

    private float getImpactRadius(int level) {
        // Ranges from 3.65 at level 1 to 4.7 at level 8.
        return 3.5F + level * 0.15F;
    }

    private float getImpactDamage(int level, LivingEntity caster) {
        // Main hit: with power 30, 30 × 0.95 + 5 = 33.5.
        return getSpellPower(level, caster) * 0.95F + 5.0F;
    }

    private float getRuptureDamage(int level, LivingEntity caster) {
        // Secondary damage is far smaller: power 30 gives 30 × 0.28 + 1 = 9.4.
        return getSpellPower(level, caster) * 0.28F + 1.0F;
    }
}
