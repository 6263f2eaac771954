/*
 * Casts a charged aqua-school spell that fires a SpellAnchorEntity, without hook mode, toward a
 * locked-on living target. The flow runs through two calls. checkPreCastConditions asks the Iron's
 * Spellbooks helper for a target within getRange, and the helper records it as
 * TargetEntityCastData in MagicData. onCast then resolves that target, aims the anchor at it, sets
 * its damage and adds it to the level. getDamage and getRange are shared between the cast and the
 * tooltip.
 */
package com.lanlatro.spells.aqua;

import com.lanlatro.compat.AquaCompat;
import com.lanlatro.entity.SpellAnchorEntity;
import com.lanlatro.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class CeraunusGraspSpell extends AbstractSpell {

    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "ceraunus_grasp");
    private final DefaultConfig defaultConfig;

    public CeraunusGraspSpell() {
        // The settings match the dash spell except for the longer 12-second cooldown.
        this.defaultConfig = (new DefaultConfig())
                .setMinRarity(SpellRarity.UNCOMMON)
                .setSchoolResource(AquaCompat.AQUA_SCHOOL)
                .setMaxLevel(6)
                .setCooldownSeconds(12.0D)
                .build();
        // Spell power doubles as damage, so these two power fields decide how hard the anchor hits
        // at each level.
        this.baseManaCost = 40;
        this.manaCostPerLevel = 5;
        this.baseSpellPower = 6;
        this.spellPowerPerLevel = 1;
        this.castTime = 15;
    }

    @Override
    public CastType getCastType() {
        // A LONG cast charges before onCast fires, matching the charge animation and cast-start
        // sound.
        return CastType.LONG;
    }

    public DefaultConfig getDefaultConfig() {
        return this.defaultConfig;
    }

    public ResourceLocation getSpellResource() {
        return this.spellId;
    }

    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.f_12517_);
    }

    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.f_12521_);
    }

    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_ANIMATION;
    }

    public AnimationHolder getCastFinishAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }

    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // The 0.2F tolerance is narrower than the dash spell's 0.35F. If no target is found within
        // range, the cast is refused and onCast never sees target data.
        return Utils.preCastTargetHelper(level, caster, playerMagicData, this, this.getRange(spellLevel), 0.2F);
    }

    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        ICastData iCastData = playerMagicData.getAdditionalCastData();
        // onCast relies on the data left by checkPreCastConditions. Without it, or if the target
        // has gone, only super.onCast runs. The cast to ServerLevel assumes a server-side call.
        if (iCastData instanceof TargetEntityCastData) {
            TargetEntityCastData targetData = (TargetEntityCastData)iCastData;
            LivingEntity targetEntity = targetData.getTarget((ServerLevel)level);
            if (targetEntity != null) {
                SpellAnchorEntity anchor = new SpellAnchorEntity((EntityType)ModEntityTypes.SPELL_ANCHOR.get(), level, caster);
                // Unlike the dash spell, hook mode is left unset, so the anchor keeps whatever
                // default its constructor gives.
                anchor.setHomingTarget(targetEntity);

                // Horizontal offsets start at the caster, but the vertical offset starts at the
                // anchor's own spawn position and ends at the target sampled at 0.5D.
                double dx = targetEntity.m_20185_() - caster.m_20185_();
                double dy = targetEntity.m_20227_(0.5D) - anchor.m_20186_();
                double dz = targetEntity.m_20189_() - caster.m_20189_();

                // The direction is passed as is, with 3.0F and 0.0F. The anchor is given its
                // damage before it is added to the level.
                anchor.m_6686_(dx, dy, dz, 3.0F, 0.0F);
                anchor.m_36781_(this.getDamage(spellLevel, caster));
                level.m_7967_(anchor);
            }
        }
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Two tooltip lines: damage, then distance, both shown to one decimal place.
        return List.of(Component.m_237110_("ui.irons_spellbooks.damage", new Object[]{Utils.stringTruncation(this.getDamage(spellLevel, caster), 1)}), Component.m_237110_("ui.irons_spellbooks.distance", new Object[]{Utils.stringTruncation((float)this.getRange(spellLevel), 1)}));
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        // Returns the caster-adjusted spell power unchanged as damage.
        return this.getSpellPower(spellLevel, caster);
    }

    private int getRange(int spellLevel) {
        // Each level adds 4: level 1 reaches 14, level 3 reaches 22, level 6 reaches 34.
        return 10 + spellLevel * 4;
    }
}
