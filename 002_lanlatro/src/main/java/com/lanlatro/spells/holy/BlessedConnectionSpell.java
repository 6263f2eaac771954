/*
 * Implements a two-step holy spell that links two living entities. The first successful cast
 * stores the target in the caster's ConnectionPendingCastData, with an expiry RECAST_WINDOW_TICKS
 * ahead, and grants a recast. A second cast on a different living target, while that pending data
 * is still active, calls ConnectionEventHandler.createLink with both targets. The pending data is
 * fetched and written back through ConnectionDataHelper, and only ServerPlayer casters get this
 * logic. The target comes from the TargetEntityCastData set up by checkPreCastConditions.
 */
package com.lanlatro.spells.holy;

import com.lanlatro.capabilities.ConnectionDataHelper;
import com.lanlatro.capabilities.ConnectionKind;
import com.lanlatro.capabilities.ConnectionPendingCastData;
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
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class BlessedConnectionSpell extends AbstractSpell {

	/**
	 * One window serves both the pending-target expiry and the RecastInstance lifetime, so the two
	 * lapse together.
	 */
	private static final int RECAST_WINDOW_TICKS = 100;

	private final ResourceLocation spellId = new ResourceLocation("lanlatro", "blessed_connection");
	private final DefaultConfig defaultConfig = new DefaultConfig()
			.setMinRarity(SpellRarity.EPIC)
			.setSchoolResource(SchoolRegistry.HOLY_RESOURCE)
			.setMaxLevel(5)
			.setCooldownSeconds(30)
			.build();

	public BlessedConnectionSpell() {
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

	@Override
	public int getRecastCount(int spellLevel, LivingEntity entity) {
		// The count is the same at every level. markFirstTarget passes it into the RecastInstance
		// it creates.
		return 2; // has 2nd bonus cast
	}

	@Override
	public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
		// The share fraction is turned into a percentage: level 3 gives 0.30 × 100 = 30% healing.
		// The distance line comes straight from ConnectionEventHandler for the same level.
		return List.of(
				Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getDuration(spellLevel), 1)),
				Component.m_237110_("attribute.modifier.plus.1", Utils.stringTruncation(this.getSharePercent(spellLevel) * 100.0F, 0), Component.m_237115_("ui.lanlatro.healing")),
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

	@Override
	public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
		// onCast depends on the TargetEntityCastData this helper stores. The 24 and 0.35F are
		// passed through as they are.
		return Utils.preCastTargetHelper(level, caster, playerMagicData, this, 24, 0.35F);
	}

	@Override
	public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
		ICastData iCastData = playerMagicData.getAdditionalCastData();
		// On the client, or when no entity target was recorded, nothing is linked and only the
		// base cast runs.
		if (!(level instanceof ServerLevel serverLevel) || !(iCastData instanceof TargetEntityCastData targetData)) {
			super.onCast(level, spellLevel, caster, castSource, playerMagicData);
			return;
		}

		LivingEntity second = targetData.getTarget(serverLevel);
		// A missing target, the caster itself, or a target failing m_6084_ leaves any pending
		// first target as it was.
		if (second == null || second == caster || !second.m_6084_()) {
			super.onCast(level, spellLevel, caster, castSource, playerMagicData);
			return;
		}

		// Casters that are not ServerPlayer skip the pairing logic entirely, but still reach
		// super.onCast.
		if (caster instanceof ServerPlayer serverPlayer) {
			ConnectionPendingCastData pending = ConnectionDataHelper.getPendingCastData(serverPlayer);
			// Pending data counts only if it is active at the current m_46467_ and its kind is
			// BLESSED. Data of another kind is treated as absent, and markFirstTarget then
			// overwrites it.
			if (pending.isActive(level.m_46467_()) && pending.getKind() == ConnectionKind.BLESSED) {
				UUID firstId = pending.getFirstTargetUuid();
				LivingEntity first = getLivingTarget(serverLevel, firstId);
				// The pending data is cleared and saved before linking, so the next cast starts a
				// new pair whatever happens below.
				pending.clear();
				ConnectionDataHelper.setPendingCastData(serverPlayer, pending);

				// If the stored first target has gone, fails m_6084_, or is the same entity as the
				// new one, the new target becomes the first target of a fresh pair instead.
				if (first != null && first.m_6084_() && first != second) {
					ConnectionEventHandler.createLink(serverLevel, caster, first, second, spellLevel, getDuration(spellLevel), ConnectionKind.BLESSED);
				}
				else {
					markFirstTarget(serverLevel, serverPlayer, playerMagicData, second, spellLevel, castSource, pending);
				}
			}
			else {
				markFirstTarget(serverLevel, serverPlayer, playerMagicData, second, spellLevel, castSource, pending);
			}
		}

		super.onCast(level, spellLevel, caster, castSource, playerMagicData);
	}

	private void markFirstTarget(ServerLevel level, ServerPlayer caster, MagicData playerMagicData, LivingEntity target, int spellLevel, CastSource castSource, ConnectionPendingCastData pending) {
		// The expiry is absolute: a cast at m_46467_ 1000 stays pending until 1100.
		pending.set(target.m_20148_(), spellLevel, level.m_46467_() + RECAST_WINDOW_TICKS, ConnectionKind.BLESSED);
		ConnectionDataHelper.setPendingCastData(caster, pending);

		// Re-marking a target while a recast already exists does not add a second RecastInstance.
		if (!playerMagicData.getPlayerRecasts().hasRecastForSpell(getSpellId())) {
			RecastInstance recast = new RecastInstance(getSpellId(), spellLevel, getRecastCount(spellLevel, target), RECAST_WINDOW_TICKS, castSource, null);
			playerMagicData.getPlayerRecasts().addRecast(recast, playerMagicData);
		}

		double tx = target.m_20185_();
		// The effect is centred at the target's Y plus half of m_20206_.
		double ty = target.m_20186_() + target.m_20206_() * 0.5F;
		double tz = target.m_20189_();
		BlastwaveParticleOptions gildedOrbitalFx = new BlastwaveParticleOptions(1.0F, 0.95F, 0.55F, 0.72F);
		MagicManager.spawnParticles(level, gildedOrbitalFx, tx, ty, tz, 1, 0.0, 0.0, 0.0, 0.0, true);
		BlastwaveParticleOptions radiantCoreFx = new BlastwaveParticleOptions(1.0F, 0.98F, 0.82F, 0.45F);
		// A second blastwave is spawned 0.02 above the first, at the same point, with its own
		// parameters.
		MagicManager.spawnParticles(level, radiantCoreFx, tx, ty + 0.02, tz, 1, 0.0, 0.0, 0.0, 0.0, true);
	}

	private LivingEntity getLivingTarget(ServerLevel level, UUID targetId) {
		if (targetId == null) {
			return null;
		}
		// A UUID that resolves to nothing, or to a non-living entity, gives null, and onCast
		// treats that as an invalid first target.
		return level.m_8791_(targetId) instanceof LivingEntity living ? living : null;
	}

	public int getDuration(int spellLevel) {
		// 200 ticks plus 40 per level: level 1 gives 240 ticks and level 5 gives 400 ticks.
		return 200 + spellLevel * 40;
	}

	public float getSharePercent(int spellLevel) {
		// Ten percent per level as a fraction: level 5 gives 0.5.
		return spellLevel * 0.10F;
	}
}
