/*
 * Defines an instant, self-cast spell. Its cast passes the EARTHBOUND effect to
 * ElementalChargeActivation.activate and then runs the base cast. The constructor sets the mana
 * and power numbers and builds the config once. The config uses the geo school when
 * gtbcs_geomancy_plus is loaded and evocation otherwise. getUniqueInfo builds the three tooltip
 * lines from spell power and from two private level-scaled helpers.
 */
package com.lanlatro.spells.geo;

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
import net.minecraftforge.fml.ModList;

public class EarthboundSpell extends AbstractSpell {
	private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "earthbound");
	/**
	 * This is only used when the gtbcs_geomancy_plus mod is present, because the school belongs to
	 * that mod.
	 */
	private final ResourceLocation geoSchool = ResourceLocation.m_214293_("gtbcs_geomancy_plus", "geo");

	private final DefaultConfig defaultConfig;

	public EarthboundSpell() {
		this.manaCostPerLevel = 25;
		this.baseSpellPower = 30;
		this.spellPowerPerLevel = 8;
		this.castTime = 0;
		this.baseManaCost = 50;
		ResourceLocation school = SchoolRegistry.EVOCATION_RESOURCE;
		// The mod check runs once, at construction. A spell built while the mod is absent keeps
		// evocation for its whole life.
		if (ModList.get().isLoaded("gtbcs_geomancy_plus")) {
			school = geoSchool;
		}
		this.defaultConfig = new DefaultConfig()
				.setMinRarity(SpellRarity.RARE)
				.setSchoolResource(school)
				.setMaxLevel(3)
				.setCooldownSeconds(40)
				.build();
	}

	@Override
	public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
		// The cast binds to getSpellPower's result before the multiply, so the fraction is dropped
		// first. For example, power 38.6 becomes 38, then 760 ticks, shown as 38 seconds. The
		// second and third lines show the private helpers: level 2 gives +10% geo spell power and
		// +4 armor.
		return List.of(Component.m_237110_("ui.irons_spellbooks.effect_length", new Object[] {Utils.timeFromTicks((int)getSpellPower(spellLevel, caster) * 20, 1)}), Component.m_237110_("attribute.modifier.plus.1", new Object[] {Utils.stringTruncation(this.getPercentSpellPower(spellLevel), 0), Component.m_237115_("attribute.gtbcs_geomancy_plus.geo_spell_power")}), Component.m_237110_("attribute.modifier.plus.0", new Object[] {Utils.stringTruncation(this.getArmor(spellLevel), 0), Component.m_237115_("attribute.name.generic.armor")}));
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
		// The effect is handed to the activation helper before super.onCast, so the base cast
		// bookkeeping runs after it. The number is passed through unchanged.
		ElementalChargeActivation.activate(level, this, spellLevel, entity, ModMobEffects.EARTHBOUND, 6701865);
		super.onCast(level, spellLevel, entity, castSource, playerMagicData);
	}



	private float getPercentSpellPower(int spellLevel) {
		// The fraction is scaled to a percentage for display: level 3 gives 0.15 × 100 = 15.
		return (float)spellLevel * 0.05F * 100.0F;
	}

	private float getArmor(int spellLevel) {
		// Two armor per level, used only in the tooltip here: level 3 gives 6.
		return (float)spellLevel * 2.0F;
	}

	@Override
	public AnimationHolder getCastStartAnimation() { return SpellAnimations.SELF_CAST_ANIMATION; }
}
