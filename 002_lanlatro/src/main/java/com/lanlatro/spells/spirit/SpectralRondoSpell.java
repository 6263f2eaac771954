/*
 * Sets up an instant spirit spell that spawns one controller entity, given a per-hit damage and
 * the caster's red-soul flag. The per-hit damage combines spell power with half of the caster's
 * weapon damage. The tooltip shows that damage with a fixed count of two hits. The same three
 * caster checks used in onCast by SoulfallJudgmentSpell are made here in checkPreCastConditions
 * instead.
 */
package com.lanlatro.spells.spirit;

import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.entity.SpectralRondoControllerEntity;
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

public class SpectralRondoSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "spectral_rondo");
    private final DefaultConfig defaultConfig;

    public SpectralRondoSpell() {
        this.baseManaCost = 46;
        this.manaCostPerLevel = 6;
        this.baseSpellPower = 9;
        this.spellPowerPerLevel = 2;
        this.castTime = 0;
        // The school is taken directly from the compat call instead of from a field.
        this.defaultConfig = new DefaultConfig().setMinRarity(SpellRarity.EPIC).setSchoolResource(MagicFromTheEastCompat.spiritSchoolOrEvocation()).setMaxLevel(8).setCooldownSeconds(20.0).build();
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
        return MagicFromTheEastCompat.getSpiritCastSound();
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.lanlatro.damage_per_hit", new Object[] {Utils.stringTruncation(this.getHitDamage(spellLevel, caster), 1)}),
                Component.m_237110_("ui.lanlatro.hits", new Object[] {Utils.stringTruncation(2, 0)}),
                Component.m_237110_("ui.lanlatro.max_total_damage", new Object[] {Utils.stringTruncation((double)(2 * this.getHitDamage(spellLevel, caster)), 1)}));
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        return caster.m_20096_() && !caster.m_20159_() && !caster.m_21255_();
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (level instanceof ServerLevel) {
            ServerLevel serverLevel = (ServerLevel)level;
            RedSoulVisuals.spawnSpiritCastPulse(serverLevel, caster);
            // Unlike the other controllers in these files, this one is constructed without an
            // entity type argument. The damage passed includes the weapon term as it stands at
            // cast time.
            serverLevel.m_7967_(new SpectralRondoControllerEntity(serverLevel, caster, this.getHitDamage(spellLevel, caster), RedSoulHelper.isActive(caster)));
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getHitDamage(int spellLevel, LivingEntity caster) {
        // Spell power times 0.28, plus half the weapon damage when a caster is present; a null
        // caster drops the weapon term. For example, power 20 with weapon damage 8 gives 5.6 + 4.0
        // = 9.6.
        return this.getSpellPower(spellLevel, caster) * 0.28f + (caster == null ? 0.0f : Utils.getWeaponDamage(caster) * 0.5f);
    }
}
