/*
 * Sets up a holy spell that, after a long cast, links the caster to a chosen living target for a
 * time that grows with level. The target is picked before the cast begins and carried in the cast
 * data. onCast then reads it and passes both sides, the level, the duration and the GUARDIAN kind
 * to ConnectionEventHandler.createLink. The tooltip takes its link distance from the same handler
 * and its duration from getDuration, so it shows the values the cast uses.
 */
package com.lanlatro.spells.holy;

import com.lanlatro.capabilities.ConnectionKind;
import com.lanlatro.event.ConnectionEventHandler;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * One-step guardian link between the caster and a target. The caster is the link's owner, so it
 * is never shielded itself: hits aimed at the target are cancelled and taken by the caster
 * instead, and only the target gets the Guardian Connection effect.
 */
public class GuardianConnectionSpell extends AbstractSpell {
	private final ResourceLocation spellId = new ResourceLocation("lanlatro", "guardian_connection");
	private final DefaultConfig defaultConfig = new DefaultConfig()
			.setMinRarity(SpellRarity.EPIC)
			.setSchoolResource(SchoolRegistry.HOLY_RESOURCE)
			.setMaxLevel(5)
			.setCooldownSeconds(30)
			.build();

	/**
	 * Mana cost and power grow from these bases with each level; castTime is in ticks, so 15 is
	 * three quarters of a second.
	 */
	public GuardianConnectionSpell() {
		this.baseManaCost = 45;
		this.manaCostPerLevel = 10;
		this.baseSpellPower = 10;
		this.spellPowerPerLevel = 2;
		this.castTime = 15;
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

	/**
	 * The distance comes from the handler for this level and is truncated to a whole number; the
	 * duration uses the same helper that onCast passes to the link.
	 */
	@Override
	public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
		return List.of(
				Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getDuration(spellLevel), 1)),
				Component.m_237110_("ui.lanlatro.connection_max_distance", Utils.stringTruncation(ConnectionEventHandler.getConnectionMaxDistance(spellLevel), 0))
		);
	}

	@Override
	public AnimationHolder getCastStartAnimation() {
		return SpellAnimations.CHARGE_ANIMATION;
	}

	@Override
	public AnimationHolder getCastFinishAnimation() {
		return SpellAnimations.ANIMATION_INSTANT_CAST;
	}

	@Override
	public Optional<SoundEvent> getCastStartSound() {
		return Optional.of(SoundEvents.f_144243_);
	}

	@Override
	public Optional<SoundEvent> getCastFinishSound() {
		return Optional.of(SoundEvents.f_215671_);
	}

	/**
	 * Returning false stops the cast before it starts; 24 is the search range in blocks, and the
	 * target found here is what onCast reads back from the cast data.
	 */
	@Override
	public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
		return Utils.preCastTargetHelper(level, caster, playerMagicData, this, 24, 0.35F);
	}

	@Override
	public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
		// On the client, or when no target was stored, nothing is linked, but super.onCast still
		// runs.
		ICastData iCastData = playerMagicData.getAdditionalCastData();
		if (level instanceof ServerLevel serverLevel && iCastData instanceof TargetEntityCastData targetData) {
			LivingEntity target = targetData.getTarget(serverLevel);
			// The caster is the first side of the link and its owner; the target is the second
			// side, the one that is protected.
			if (target != null && target != caster && target.m_6084_()) {
				ConnectionEventHandler.createLink(serverLevel, caster, caster, target, spellLevel, getDuration(spellLevel), ConnectionKind.GUARDIAN);
			}
		}

		// Runs on every call, whether or not a link was made.
		super.onCast(level, spellLevel, caster, castSource, playerMagicData);
	}

	/**
	 * Link time in ticks: level 1 gives 240 (12 seconds) and level 5 gives 400 (20 seconds).
	 */
	public int getDuration(int spellLevel) {
		return 200 + spellLevel * 40;
	}
}
