/*
 * Defines a long-cast lightning spell. After a 20-tick cast, onCast builds a LightningFieldEntity
 * around the caster with LightningFieldEffect.RADIUS, a level-based duration and a per-hit damage.
 * It then records this spell on the field through setDamageSpell and adds the field with m_7967_.
 * Duration gains 20 ticks per level on a 160-tick base, and damage is the inherited spell power.
 * getUniqueInfo shows the per-hit damage, the shared radius and the duration. Rarity starts at
 * epic, with five levels and a 30 second cooldown.
 */
package com.lanlatro.spells.lightning;

import com.lanlatro.effect.lightning.LightningFieldEffect;
import com.lanlatro.entity.LightningFieldEntity;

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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Long-cast lightning spell that plants a lightning field where the caster stands. Every
 * LightningFieldEntity.PULSE_INTERVAL ticks the field strikes the enemies inside it.
 */
public class LightningFieldSpell extends AbstractSpell {

    private final ResourceLocation spellId =
            ResourceLocation.m_214293_("lanlatro", "lightning_field");

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.LIGHTNING_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(30)
            .build();

    /**
     * castTime is 20 here, unlike the instant spells, to go with CastType.LONG. The other fields
     * feed AbstractSpell's cost and power calculations.
     */
    public LightningFieldSpell() {
        this.manaCostPerLevel = 15;
        this.baseSpellPower = 3;
        this.spellPowerPerLevel = 1;
        this.castTime = 20;
        this.baseManaCost = 70;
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
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_ANIMATION;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // The field is only built when f_46443_ is false.
        if (!level.f_46443_) {
            // The field uses the same radius as the Lightning Field effect.
            LightningFieldEntity field = new LightningFieldEntity(level, caster, LightningFieldEffect.RADIUS, getDuration(spellLevel), getDamage(spellLevel, caster));
            // Set before m_7967_, so the field already carries this spell when it is added.
            field.setDamageSpell(this);
            level.m_7967_(field);
        }

        // Runs after the spawn block whatever f_46443_ is.
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The damage line uses this mod's own lanlatro key. The radius and duration lines reuse
        // the base library's keys.
        return List.of(
                Component.m_237110_("ui.lanlatro.damage_per_hit", Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.radius", Utils.stringTruncation(LightningFieldEffect.RADIUS, 1)),
                Component.m_237110_("ui.irons_spellbooks.duration", Utils.timeFromTicks(getDuration(spellLevel), 1))
        );
    }

    /**
     * Damage of each pulse.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }

    /**
     * Level 1 lasts 180 ticks (9 s) and level 5 lasts 260 ticks (13 s).
     */
    private int getDuration(int spellLevel) {
        // For example, level 3 gives 160 + 60 = 220 ticks, which is 11 s.
        return 160 + spellLevel * 20;
    }
}
