/*
 * Casts a two-second long spell whose lasting effect is run by a DesertWrathControllerEntity. On
 * completion, onCast computes damage and duration once and spawns one controller, passing it the
 * caster, those two values and the spell level. The tooltip uses the same getDamage and
 * getDuration helpers. It lists spellLevel itself as the projectile count, which is the same
 * number the controller receives.
 */
package com.lanlatro.spells.symmetry;

import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.entity.DesertWrathControllerEntity;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class DesertWrathSpell extends AbstractSpell {

    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "desert_wrath");
    private final ResourceLocation symmetrySchool = MagicFromTheEastCompat.symmetrySchoolOrIce();

    /**
     * LEGENDARY minimum rarity, five levels and a 60 second cooldown. symmetrySchool is declared
     * above this field, so it is already set when build() runs.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.LEGENDARY)
            .setSchoolResource(symmetrySchool)
            .setMaxLevel(5)
            .setCooldownSeconds(60.0)
            .build();

    /**
     * Power starts at 6 and grows by 1 per level; mana starts at 100 and grows by 20 per level.
     * The inherited getSpellPower and cost calculations read these fields.
     */
    public DesertWrathSpell() {
        this.manaCostPerLevel = 20;
        this.baseManaCost = 100;
        this.baseSpellPower = 6;
        this.spellPowerPerLevel = 1;
        this.castTime = 40; // 2 second cast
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
        return Optional.of(SoundEvents.f_12335_);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_RAISED_HAND;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.projectile_count", spellLevel),
                Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getDuration(spellLevel, caster), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource,
            MagicData playerMagicData) {
        // The controller is spawned only when level.f_46443_ is false. super.onCast below runs
        // either way.
        if (!level.f_46443_) {
            // Spawn controller entity which manages the effect
            DesertWrathControllerEntity controller = new DesertWrathControllerEntity((EntityType) ModEntityTypes.DESERT_WRATH_CONTROLLER.get(), level, caster, getDamage(spellLevel, caster), getDuration(spellLevel, caster), spellLevel);
            level.m_7967_(controller);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }
    
    /**
     * Duration is in ticks at 20 per second and ignores the caster. Level 1 gives 20 × (10 + 2) =
     * 240 ticks and level 5 gives 20 × 20 = 400.
     */
    private int getDuration(int spellLevel, LivingEntity caster) {
        return 20 * (10 + spellLevel * 2); // 10s base + 2s per level
    }
}
