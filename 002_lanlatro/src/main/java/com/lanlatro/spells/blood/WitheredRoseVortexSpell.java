/*
 * Defines a long-cast blood-school spell that casts a ray up to 28 blocks ahead, drops the hit
 * point onto a solid surface beneath it, and spawns a WitheredRoseVortexEntity there. findGround
 * supplies the height. The private getters supply damage, radius, lifetime and wither settings to
 * both the entity and the tooltip, so the two stay in step. Each cast builds a fresh vortex, and
 * the spell keeps no state of its own.
 */
package com.lanlatro.spells.blood;

import com.lanlatro.config.Config;
import com.lanlatro.entity.WitheredRoseVortexEntity;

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
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class WitheredRoseVortexSpell extends AbstractSpell {
    /**
     * Ray length in blocks used by onCast to find where the vortex lands.
     */
    private static final double RANGE = 28.0D;

    private final ResourceLocation spellId = new ResourceLocation("lanlatro", "withered_rose_vortex");
    private final DefaultConfig defaultConfig;

    /**
     * The level cap of 5 in the config matches the 1–5 clamps in the lifetime and wither getters.
     */
    public WitheredRoseVortexSpell() {
        this.baseManaCost = 70;
        this.manaCostPerLevel = 16;
        this.baseSpellPower = 12;
        this.spellPowerPerLevel = 3;
        this.castTime = 28;
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.EPIC)
                .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
                .setMaxLevel(5)
                .setCooldownSeconds(24.0D)
                .build();
    }

    public CastType getCastType() {
        return CastType.LONG;
    }

    public DefaultConfig getDefaultConfig() {
        return this.defaultConfig;
    }

    public ResourceLocation getSpellResource() {
        return this.spellId;
    }

    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_CHARGED_CAST;
    }

    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundRegistry.HEARTSTOP_CAST.get());
    }

    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.f_12563_);
    }

    /**
     * Looting and crafting share one config flag with the other withered rose spells.
     */
    public boolean allowLooting() {
        return !Config.DISABLE_WITHERED_ROSE_SPELLS_CRAFTING_AND_LOOTING.get().booleanValue();
    }

    public boolean allowCrafting() {
        return !Config.DISABLE_WITHERED_ROSE_SPELLS_CRAFTING_AND_LOOTING.get().booleanValue();
    }

    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Lifetime is kept in ticks and divided by 20 to show seconds, so level 1 reads 6.0.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage",
                        new Object[] { Utils.stringTruncation(getDamagePerPulse(spellLevel, caster), 1) }),
                Component.m_237110_("ui.irons_spellbooks.radius",
                        new Object[] { Utils.stringTruncation(getRadius(spellLevel, caster), 1) }),
                Component.m_237110_("ui.irons_spellbooks.duration",
                        new Object[] { Utils.stringTruncation(getLifetimeTicks(spellLevel) / 20.0F, 1) }),
                Component.m_237110_("ui.irons_spellbooks.effect_length",
                        new Object[] { Utils.timeFromTicks(getWitherDuration(spellLevel), 1) }));
    }

    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource,
            MagicData playerMagicData) {
        // Spawning and the sound are skipped when this level flag is set; super.onCast runs in
        // both cases.
        if (!level.f_46443_) {
            // The filter accepts no entity, so only blocks or the end of the ray fix the target
            // point.
            HitResult hit = Utils.raycastForEntity(level, caster, caster.m_146892_(),
                    caster.m_146892_().m_82549_(caster.m_20154_().m_82490_(RANGE)), true, 0.0F, entity -> false);
            Vec3 target = hit.m_82450_();
            // Only the height is corrected; x and z stay at the hit point.
            double groundY = findGround(level, target);
            WitheredRoseVortexEntity vortex = new WitheredRoseVortexEntity(level, caster,
                    getDamagePerPulse(spellLevel, caster), getRadius(spellLevel, caster), getLifetimeTicks(spellLevel),
                    getWitherDuration(spellLevel), getWitherAmplifier(spellLevel));
            // The 0.04 lift places the vortex slightly above the found surface rather than at its
            // exact height.
            vortex.m_6034_(target.f_82479_, groundY + 0.04D, target.f_82481_);
            level.m_7967_(vortex);
            // The sound plays at ground height below the hit point.
            level.m_6263_(null, target.f_82479_, groundY, target.f_82481_, SoundEvents.f_12557_,
                    SoundSource.PLAYERS, 1.15F, 0.65F);
        }
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    // Scans down from just above the target for the top of the first block with a collision shape
    private double findGround(Level level, Vec3 target) {
        // Flooring picks the block column that contains the hit point, including for negative
        // coordinates.
        int x = Mth.m_14107_(target.f_82479_);
        int z = Mth.m_14107_(target.f_82481_);
        // Starting two blocks above the hit lets the scan find a surface that lies at or just
        // above the hit point.
        int startY = Mth.m_14107_(target.f_82480_) + 2;
        // The scan covers at most 13 positions, from startY down to startY − 12, and never goes
        // below one above the level's m_141937_ value. For example, a hit at y 64.3 gives startY
        // 66 and minY 54.
        int minY = Math.max(level.m_141937_() + 1, startY - 12);

        for (int y = startY; y >= minY; y--) {
            BlockState state = level.m_8055_(new BlockPos(x, y, z));
            // Any non-empty collision shape counts, and the returned height is the top of the
            // block cell (y + 1) even when the shape is shorter than a full block. With stone at y
            // 63 in the example above, the result is 64.0.
            if (!state.m_60812_(level, new BlockPos(x, y, z)).m_83281_()) {
                return y + 1.0D;
            }
        }
        // With no solid block in range, the raw hit height is used unchanged.
        return target.f_82480_;
    }

    private float getDamagePerPulse(int spellLevel, LivingEntity caster) {
        // For example, a spell power of 15 gives 2 + 5.1 = 7.1 per pulse.
        return 2.0F + getSpellPower(spellLevel, caster) * 0.34F;
    }

    private float getRadius(int spellLevel, LivingEntity caster) {
        float bloodPower = caster == null ? 1.0F : (float) getSchoolType().getPowerFor(caster);
        // The result is clamped to 4–7, and only blood power above 1.0 adds to it. At power 1.0,
        // level 1 gives 3.73, which is raised to the 4.0 floor, and level 5 gives 5.65. Level 5 at
        // power 2.0 gives 6.3. A null caster counts as power 1.0.
        return Mth.m_14036_(3.25F + spellLevel * 0.48F + Math.max(0.0F, bloodPower - 1.0F) * 0.65F, 4.0F, 7.0F);
    }

    private int getLifetimeTicks(int spellLevel) {
        // 120 ticks at level 1, rising to 200 ticks at level 5; higher levels add nothing more.
        return 120 + (Mth.m_14045_(spellLevel, 1, 5) - 1) * 20;
    }

    private int getWitherDuration(int spellLevel) {
        // 60 ticks at level 1, rising to 100 ticks at level 5.
        return 50 + Mth.m_14045_(spellLevel, 1, 5) * 10;
    }

    private int getWitherAmplifier(int spellLevel) {
        // This check is not clamped, so any level of 5 or more gets amplifier 1.
        return spellLevel >= 5 ? 1 : 0;
    }
}
