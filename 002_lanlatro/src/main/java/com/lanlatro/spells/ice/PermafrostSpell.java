/*
 * Sets up an instant, self-cast ice spell. Each cast passes the level, the spell, the caster, the
 * PERMAFROST effect and a colour value to ElementalChargeActivation.activate, then runs the base
 * onCast. The tooltip lines come from spell power and two helpers that grow in a straight line
 * with level. Cost and power come from the constructor fields; rarity, school, max level and
 * cooldown come from the built DefaultConfig.
 */
package com.lanlatro.spells.ice;

import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.util.ElementalChargeActivation;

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

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class PermafrostSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "permafrost");

    /**
     * Rarity, school, a cap of 3 levels and a 40 second cooldown are set once here, and
     * getDefaultConfig returns this same instance.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SchoolRegistry.ICE_RESOURCE)
            .setMaxLevel(3)
            .setCooldownSeconds(40)
            .build();

    public PermafrostSpell() {
        this.manaCostPerLevel = 25;
        this.baseSpellPower = 30;
        this.spellPowerPerLevel = 8;
        this.castTime = 0;
        this.baseManaCost = 50;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The effect length casts spell power to int before multiplying by 20 ticks per second, so
        // a power of 30.7 becomes 30, which gives 600 ticks, or 30 seconds.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks((int) this.getSpellPower(spellLevel, caster) * 20, 1)),
                Component.m_237110_("attribute.modifier.plus.1", Utils.stringTruncation(getPercentSpellPower(spellLevel), 0), Component.m_237115_("attribute.irons_spellbooks.ice_spell_power")),
                Component.m_237110_("attribute.modifier.plus.0", Utils.stringTruncation(getColdDamage(spellLevel), 0), Component.m_237113_("Cold Damage"))
        );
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
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Activation comes first and super.onCast last, the same order the other spells here keep
        // around their own work.
        ElementalChargeActivation.activate(
                level, this, spellLevel, entity, ModMobEffects.PERMAFROST, 0x7B9DAD
        );
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * Shown as level times 5 percent: level 3 gives 3 × 0.05 × 100 = 15, printed with no decimals.
     */
    private float getPercentSpellPower(int spellLevel) { return spellLevel * 0.05f * 100.0f; }

    /**
     * Cold damage grows by 5 per level, so the top level, 3, shows 15.
     */
    private float getColdDamage(int spellLevel) {
        return 5.0f * spellLevel;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }
}
