/*
 * Defines a long-cast blood-school spell that, once the cast completes, finds a ground point up to
 * 32 blocks ahead and spawns a FuneralBloomControllerEntity there. The entity receives every
 * tuning value that the private getters derive from spell level and caster. The same getters feed
 * getUniqueInfo, so the tooltip and the spawned entity stay in step as long as both keep calling
 * them. The spell keeps no state between casts; each cast builds a new controller.
 */
package com.lanlatro.spells.blood;

import com.lanlatro.config.Config;
import com.lanlatro.entity.FuneralBloomControllerEntity;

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

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FuneralBloomSpell extends AbstractSpell {
    /**
     * Length of the ray, in blocks, that onCast uses to pick the impact point.
     */
    private static final double RANGE = 32.0D;

    private final ResourceLocation spellId = new ResourceLocation("lanlatro", "funeral_bloom");
    private final DefaultConfig defaultConfig;

    /**
     * These costs, power values and cast time feed AbstractSpell getters such as getSpellPower.
     * The config caps the spell at level 5, which matches the 1–5 clamps in the tuning getters
     * below.
     */
    public FuneralBloomSpell() {
        this.baseManaCost = 50;
        this.manaCostPerLevel = 30;
        this.baseSpellPower = 1;
        this.spellPowerPerLevel = 1;
        this.castTime = 25;
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.LEGENDARY)
                .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
                .setMaxLevel(5)
                .setCooldownSeconds(42.0D)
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
     * Looting and crafting read the same config flag, so one setting turns both off together.
     */
    public boolean allowLooting() {
        return !Config.DISABLE_WITHERED_ROSE_SPELLS_CRAFTING_AND_LOOTING.get().booleanValue();
    }

    public boolean allowCrafting() {
        return !Config.DISABLE_WITHERED_ROSE_SPELLS_CRAFTING_AND_LOOTING.get().booleanValue();
    }

    /**
     * Duration is kept in ticks and divided by 20 to show seconds, so level 1 reads 12.0. The
     * wither length goes through timeFromTicks instead.
     */
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage",
                        new Object[] { Utils.stringTruncation(getImpactDamage(spellLevel, caster), 1) }),
                Component.m_237110_("ui.irons_spellbooks.radius",
                        new Object[] { Utils.stringTruncation(getRadius(spellLevel, caster), 1) }),
                Component.m_237110_("ui.irons_spellbooks.duration",
                        new Object[] { Utils.stringTruncation(getDuration(spellLevel) / 20.0F, 1) }),
                Component.m_237110_("ui.irons_spellbooks.effect_length",
                        new Object[] { Utils.timeFromTicks(getWitherDuration(spellLevel), 1) }));
    }

    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource,
            MagicData playerMagicData) {
        // Entity creation and the sound are skipped when this level flag is set; super.onCast
        // still runs afterwards on both paths.
        if (!level.f_46443_) {
            // The filter accepts no entity, so only blocks or the end of the ray decide where the
            // hit point lands.
            HitResult hit = Utils.raycastForEntity(level, caster, caster.m_146892_(),
                    caster.m_146892_().m_82549_(caster.m_20154_().m_82490_(RANGE)), true, 0.0F, entity -> false);
            // The raw hit point goes through the controller's groundPosition before spawning
            // rather than being used as it is.
            Vec3 impact = FuneralBloomControllerEntity.groundPosition(level, hit.m_82450_());
            FuneralBloomControllerEntity storm = new FuneralBloomControllerEntity(level, caster,
                    getRadius(spellLevel, caster), getDuration(spellLevel), getWaveInterval(spellLevel),
                    getTelegraphTicks(spellLevel), getMaxTargets(spellLevel), getImpactDamage(spellLevel, caster),
                    getWitherDuration(spellLevel), getWitherAmplifier(spellLevel));
            // The position is set before the entity is added to the level.
            storm.m_146884_(impact);
            level.m_7967_(storm);
            // The sound plays at the impact point, not at the caster.
            level.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, SoundEvents.f_12554_,
                    SoundSource.PLAYERS, 1.05F, 0.72F);
        }
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getRadius(int spellLevel, LivingEntity caster) {
        float bloodPower = caster == null ? 1.0F : (float) getSchoolType().getPowerFor(caster);
        // Spell level and blood power above 1.0 both widen the radius. Power below 1.0 adds
        // nothing, and the result is clamped to 10–15. At power 1.0, level 1 gives 10.32 and level
        // 5 gives 13.6; level 5 at power 2.0 gives 14.25. Level 0 would give 9.5 and is raised to
        // 10. A null caster counts as power 1.0.
        return Mth.m_14036_(9.5F + spellLevel * 0.82F + Math.max(0.0F, bloodPower - 1.0F) * 0.65F, 10.0F, 15.0F);
    }

    private int getDuration(int spellLevel) {
        // The level is clamped to 1–5, so level 1 lasts 240 ticks and level 5 lasts 320. Higher
        // levels add nothing more.
        return 240 + (Mth.m_14045_(spellLevel, 1, 5) - 1) * 20;
    }

    /**
     * The wave interval and telegraph time ignore the level, so every cast uses 20 and 8 ticks.
     */
    private int getWaveInterval(int spellLevel) {
        return 20;
    }

    private int getTelegraphTicks(int spellLevel) {
        return 8;
    }

    private int getMaxTargets(int spellLevel) {
        // Five targets at level 1, rising to nine at level 5.
        return 4 + Mth.m_14045_(spellLevel, 1, 5);
    }

    private float getImpactDamage(int spellLevel, LivingEntity caster) {
        // Linear in AbstractSpell's spell power; for example, a power of 5 gives 3 + 10 = 13
        // damage.
        return 3.0F + getSpellPower(spellLevel, caster) * 2.0F;
    }

    private int getWitherDuration(int spellLevel) {
        // 72 ticks at level 1, rising to 120 ticks at level 5.
        return 60 + Mth.m_14045_(spellLevel, 1, 5) * 12;
    }

    private int getWitherAmplifier(int spellLevel) {
        // This check is not clamped, so any level of 5 or more gets amplifier 1, and lower levels
        // get 0.
        return spellLevel >= 5 ? 1 : 0;
    }
}
