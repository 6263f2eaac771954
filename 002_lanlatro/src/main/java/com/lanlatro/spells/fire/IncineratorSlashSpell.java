/*
 * Defines a rare fire spell with no charge that spawns one IncineratorSlashEntity on the server,
 * passing it the caster and a damage value. getDamage serves both the tooltip and the spawn,
 * turning spell power into damage through the caster's FireElementContext. The low cost, short
 * cooldown and ten levels set it apart from the other fire spells.
 */
package com.lanlatro.spells.fire;

import com.lanlatro.entity.IncineratorSlashEntity;
import com.lanlatro.util.FireElementContext;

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
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Instant fire slash that stays in front of the caster for a second and strikes each enemy in it
 * once.
 */
public class IncineratorSlashSpell extends AbstractSpell {
    /**
     * Registry id lanlatro:incinerator_slash, returned by getSpellResource.
     */
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "incinerator_slash");
    /**
     * Final but assigned in the constructor.
     */
    private final DefaultConfig defaultConfig;

    /**
     * Spell power starts at 6 and gains 1 per level, the base for getDamage before the element
     * step.
     */
    public IncineratorSlashSpell() {
        this.manaCostPerLevel = 4;
        this.baseManaCost = 25;
        this.baseSpellPower = 6;
        this.spellPowerPerLevel = 1;
        this.castTime = 0;
        // Ten levels and a 6 second cooldown.
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.RARE)
                .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
                .setMaxLevel(10)
                .setCooldownSeconds(6)
                .build();
    }

    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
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
        // A vanilla sound event played at cast start.
        return Optional.of(SoundEvents.f_12317_);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        // One-handed horizontal swing animation.
        return SpellAnimations.ONE_HANDED_HORIZONTAL_SWING_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The tooltip shows the same element-adjusted value that onCast hands to the slash, to one
        // decimal.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(this.getDamage(spellLevel, caster), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Runs on the server only, so one slash entity is added there and not also on the client.
        if (!level.f_46443_) {
            // The slash places itself in front of the caster and follows it while it lasts.
            IncineratorSlashEntity slash = new IncineratorSlashEntity(level, caster, this.getDamage(spellLevel, caster));
            level.m_7967_(slash);
        }
        // Base cast handling runs on both sides, outside the server check.
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        // Base spell power for this level and caster.
        float power = this.getSpellPower(spellLevel, caster);
        // With a null caster the element adjustment is skipped and plain spell power is returned.
        if (caster == null) {
            return power;
        }
        // The context is resolved fresh on every call, both for the tooltip and for the cast.
        return FireElementContext.resolveForSpell(caster, this).applySupportedDamage(power, caster);
    }
}
