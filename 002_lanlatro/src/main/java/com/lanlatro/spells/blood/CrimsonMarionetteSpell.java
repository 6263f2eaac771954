/*
 * Defines a long-cast blood-school spell that raycasts up to 26 blocks along the caster's look. It
 * turns the aim point into a centre through CrimsonMarionetteControllerEntity.groundPosition, then
 * builds a controller entity with a radius, a target cap and a final damage. The controller is
 * added to the level, and the sound played, only when captureTargets returns true; otherwise the
 * controller is discarded. The parent onCast runs in every case.
 */
package com.lanlatro.spells.blood;

import com.lanlatro.entity.CrimsonMarionetteControllerEntity;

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
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class CrimsonMarionetteSpell extends AbstractSpell {
    /**
     * Length of the aim ray in blocks.
     */
    private static final double RANGE = 26.0D;

    private final ResourceLocation spellId = new ResourceLocation("lanlatro", "crimson_marionette");
    /**
     * Sets legendary as the lowest rarity, five levels and a 38-second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.LEGENDARY)
            .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(38)
            .build();

    /**
     * Base power is 10 plus 2 per level, and base mana is 90 plus 18 per level; the cast time is
     * 32.
     */
    public CrimsonMarionetteSpell() {
        this.baseManaCost = 90;
        this.manaCostPerLevel = 18;
        this.baseSpellPower = 10;
        this.spellPowerPerLevel = 2;
        this.castTime = 32;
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
        return SpellAnimations.CHARGE_RAISED_HAND;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundRegistry.HEARTSTOP_CAST.get());
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.f_12563_);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The target count is passed as a raw int, while damage and radius are truncated to one
        // decimal.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(this.getFinalDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.radius", Utils.stringTruncation(this.getRadius(spellLevel, caster), 1)),
                Component.m_237110_("ui.lanlatro.targets", this.getMaxTargets(spellLevel))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Only the server builds the controller.
        if (level instanceof ServerLevel serverLevel) {
            Vec3 eye = caster.m_146892_();
            HitResult hit = Utils.raycastForBlock(level, eye, eye.m_82549_(caster.m_20154_().m_82490_(RANGE)), ClipContext.Fluid.NONE);
            Vec3 center = CrimsonMarionetteControllerEntity.groundPosition(level, hit.m_82450_());
            CrimsonMarionetteControllerEntity controller = new CrimsonMarionetteControllerEntity(serverLevel, caster, center, this.getRadius(spellLevel, caster), this.getMaxTargets(spellLevel), this.getFinalDamage(spellLevel, caster));
            // captureTargets runs before the entity is added, so a cast that captures nothing
            // spawns nothing.
            if (controller.captureTargets()) {
                serverLevel.m_7967_(controller);
                serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12522_, SoundSource.PLAYERS, 1.35F, 0.45F);
            }
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * 5.8 plus 0.55 per level, plus 0.6 per point of blood power above 1, clamped to 6..9.5. Power
     * below 1 is floored to no bonus. Level 3 with power 1.5 gives 5.8 + 1.65 + 0.3 = 7.75. A null
     * caster counts as power 1.
     */
    private float getRadius(int spellLevel, LivingEntity caster) {
        float bloodPower = caster == null ? 1.0F : (float) this.getSchoolType().getPowerFor(caster);
        return Mth.m_14036_(5.8F + (float) spellLevel * 0.55F + Math.max(0.0F, bloodPower - 1.0F) * 0.6F, 6.0F, 9.5F);
    }

    /**
     * 3 plus the level, clamped to 4..8. Levels 1 through 5 give 4 to 8, so the clamp only matters
     * for levels outside that range.
     */
    private int getMaxTargets(int spellLevel) {
        return Mth.m_14045_(3 + spellLevel, 4, 8);
    }

    /**
     * 3 plus 0.9 per point of spell power; for example, power 14 gives 15.6.
     */
    private float getFinalDamage(int spellLevel, LivingEntity caster) {
        return 3.0F + this.getSpellPower(spellLevel, caster) * 0.9F;
    }

    /**
     * Each damage source built through this override carries a lifesteal percent of 0.1.
     */
    @Override
    public SpellDamageSource getDamageSource(@Nullable Entity projectile, Entity attacker) {
        return super.getDamageSource(projectile, attacker).setLifestealPercent(0.1F);
    }
}
