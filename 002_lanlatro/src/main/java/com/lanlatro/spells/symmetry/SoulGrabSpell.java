/*
 * Casts a charged, targeted grab. checkPreCastConditions runs the target helper before casting,
 * and onCast reads the TargetEntityCastData back from MagicData. It resolves the target on the
 * server and spawns a SoulGrabControllerEntity that carries the caster, the target and a damage
 * value. getDamage supplies both that value and the tooltip's damage line, so what is shown
 * matches what is handed over.
 */
package com.lanlatro.spells.symmetry;

import com.github.L_Ender.cataclysm.init.ModSounds;
import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.entity.SoulGrabControllerEntity;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SoulGrabSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "soul_grab");
    private final ResourceLocation symmetrySchool = MagicFromTheEastCompat.symmetrySchoolOrIce();
    private final DefaultConfig defaultConfig;

    /**
     * symmetrySchool is already set by its field initializer when it is passed here. Levels go up
     * to 8, with a 15 second cooldown.
     */
    public SoulGrabSpell() {
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.RARE)
                .setSchoolResource(symmetrySchool)
                .setMaxLevel(8)
                .setCooldownSeconds(15)
                .build();

        this.manaCostPerLevel = 5;
        this.baseManaCost = 30;
        this.baseSpellPower = 8;
        this.spellPowerPerLevel = 2;
        // The non-zero cast time goes with the LONG cast type returned by getCastType.
        this.castTime = 15;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
    }

    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }

    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(ModSounds.MALEDICTUS_LEAP.get());
    }

    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The damage line uses the same getDamage value that onCast hands to the controller,
        // formatted through Utils.stringTruncation with 1.
        return List.of(Component.m_237110_("ui.irons_spellbooks.damage", new Object[]{Utils.stringTruncation(getDamage(spellLevel, caster), 1)}));
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // The helper's result decides whether casting starts. onCast later depends on the
        // TargetEntityCastData kept in playerMagicData.
        return Utils.preCastTargetHelper(level, caster, playerMagicData, this, 24, 0.35F);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        ICastData castData = playerMagicData.getAdditionalCastData();
        // Any other cast data, or none, skips the grab, but the call still reaches super.onCast
        // below.
        if (castData instanceof TargetEntityCastData targetData) {
            // The cast to ServerLevel requires onCast to run on the server; a client Level here
            // would throw ClassCastException.
            LivingEntity target = targetData.getTarget((ServerLevel) level);
            if (target != null) {
                // The controller receives the damage as a float computed at this moment from the
                // spell level and the caster.
                SoulGrabControllerEntity controller = new SoulGrabControllerEntity(
                        (EntityType) ModEntityTypes.SOUL_GRAB_CONTROLLER.get(),
                        level,
                        caster,
                        target,
                        getDamage(spellLevel, caster)
                );
                level.m_7967_(controller);
            }
        }
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        // Damage is the plain value from AbstractSpell.getSpellPower, which uses baseSpellPower 8
        // and spellPowerPerLevel 2 together with the caster.
        return getSpellPower(spellLevel, caster);
    }
}
