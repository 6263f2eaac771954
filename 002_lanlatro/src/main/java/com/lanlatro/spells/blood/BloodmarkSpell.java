/*
 * Builds a chained blood spell. The first instant cast records a ground point under the caster and
 * opens a recast window, later recasts add more points, and the cast after the last point spawns a
 * zone entity joining them. Points and their expiry live in per-player BloodmarkRecastData read
 * and written through ConnectionDataHelper, while the library's recast instance tracks the
 * remaining uses. checkPreCastConditions and onCast share isWithinMarkDistance, so a point beyond
 * 128 blocks from the previous one is refused. Zone damage and duration scale with level, spell
 * power and blood power.
 */
package com.lanlatro.spells.blood;

import com.lanlatro.capabilities.BloodmarkRecastData;
import com.lanlatro.capabilities.ConnectionDataHelper;
import com.lanlatro.entity.BloodmarkMarkerEntity;
import com.lanlatro.entity.BloodmarkZoneEntity;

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
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class BloodmarkSpell extends AbstractSpell {
    /**
     * Recast window and marker lifetime in ticks. Each accepted cast pushes the expiry this far
     * past the current game time.
     */
    private static final int RECAST_WINDOW_TICKS = 140;
    private static final double MAX_MARK_DISTANCE = 128.0D;
    /**
     * Compared against a squared length, so no square root is taken; 128 squared is 16384.
     */
    private static final double MAX_MARK_DISTANCE_SQR = MAX_MARK_DISTANCE * MAX_MARK_DISTANCE;

    private final ResourceLocation spellId = new ResourceLocation("lanlatro", "bloodmark");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(18)
            .build();

    public BloodmarkSpell() {
        this.baseManaCost = 18;
        this.manaCostPerLevel = 4;
        this.baseSpellPower = 1;
        this.spellPowerPerLevel = 0;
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
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // Only server players who are mid-chain, with at least one point but not all of them, are
        // checked. The first cast, the final connecting cast and client or non-player calls pass;
        // a point too far from the last mark is refused with a red message.
        if (!(caster instanceof ServerPlayer player) || !(level instanceof ServerLevel)) {
            return true;
        }

        if (!playerMagicData.getPlayerRecasts().hasRecastForSpell(getSpellId())) {
            return true;
        }

        BloodmarkRecastData data = ConnectionDataHelper.getBloodmarkRecastData(player);
        if (data.getPointCount() <= 0 || data.hasAllPoints()) {
            return true;
        }

        Vec3 currentPoint = getMarkedPoint(level, caster);
        if (isWithinMarkDistance(data, currentPoint)) {
            return true;
        }

        showTooFarMessage(player);
        return false;
    }

    @Override
    public int getRecastCount(int spellLevel, LivingEntity entity) {
        // Custom chaining flow: 4 marks + 1 cast.
        return 5;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.f_144243_);
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.f_215671_);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Non-player or client casts only run the base behaviour. Without an active recast a chain
        // starts: data is reset, the expiry is set, a recast instance is registered with
        // getRecastCount uses over the same window, and point 1 is stored with its marker.
        if (!(caster instanceof ServerPlayer player) || !(level instanceof ServerLevel serverLevel)) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        BloodmarkRecastData data = ConnectionDataHelper.getBloodmarkRecastData(player);

        if (!playerMagicData.getPlayerRecasts().hasRecastForSpell(getSpellId())) {
            // Resetting first drops points left from an earlier chain that expired without
            // connecting.
            data.clear();
            data.setExpiresAt(serverLevel.m_46467_() + RECAST_WINDOW_TICKS);

            // Open recast window immediately for follow-up casts.
            playerMagicData.getPlayerRecasts().addRecast(new RecastInstance(
                    getSpellId(),
                    spellLevel,
                    getRecastCount(spellLevel, caster),
                    RECAST_WINDOW_TICKS,
                    castSource,
                    null), playerMagicData);

            Vec3 point = getMarkedPoint(level, caster);
            data.addPoint(point);
            ConnectionDataHelper.setBloodmarkRecastData(player, data);

            serverLevel.m_7967_(new BloodmarkMarkerEntity(serverLevel, point.f_82479_, point.f_82480_, point.f_82481_,
                    Math.max(40, (int) (data.getExpiresAt() - serverLevel.m_46467_()))));
            player.m_5661_(Component.m_237113_("Bloodmark point 1/4 marked"), true);

            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        RecastInstance recastInstance = playerMagicData.getPlayerRecasts().getRecastInstance(getSpellId());
        // A recast flag with no instance is treated as a broken chain: stored points are dropped
        // and the cast completes normally.
        if (recastInstance == null) {
            data.clear();
            ConnectionDataHelper.setBloodmarkRecastData(player, data);
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        // The expiry is refreshed before the distance check, and it is saved even when the point
        // is then refused.
        data.setExpiresAt(serverLevel.m_46467_() + RECAST_WINDOW_TICKS);

        if (!data.hasAllPoints()) {
            Vec3 point = getMarkedPoint(level, caster);
            if (!isWithinMarkDistance(data, point)) {
                ConnectionDataHelper.setBloodmarkRecastData(player, data);
                showTooFarMessage(player);
                return;
            }

            data.addPoint(point);

            serverLevel.m_7967_(new BloodmarkMarkerEntity(serverLevel, point.f_82479_, point.f_82480_, point.f_82481_,
                    Math.max(40, (int) (data.getExpiresAt() - serverLevel.m_46467_()))));
            player.m_5661_(Component.m_237113_("Bloodmark point " + data.getPointCount() + "/4 marked"), true);
        } else {
            // Final use: connect existing marker points and create zone.
            java.util.List<Vec3> points = data.getPoints();
            // Duration and damage use the final cast's level and power, not those of the first
            // mark.
            int zoneDuration = getZoneDuration(spellLevel, caster);
            float zoneDamage = getZoneDamage(spellLevel, caster);

            serverLevel.m_7967_(new BloodmarkZoneEntity(serverLevel, caster, points, zoneDuration, zoneDamage));
            player.m_5661_(Component.m_237113_("Bloodmark connected"), true);

            // Clearing after spawning means the next chain starts from an empty point list.
            data.clear();
        }

        ConnectionDataHelper.setBloodmarkRecastData(player, data);
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private Vec3 getMarkedPoint(Level level, LivingEntity caster) {
        // Probes 0.2 below the bottom of the caster's bounding box and returns the centre of that
        // block's top face, lifted 0.02. For example, feet at y=64.0 probe 63.8, giving block 63
        // and point y=64.02.
        BlockPos below = BlockPos.m_274561_(caster.m_20185_(), caster.m_20191_().f_82289_ - 0.2, caster.m_20189_());
        return new Vec3(below.m_123341_() + 0.5, below.m_123342_() + 1.02, below.m_123343_() + 0.5);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getZoneDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.effect_length",
                        Utils.timeFromTicks(getZoneDuration(spellLevel, caster), 1)));
    }

    private int getZoneDuration(int spellLevel, LivingEntity caster) {
        float power = caster != null ? getSpellPower(spellLevel, caster) : 0f;
        float bloodPower = caster != null ? (float) getSchoolType().getPowerFor(caster) : 1f;
        // 160 ticks plus 20 per level, plus 5 per spell power and 120 per blood power above 1,
        // rounded together and clamped to 180..420. For example, level 3, power 2 and blood power
        // 1.25 give 160+60+round(10+30)=260. A null caster uses power 0 and blood power 1.
        return Mth.m_14045_(160 + spellLevel * 20 + Math.round(power * 5f + Math.max(0f, bloodPower - 1f) * 120f), 180, 420);
    }

    private float getZoneDamage(int spellLevel, LivingEntity caster) {
        float power = caster != null ? getSpellPower(spellLevel, caster) : 0f;
        float bloodPower = caster != null ? (float) getSchoolType().getPowerFor(caster) : 1f;
        // The same terms without a clamp. The example above gives 2.5+4.5+0.7+1.0=8.7.
        return 2.5F + spellLevel * 1.5F + (power * 0.35F) + Math.max(0f, bloodPower - 1f) * 4f;
    }

    private boolean isWithinMarkDistance(BloodmarkRecastData data, Vec3 newPoint) {
        java.util.List<Vec3> points = data.getPoints();
        if (points.isEmpty()) {
            return true;
        }

        // Only the most recent point is measured, so each step of the chain may span up to the
        // limit, and an empty list always passes.
        Vec3 previous = points.get(points.size() - 1);
        return newPoint.m_82546_(previous).m_165925_() <= MAX_MARK_DISTANCE_SQR;
    }

    private void showTooFarMessage(ServerPlayer player) {
        player.m_5661_(Component.m_237113_("Bloodmark point is too far from the previous mark (max " +
                        (int) MAX_MARK_DISTANCE + " blocks)")
                .m_130940_(ChatFormatting.RED), true);
    }

    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.TOUCH_GROUND_ANIMATION;
    }
}
