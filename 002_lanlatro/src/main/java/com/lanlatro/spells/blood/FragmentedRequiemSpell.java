/*
 * Calls down a ring of swords around a ground point under the caster. On the server it resolves a
 * center with FragmentedSwordRainEntity.findSpawnPoint. It then spaces the swords evenly on a
 * circle of fixed radius, and resolves each position against the terrain again. Every sword is
 * paired with a BloodmarkMarkerEntity at the same spot that lasts the sword's total lifetime. The
 * sword count comes from the level, and the damage comes from spell power.
 */
package com.lanlatro.spells.blood;

import com.lanlatro.entity.BloodmarkMarkerEntity;
import com.lanlatro.entity.FragmentedSwordRainEntity;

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

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FragmentedRequiemSpell extends AbstractSpell {
    /**
     * The ring radius does not scale with level, and the tooltip shows this same constant.
     */
    private static final float BASE_RADIUS = 3.0F;

    private final ResourceLocation spellId = new ResourceLocation("lanlatro", "fragmented_requiem");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(16)
            .build();

    public FragmentedRequiemSpell() {
        this.baseManaCost = 40;
        this.manaCostPerLevel = 6;
        this.baseSpellPower = 10;
        this.spellPowerPerLevel = 2;
        this.castTime = 15;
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
        return Optional.of(SoundEvents.f_144242_);
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        // There is no finish sound, and getCastFinishAnimation returns pass, so only the start
        // sound and ground-touch animation play.
        return Optional.empty();
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.TOUCH_GROUND_ANIMATION;
    }

    @Override
    public AnimationHolder getCastFinishAnimation() {
        return AnimationHolder.pass();
    }

    /**
     * Both allowLooting and allowCrafting return false, keeping this spell out of loot and
     * crafting.
     */
    @Override
    public boolean allowLooting() {
        return false;
    }

    @Override
    public boolean allowCrafting() {
        return false;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The tooltip calls the same damage and count helpers that onCast uses, so its numbers
        // match what is spawned.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getSwordDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.radius", Utils.stringTruncation(BASE_RADIUS, 1)),
                Component.m_237110_("ui.irons_spellbooks.projectile_count", Utils.stringTruncation(getSwordCount(spellLevel), 0))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Entities are spawned only on the server, while the base cast runs on either side.
        if (level instanceof ServerLevel serverLevel) {
            Vec3 targetCenter = getTargetCenter(serverLevel, caster);
            float damage = getSwordDamage(spellLevel, caster);
            int swordCount = getSwordCount(spellLevel);
            spawnSwordCircle(serverLevel, caster, targetCenter, damage, swordCount);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private Vec3 getTargetCenter(ServerLevel level, LivingEntity caster) {
        // The caster's x and z are combined with a y just above the lower edge of its bounding
        // box. findSpawnPoint then settles this point onto the ground.
        Vec3 casterCenter = new Vec3(caster.m_20185_(), caster.m_20191_().f_82289_ + 0.1, caster.m_20189_());
        return FragmentedSwordRainEntity.findSpawnPoint(level, casterCenter);
    }

    // Places swords evenly on a ring around the center, each with a ground marker
    private void spawnSwordCircle(ServerLevel level, LivingEntity caster, Vec3 center, float damage, int swordCount) {
        // A full turn divided by the count. Seven swords gives about 0.898 rad (51.4°) apart. The
        // count helper never returns below 7, so the division never meets zero.
        double angleStep = (Math.PI * 2.0) / swordCount;

        for (int i = 0; i < swordCount; i++) {
            double angle = angleStep * i;
            double x = center.f_82479_ + Math.cos(angle) * BASE_RADIUS;
            double z = center.f_82481_ + Math.sin(angle) * BASE_RADIUS;
            // Each ring point is passed through findSpawnPoint separately, starting at the
            // center's y, so swords on uneven ground each find their own height.
            Vec3 spawn = FragmentedSwordRainEntity.findSpawnPoint(level, new Vec3(x, center.f_82480_, z));

            // The marker's lifetime is totalLifetime, the same span the sword lives, so each
            // ground mark lasts as long as its sword.
            level.m_7967_(new BloodmarkMarkerEntity(
                    level,
                    spawn.f_82479_,
                    spawn.f_82480_,
                    spawn.f_82481_,
                    FragmentedSwordRainEntity.totalLifetime()
            ));

            FragmentedSwordRainEntity sword = new FragmentedSwordRainEntity(level, caster, spawn, damage);
            // The sword is given the resolved ground height of its own spawn point, not the
            // center's.
            sword.setGroundY((float) spawn.f_82480_);
            level.m_7967_(sword);
        }
    }

    private int getSwordCount(int spellLevel) {
        // 6 plus the level, clamped to 7..14. Level 1 gives 7 and level 5 gives 11, and a level of
        // 0 still gives 7.
        return Mth.m_14045_(6 + spellLevel, 7, 14);
    }

    private float getSwordDamage(int spellLevel, LivingEntity caster) {
        float power = getSpellPower(spellLevel, caster);
        // 90 percent of spell power plus a flat 2. A spell power of 20 gives 20.0 damage per
        // sword.
        return power * 0.9F + 2.0F;
    }
}
