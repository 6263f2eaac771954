/*
 * Defines a channeled spirit-school spell that picks a point up to 24 blocks along the caster's
 * view and hands the strike to a GraveSigilControllerEntity. On a server level, onCast plays a
 * cast pulse and works out the target point and damage. It also notes whether RedSoulHelper
 * reports the caster as active, then spawns the controller with all of these plus the look
 * direction. The controller is not given a sigil count; TOTAL_SIGILS appears only in the tooltip.
 */
package com.lanlatro.spells.spirit;

import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.entity.GraveSigilControllerEntity;
import com.lanlatro.registries.ModEntityTypes;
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class GraveSigilSpell extends AbstractSpell {
    /**
     * Shown as the projectile count in the tooltip; nothing else in this class reads it.
     */
    private static final int TOTAL_SIGILS = 9;

    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "grave_sigil");
    /**
     * Must stay declared above defaultConfig, because field initializers run top to bottom and the
     * config reads this value.
     */
    private final ResourceLocation spiritSchool = MagicFromTheEastCompat.spiritSchoolOrEvocation();
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(spiritSchool)
            .setMaxLevel(8)
            .setCooldownSeconds(18.0)
            .build();

    public GraveSigilSpell() {
        this.manaCostPerLevel = 7;
        this.baseManaCost = 42;
        this.baseSpellPower = 6;
        this.spellPowerPerLevel = 1;
        // 20 ticks, one second of channeling.
        this.castTime = 20;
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
        return MagicFromTheEastCompat.getSpiritCastSound();
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return MagicFromTheEastCompat.getSoundEvent("cast.generic.soul_cast");
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.TOUCH_GROUND_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The damage shown comes from getStrikeDamage, the same value passed to the controller, so
        // the tooltip matches the strike.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getStrikeDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.projectile_count", Utils.stringTruncation(TOTAL_SIGILS, 0))
        );
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (world instanceof ServerLevel serverLevel) {
            RedSoulVisuals.spawnSpiritCastPulse(serverLevel, caster);

            // The target point and look direction are read once, at cast time, and handed to the
            // controller.
            Vec3 targetPoint = getTargetPoint(world, caster);
            Vec3 look = caster.m_20154_();
            // RedSoulHelper.isActive is checked at cast time and passed as a flag next to the
            // damage.
            GraveSigilControllerEntity controller = new GraveSigilControllerEntity(
                    ModEntityTypes.GRAVE_SIGIL_CONTROLLER.get(),
                    serverLevel,
                    caster,
                    targetPoint,
                    look,
                    getStrikeDamage(spellLevel, caster),
                    RedSoulHelper.isActive(caster)
            );
            serverLevel.m_7967_(controller);
        }

        super.onCast(world, spellLevel, caster, castSource, playerMagicData);
    }

    private Vec3 getTargetPoint(Level world, LivingEntity caster) {
        // The filter rejects every entity, so no creature stops the ray; the location returned
        // comes from the 24-block segment that starts at the caster's eyes.
        HitResult hitResult = Utils.raycastForEntity(
                world,
                caster,
                caster.m_146892_(),
                caster.m_146892_().m_82549_(caster.m_20154_().m_82490_(24.0D)),
                true,
                0.0F,
                entity -> false
        );
        return hitResult.m_82450_();
    }

    private float getStrikeDamage(int spellLevel, LivingEntity caster) {
        // Adds a flat 2 on top of spell power: if getSpellPower returns 6, strikes deal 8.
        return getSpellPower(spellLevel, caster) + 2.0F;
    }
}
