/*
 * Defines a legendary fire spell with a one second charged cast that, on the server, spawns one
 * IncineratorJudgmentEntity carrying the damage and a fire element mode. getDamage feeds both the
 * tooltip and the spawned entity, adjusting spell power through the caster's FireElementContext.
 * onCast resolves the context a second time for the mode, so the damage and the mode come from
 * separate resolveForSpell calls.
 */
package com.lanlatro.spells.fire;

import com.lanlatro.entity.IncineratorJudgmentEntity;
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
 * Summons the five judgment swords behind the caster; they rise over the aimed target and plunge.
 * The fire variant (normal, soul or infernal) follows the caster's fire element.
 */
public class IncineratorJudgmentSpell extends AbstractSpell {
    /**
     * Registry id lanlatro:incinerator_judgment, returned by getSpellResource.
     */
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "incinerator_judgment");
    /**
     * Final but assigned in the constructor.
     */
    private final DefaultConfig defaultConfig;

    public IncineratorJudgmentSpell() {
        this.manaCostPerLevel = 20;
        this.baseManaCost = 80;
        this.baseSpellPower = 20;
        this.spellPowerPerLevel = 5;
        // 20 ticks of cast time, with the LONG cast type, make the one second charge.
        this.castTime = 20;
        // Five levels and a 35 second cooldown.
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.LEGENDARY)
                .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
                .setMaxLevel(5)
                .setCooldownSeconds(35)
                .build();
    }

    @Override
    public CastType getCastType() {
        // LONG pairs with the 20 tick castTime set in the constructor.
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
        // A vanilla sound event, shared with DevilTriggerSpell.
        return Optional.of(SoundEvents.f_11874_);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        // Charged-cast animation, in keeping with the LONG cast type.
        return SpellAnimations.ANIMATION_CHARGED_CAST;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Shows the full adjusted damage from getDamage, not the per-sword shares, to one decimal.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(this.getDamage(spellLevel, caster), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Runs on the server only, so the entity is created and added there and not also on the
        // client.
        if (!level.f_46443_) {
            // Resolved here for its mode alone; the damage argument resolves its own context
            // inside getDamage.
            FireElementContext context = FireElementContext.resolveForSpell(caster, this);
            // The entity's element mode follows the mode's order: 0 fire, 1 soul fire, 2 infernal.
            // It finds its own target along the caster's look.
            IncineratorJudgmentEntity judgment = new IncineratorJudgmentEntity(level, caster, this.getDamage(spellLevel, caster), context.mode().ordinal());
            // The entity is added to the level before the base cast handling runs.
            level.m_7967_(judgment);
        }
        // Base cast handling runs on both sides, outside the server check.
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * The main sword deals 70 percent of this and each secondary sword 20 percent.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        // Base spell power for this level and caster, before any element adjustment.
        float power = this.getSpellPower(spellLevel, caster);
        // With a null caster the element step is skipped and plain spell power is returned.
        if (caster == null) {
            return power;
        }
        // applySupportedDamage receives both the power and the caster, and its result is the final
        // damage.
        return FireElementContext.resolveForSpell(caster, this).applySupportedDamage(power, caster);
    }
}
