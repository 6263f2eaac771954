/*
 * Fires a water spear projectile along the caster's look direction for a quick long-cast spell.
 * onCast builds a SpellWaterSpearEntity from the registered entity type and adds it to the level.
 * The spear is placed at the caster's x and z, just below the height from m_20188_. Its damage and
 * the tooltip both come straight from getSpellPower.
 */
package com.lanlatro.spells.aqua;

import com.lanlatro.compat.AquaCompat;
import com.lanlatro.entity.SpellWaterSpearEntity;
import com.lanlatro.registries.ModEntityTypes;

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
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WaterSpearSpell extends AbstractSpell {

    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "water_spear");

    /**
     * The spell allows up to 10 levels and has a 1.5 second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig().setMinRarity(SpellRarity.COMMON).setSchoolResource(AquaCompat.AQUA_SCHOOL).setMaxLevel(10).setCooldownSeconds(1.5).build();

    public WaterSpearSpell() {
        this.baseManaCost = 20;
        this.manaCostPerLevel = 5;
        // Spell power starts at 8 and gains 1 per level; getDamage passes getSpellPower through
        // unchanged.
        this.baseSpellPower = 8;
        this.spellPowerPerLevel = 1;
        this.castTime = 10;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
    }

    public DefaultConfig getDefaultConfig() {
        return this.defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return this.spellId;
    }

    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.f_12520_);
    }

    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.f_12517_);
    }

    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_ANIMATION;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // The spear is spawned only when f_46443_ is false; super.onCast runs on both sides
        // afterwards.
        if (!level.f_46443_) {
            Vec3 look = caster.m_20154_();
            // The spawn y is 0.1 below the value from m_20188_, and the look vector is passed as
            // the direction without scaling.
            SpellWaterSpearEntity spear = new SpellWaterSpearEntity(ModEntityTypes.SPELL_WATER_SPEAR.get(), caster, caster.m_20185_(), caster.m_20188_() - 0.1D, caster.m_20189_(), look, getDamage(spellLevel, caster), level);
            level.m_7967_(spear);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The tooltip shows the same damage value, truncated to one decimal.
        return List.of(Component.m_237110_("ui.irons_spellbooks.damage", new Object[] {Utils.stringTruncation(getDamage(spellLevel, caster), 1)}));
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        // Example: if getSpellPower returns 10, the spear carries a damage of 10.
        return getSpellPower(spellLevel, caster);
    }
}
