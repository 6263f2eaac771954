/*
 * Defines a long-cast blood-school spell that must lock onto a living, non-allied creature within
 * 26 blocks before casting begins, then places a WitheredHeartEntity on it when the cast finishes.
 * Utils.preCastTargetHelper runs the pre-cast check. onCast expects the chosen target back in the
 * cast data as TargetEntityCastData and resolves it on the server. Damage per pulse and duration
 * come from private getters that getUniqueInfo also uses for the tooltip.
 */
package com.lanlatro.spells.blood;

import com.lanlatro.config.Config;
import com.lanlatro.entity.WitheredHeartEntity;
import com.lanlatro.registries.ModEntityTypes;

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
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class WitheredHeartSpell extends AbstractSpell {
    /**
     * Targeting distance in blocks, shared by the pre-cast check and the tooltip.
     */
    private static final int RANGE = 26;

    private final ResourceLocation spellId = new ResourceLocation("lanlatro", "withered_heart");
    private final DefaultConfig defaultConfig;

    /**
     * The level cap of 5 in the config matches the 1–5 clamp in getDuration.
     */
    public WitheredHeartSpell() {
        this.baseManaCost = 55;
        this.manaCostPerLevel = 12;
        this.baseSpellPower = 9;
        this.spellPowerPerLevel = 2;
        this.castTime = 16;
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.EPIC)
                .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
                .setMaxLevel(5)
                .setCooldownSeconds(22.0D)
                .build();
    }

    public CastType getCastType() {
        return CastType.LONG;
    }

    public DefaultConfig getDefaultConfig() {
        return this.defaultConfig;
    }

    public ResourceLocation getSpellResource() {
        return this.spellId;
    }

    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_ANIMATION;
    }

    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundRegistry.HEARTSTOP_CAST.get());
    }

    public boolean allowLooting() {
        return !Config.DISABLE_WITHERED_ROSE_SPELLS_CRAFTING_AND_LOOTING.get().booleanValue();
    }

    public boolean allowCrafting() {
        return !Config.DISABLE_WITHERED_ROSE_SPELLS_CRAFTING_AND_LOOTING.get().booleanValue();
    }

    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // Returning false stops the cast from starting. The predicate rejects the caster itself,
        // any target that fails m_6084_, and any pair that DamageSources treats as friendly fire.
        return Utils.preCastTargetHelper(level, caster, playerMagicData, this, RANGE, 0.35F, true,
                target -> target != caster
                        && target.m_6084_()
                        && !DamageSources.isFriendlyFireBetween(caster, target));
    }

    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource,
            MagicData playerMagicData) {
        // Nothing is spawned off the server, but the early return still calls super.onCast, so it
        // runs exactly once on each path.
        if (!(level instanceof ServerLevel serverLevel)) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        // If the cast data is missing or of another type, no heart is placed, though super.onCast
        // still runs.
        if (playerMagicData.getAdditionalCastData() instanceof TargetEntityCastData targetData) {
            LivingEntity target = targetData.getTarget(serverLevel);
            // The target is looked up again after the 16-tick cast time and may now be null or no
            // longer valid, so the pre-cast conditions are checked a second time here.
            if (target != null
                    && target.m_6084_()
                    && target != caster
                    && !DamageSources.isFriendlyFireBetween(caster, target)) {
                // Replace any heart this caster already placed on the same target
                for (WitheredHeartEntity existing : serverLevel.m_142425_(ModEntityTypes.WITHERED_HEART.get(),
                        target.m_20191_().m_82400_(3.0D), entity -> entity.isOwnedBy(caster, target))) {
                    // Old hearts are discarded before the new one is spawned, so the search cannot
                    // catch the new heart. The search box is the target's bounds grown by 3
                    // blocks.
                    existing.m_146870_();
                }
                // Damage and duration are fixed at cast time from the current level and caster.
                WitheredHeartEntity curse = new WitheredHeartEntity(serverLevel, caster, target,
                        getDamagePerPulse(spellLevel, caster), getDuration(spellLevel));
                serverLevel.m_7967_(curse);
            }
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The distance line shows the constant range itself rather than a derived value.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage",
                        new Object[] { Utils.stringTruncation(getDamagePerPulse(spellLevel, caster), 1) }),
                Component.m_237110_("ui.irons_spellbooks.effect_length",
                        new Object[] { Utils.timeFromTicks(getDuration(spellLevel), 1) }),
                Component.m_237110_("ui.irons_spellbooks.distance",
                        new Object[] { Integer.valueOf(RANGE) }));
    }

    private float getDamagePerPulse(int spellLevel, LivingEntity caster) {
        // For example, a spell power of 11 gives 1.5 + 4.62 = 6.12 per pulse.
        return 1.5F + getSpellPower(spellLevel, caster) * 0.42F;
    }

    private int getDuration(int spellLevel) {
        // The level is clamped to 1–5, giving 160 ticks (8 s) at level 1 and 240 ticks (12 s) at
        // level 5.
        return (7 + Mth.m_14045_(spellLevel, 1, 5)) * 20;
    }
}
