/*
 * Implements a long-cast holy spell that places a CustodiaCaeliSigilEntity where the caster is
 * looking. During server pre-cast it ray-traces up to CAST_RANGE and snaps the hit to the ground.
 * It then shows a fading TargetedAreaEntity marker and stores the point as TargetAreaCastData.
 * When the cast completes, onCast reads that point back and spawns the sigil there with its
 * radius, lifetime, blessing duration and zero-based level. The tooltip shows fixed or
 * level-scaled bonuses from the private helpers.
 */
package com.lanlatro.spells.holy;

import com.lanlatro.entity.CustodiaCaeliSigilEntity;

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
import io.redspace.ironsspellbooks.entity.spells.target_area.TargetedAreaEntity;
import io.redspace.ironsspellbooks.spells.TargetAreaCastData;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class CustodiaCaeliSpell extends AbstractSpell {

	private static final float CAST_RANGE = 32.0F;
	private static final float SIGIL_RADIUS = 6.0F;
	/**
	 * The sigil itself lasts 360 ticks (18 seconds), the same at every level.
	 */
	private static final int SIGIL_DURATION_TICKS = 20 * 18;
	/**
	 * The blessing duration starts at 400 ticks for level 1 and adds 200 per further level,
	 * through getBlessingDuration.
	 */
	private static final int BLESSING_DURATION_BASE_TICKS = 20 * 20;
	private static final int BLESSING_DURATION_PER_LEVEL_TICKS = 20 * 10;

	private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "custodia_caeli");
	private final DefaultConfig defaultConfig = new DefaultConfig()
			.setMinRarity(SpellRarity.EPIC)
			.setSchoolResource(SchoolRegistry.HOLY_RESOURCE)
			.setMaxLevel(5)
			.setCooldownSeconds(180.0D)
			.build();

	public CustodiaCaeliSpell() {
		this.baseManaCost = 150;
		this.manaCostPerLevel = 0;
		// Spell power is zero, so all scaling here comes from the level-based helpers, not from
		// getSpellPower.
		this.baseSpellPower = 0;
		this.spellPowerPerLevel = 0;
		this.castTime = 45;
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
	public AnimationHolder getCastStartAnimation() {
		return SpellAnimations.TOUCH_GROUND_ANIMATION;
	}


	@Override
	public Optional<SoundEvent> getCastStartSound() {
		return Optional.of(SoundEvents.f_11739_);
	}

	@Override
	public Optional<SoundEvent> getCastFinishSound() {
		return Optional.of(SoundEvents.f_276532_);
	}

	@Override
	public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
		return List.of(
				Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getBlessingDuration(spellLevel), 1)),
				Component.m_237110_("attribute.modifier.plus.1", Utils.stringTruncation((float) getMaxHealthBonusPercent(), 0), Component.m_237115_(Attributes.f_22276_.m_22087_())),
				Component.m_237110_("attribute.modifier.plus.0", Utils.stringTruncation((float) getArmorBonus(spellLevel), 0), Component.m_237115_(Attributes.f_22284_.m_22087_())),
				Component.m_237110_("attribute.modifier.plus.0", Utils.stringTruncation((float) getArmorToughnessBonus(spellLevel), 1), Component.m_237115_(Attributes.f_22285_.m_22087_()))
		);
	}

	@Override
	public boolean allowLooting() {
		return true;
	}

	@Override
	public boolean allowCrafting() {
		return true;
	}

	@Override
	public void onServerPreCast(Level level, int spellLevel, LivingEntity entity, @Nullable MagicData playerMagicData) {
		super.onServerPreCast(level, spellLevel, entity, playerMagicData);
		// Without magic data no marker or cast data is created. onCast then recomputes the
		// position from where the caster looks at that moment.
		if (playerMagicData == null) {
			return;
		}

		Vec3 targetPos = getTargetedSigilPosition(level, entity);
		TargetedAreaEntity targetArea = TargetedAreaEntity.createTargetAreaEntity(level, targetPos, SIGIL_RADIUS, 0xFFF0A8);
		targetArea.setShouldFade(true);
		// The marker lasts castTime + 8 = 53 ticks, so it outlives the 45-tick cast before fading.
		targetArea.setDuration(this.castTime + 8);
		playerMagicData.setAdditionalCastData(new TargetAreaCastData(targetPos, targetArea));
	}

	@Override
	public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
		// Reusing the stored centre places the sigil under the marker even if the caster turned
		// during the cast. The ray trace is only a fallback.
		Vec3 targetPos = playerMagicData != null && playerMagicData.getAdditionalCastData() instanceof TargetAreaCastData castData
				? castData.getCenter()
				: getTargetedSigilPosition(level, entity);

		CustodiaCaeliSigilEntity custodiaCaeliSigil = new CustodiaCaeliSigilEntity(
				level,
				targetPos.f_82479_,
				targetPos.f_82480_,
				targetPos.f_82481_,
				entity,
				SIGIL_RADIUS,
				SIGIL_DURATION_TICKS,
				getBlessingDuration(spellLevel),
				spellLevel - 1
		);
		level.m_7967_(custodiaCaeliSigil);
		super.onCast(level, spellLevel, entity, castSource, playerMagicData);
	}

	private int getBlessingDuration(int spellLevel) {
		// Level 1 gives 400 ticks (20 seconds), and level 5 gives 400 + 4 × 200 = 1200 ticks (60
		// seconds).
		return BLESSING_DURATION_BASE_TICKS + ((spellLevel - 1) * BLESSING_DURATION_PER_LEVEL_TICKS);
	}

	private double getMaxHealthBonusPercent() {
		// The same 20% at every level, shown with no decimals in the tooltip.
		return 20.0D;
	}

	private double getArmorBonus(int spellLevel) {
		return 1.0D * spellLevel;
	}

	private double getArmorToughnessBonus(int spellLevel) {
		// Half a point per level: level 5 gives 2.5. This is why the tooltip formats toughness
		// with one decimal place.
		return 0.5D * spellLevel;
	}

	private Vec3 getTargetedSigilPosition(Level level, LivingEntity caster) {
		Vec3 start = caster.m_146892_();
		Vec3 end = start.m_82549_(caster.m_20154_().m_82490_(CAST_RANGE));
		// The ray stops at collider blocks and passes through fluids. If nothing is hit, the far
		// end 32 blocks out is used.
		BlockHitResult blockHitResult = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
		Vec3 hitLocation = blockHitResult.m_82450_();
		// The hit point is moved to nearby ground, with the 3 and 6 passed to the helper. It is
		// then raised 0.05 so the sigil sits just above that surface.
		return Utils.moveToRelativeGroundLevel(level, hitLocation, 3, 6).m_82520_(0.0D, 0.05D, 0.0D);
	}
}
