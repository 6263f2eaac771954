/*
 * Casts an instant spell that fires one Axe_Blade_Entity. onCast takes the caster's look vector,
 * flattens it to the horizontal plane and builds the blade from it, the damage from getDamage and
 * the caster's m_146908_ value. It then positions the blade at the caster and adds it to the
 * level. getDamage returns the inherited getSpellPower unchanged, so the damage shown by
 * getUniqueInfo and the damage the blade carries come from the same calculation. The school is
 * read once from MagicFromTheEastCompat.symmetrySchoolOrIce() when the instance is built.
 */
package com.lanlatro.spells.symmetry;

import com.github.L_Ender.cataclysm.entity.projectile.Axe_Blade_Entity;
import com.lanlatro.compat.MagicFromTheEastCompat;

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

public class AxeCleaveSpell extends AbstractSpell {

    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "axe_cleave");
    private final ResourceLocation symmetrySchool = MagicFromTheEastCompat.symmetrySchoolOrIce();

    /**
     * Field initializers run top to bottom, so symmetrySchool must be declared above this field.
     * If the order were swapped, setSchoolResource would receive null.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(symmetrySchool)
            .setMaxLevel(8)
            .setCooldownSeconds(10.0)
            .build();

    /**
     * These values set spell power to 10 plus 2 per level, and mana to 30 plus 10 per level. The
     * inherited getSpellPower and cost logic read them, and getDamage returns that power as is.
     */
    public AxeCleaveSpell() {
        this.manaCostPerLevel = 10;
        this.baseManaCost = 30;
        this.baseSpellPower = 10;
        this.spellPowerPerLevel = 2;
        this.castTime = 0;
    }

    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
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
        return Optional.of(SoundEvents.f_12520_);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource,
            MagicData playerMagicData) {
        // The blade is built and added only when level.f_46443_ is false. super.onCast below runs
        // in both cases.
        if (!level.f_46443_) {
            float damage = getDamage(spellLevel, caster);

            // Direction
            Vec3 look = caster.m_20154_();
            // Project to horizontal plane
            look = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();

            // The constructor gets the horizontal components scaled by 3.0 and a vertical
            // component of 0, along with the damage and the caster's m_146908_ value.
            Axe_Blade_Entity axe = new Axe_Blade_Entity(
                    caster,
                    look.f_82479_ * 3.0,
                    0,
                    look.f_82481_ * 3.0,
                    level,
                    damage,
                    caster.m_146908_());

            // Placed at the caster's horizontal coordinates and 0.5 above its m_20186_ value.
            axe.m_6034_(caster.m_20185_(), caster.m_20186_() + 0.5, caster.m_20189_());

            // After positioning, the flattened look vector scaled by 3.0 is applied again through
            // m_20256_.
            axe.m_20256_(look.m_82490_(3.0));

            level.m_7967_(axe);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }
}
