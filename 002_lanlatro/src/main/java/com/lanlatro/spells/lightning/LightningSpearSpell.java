/*
 * Defines a charged lightning spell that launches a SpellLightningSpearEntity from the caster
 * along the look vector. The spear carries the spell-power damage plus an area hit worth half of
 * that damage in a 3.0 radius, with its cloud switched off. The constructor's tuning fields feed
 * the inherited getSpellPower and mana cost calculations, and getDamage passes that power through
 * unchanged. Because both onCast and the tooltip use getDamage, the tooltip number matches the
 * damage the spear receives.
 */
package com.lanlatro.spells.lightning;

import com.lanlatro.entity.SpellLightningSpearEntity;
import com.lanlatro.registries.ModEntityTypes;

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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LightningSpearSpell extends AbstractSpell {

    /**
     * Returned by getSpellResource; the namespace and path pair is this spell's identifier.
     */
    private final ResourceLocation spellId =
            ResourceLocation.m_214293_("lanlatro", "lightning_spear");

    /**
     * Built once per instance: at most 10 levels, a 5 second cooldown and uncommon as the lowest
     * rarity.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.UNCOMMON)
            .setSchoolResource(SchoolRegistry.LIGHTNING_RESOURCE)
            .setMaxLevel(10)
            .setCooldownSeconds(5)
            .build();

    /**
     * These inherited fields set the cost and power scaling; castTime is the charge that the LONG
     * cast type waits through before onCast.
     */
    public LightningSpearSpell() {
        this.manaCostPerLevel = 5;
        this.baseSpellPower = 8;
        this.spellPowerPerLevel = 1;
        this.castTime = 15;
        this.baseManaCost = 40;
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
        return Optional.of(SoundRegistry.LIGHTNING_CAST.get());
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.f_12090_);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_ANIMATION;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // The spear is built and added only when f_46443_ is false, but super.onCast below runs
        // either way.
        if (!level.f_46443_) {
            Vec3 look = caster.m_20154_();

            // The spear starts at the caster's x and z, 0.1 below the m_20188_ height, and flies
            // along look.
            SpellLightningSpearEntity spear = new SpellLightningSpearEntity(
                    ModEntityTypes.SPELL_LIGHTNING_SPEAR.get(),
                    caster,
                    caster.m_20185_(),
                    caster.m_20188_() - 0.1,
                    caster.m_20189_(),
                    look,
                    getDamage(spellLevel, caster),
                    level
            );

            // Castable main-hit area spear: no terrain cloud by default.
            spear.setAreaDamage(getDamage(spellLevel, caster) * 0.5F);
            // Area damage calls getDamage a second time, so a spell power of 12 gives a 12 main
            // hit and a 6 area hit.
            spear.setAreaRadius(3.0F);
            spear.setSpawnCloud(false);

            // The spear is added only after its area settings are applied, so it enters the level
            // already configured.
            level.m_7967_(spear);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // A single tooltip line: damage truncated to one decimal.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getDamage(spellLevel, caster), 1))
        );
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }
}
