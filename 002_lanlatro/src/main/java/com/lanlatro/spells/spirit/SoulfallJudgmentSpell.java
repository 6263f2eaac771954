/*
 * Sets up a long-cast spirit spell that spawns a controller entity, but only if the caster passes
 * three state checks at cast time. The controller receives an impact damage, a per-blade damage
 * and the caster's red-soul flag. Both damages are fixed fractions of spell power from two private
 * helpers. The tooltip builds a maximum total from them: one impact plus three blade hits. The
 * state checks sit inside onCast, so a cast that fails them still reaches super.onCast without
 * spawning anything.
 */
package com.lanlatro.spells.spirit;

import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.entity.SoulfallJudgmentControllerEntity;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SoulfallJudgmentSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "soulfall_judgment");
    private final ResourceLocation spiritSchool = MagicFromTheEastCompat.spiritSchoolOrEvocation();
    private final DefaultConfig defaultConfig;

    public SoulfallJudgmentSpell() {
        this.baseManaCost = 52;
        this.manaCostPerLevel = 7;
        this.baseSpellPower = 10;
        this.spellPowerPerLevel = 2;
        this.castTime = 8;
        // Assigned after the field initializers, so spiritSchool is already set when the config
        // reads it.
        this.defaultConfig = new DefaultConfig().setMinRarity(SpellRarity.EPIC).setSchoolResource(this.spiritSchool).setMaxLevel(8).setCooldownSeconds(24.0).build();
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
        return MagicFromTheEastCompat.getSpiritCastSound();
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_RAISED_HAND;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.lanlatro.impact_damage", new Object[] {Utils.stringTruncation(this.getImpactDamage(spellLevel, caster), 1)}),
                Component.m_237110_("ui.lanlatro.damage_per_hit", new Object[] {Utils.stringTruncation(this.getBladeDamage(spellLevel, caster), 1)}),
                Component.m_237110_("ui.lanlatro.hits", new Object[] {3}),
                Component.m_237110_("ui.lanlatro.max_total_damage", new Object[] {Utils.stringTruncation(this.getImpactDamage(spellLevel, caster) + 3 * this.getBladeDamage(spellLevel, caster), 1)}));
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (level instanceof ServerLevel) {
            ServerLevel serverLevel = (ServerLevel)level;
            // If any of the three checks fails, neither the pulse nor the controller is spawned.
            // Execution still falls through to super.onCast below.
            if (caster.m_20096_() && !caster.m_20159_() && !caster.m_21255_()) {
                RedSoulVisuals.spawnSpiritCastPulse(serverLevel, caster);
                // Both damage values and the red-soul flag are computed here once and passed as
                // plain values.
                SoulfallJudgmentControllerEntity controller = new SoulfallJudgmentControllerEntity((EntityType)ModEntityTypes.SOULFALL_JUDGMENT_CONTROLLER.get(), serverLevel, caster, this.getImpactDamage(spellLevel, caster), this.getBladeDamage(spellLevel, caster), RedSoulHelper.isActive(caster));
                serverLevel.m_7967_(controller);
            }
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getImpactDamage(int spellLevel, LivingEntity caster) {
        // Twelve percent of spell power for the impact, against twenty-two percent for each blade
        // hit below.
        return this.getSpellPower(spellLevel, caster) * 0.12f;
    }

    private float getBladeDamage(int spellLevel, LivingEntity caster) {
        // For example, a spell power of 10 gives 2.2 per blade hit and 1.2 for the impact.
        return this.getSpellPower(spellLevel, caster) * 0.22f;
    }
}
