/*
 * Sets up an instant spirit spell that surrounds the caster with six dagger entities, thrown
 * outward at evenly spaced angles. onCast computes damage, lifetime and the red-soul flag once,
 * and spawnDaggers applies those values to every dagger. spawnDaggers also creates two hit maps
 * for each cast, and all six daggers share them. Lifetime grows with spell power between fixed
 * bounds, and the tooltip reads the same damage and lifetime helpers that the cast uses.
 */
package com.lanlatro.spells.spirit;

import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.entity.SoulReprisalDaggerEntity;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.util.RedSoulHelper;
import com.lanlatro.util.RedSoulVisuals;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SoulReprisalSpell extends AbstractSpell {
    private static final int DAGGER_COUNT = 6;
    /**
     * This base value is below MIN_LIFETIME_TICKS, so at low spell power the raw lifetime computed
     * in getDaggerLifetime falls under the lower bound.
     */
    private static final int BASE_LIFETIME_TICKS = 92;
    private static final int MIN_LIFETIME_TICKS = 112;
    private static final int MAX_LIFETIME_TICKS = 400;

    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "soul_reprisal");
    private final DefaultConfig defaultConfig;

    public SoulReprisalSpell() {
        this.baseManaCost = 38;
        this.manaCostPerLevel = 6;
        this.baseSpellPower = 8;
        this.spellPowerPerLevel = 2;
        this.castTime = 0;
        // The school comes straight from the compat call here instead of from a field.
        this.defaultConfig = new DefaultConfig().setMinRarity(SpellRarity.EPIC).setSchoolResource(MagicFromTheEastCompat.spiritSchoolOrEvocation()).setMaxLevel(8).setCooldownSeconds(18.0).build();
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
    public Optional<SoundEvent> getCastStartSound() {
        return MagicFromTheEastCompat.getSpiritCastSound();
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Damage per hit and lifetime come from the same helpers onCast uses. Utils.timeFromTicks
        // renders the lifetime as a time.
        return List.of(
                Component.m_237110_("ui.lanlatro.damage_per_hit", new Object[] {Utils.stringTruncation(this.getDaggerDamage(spellLevel, caster), 1)}),
                Component.m_237110_("ui.irons_spellbooks.projectile_count", new Object[] {Utils.stringTruncation(DAGGER_COUNT, 0)}),
                Component.m_237110_("ui.irons_spellbooks.effect_length", new Object[] {Utils.timeFromTicks(this.getDaggerLifetime(spellLevel, caster), 1)}));
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (level instanceof ServerLevel) {
            ServerLevel serverLevel = (ServerLevel)level;
            RedSoulVisuals.spawnSpiritCastPulse(serverLevel, caster);
            // Damage, lifetime and red-soul state are evaluated once per cast, then passed down so
            // all six daggers get identical values.
            this.spawnDaggers(serverLevel, caster, this.getDaggerDamage(spellLevel, caster), this.getDaggerLifetime(spellLevel, caster), RedSoulHelper.isActive(caster));
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private void spawnDaggers(ServerLevel level, LivingEntity caster, float damage, int lifetimeTicks, boolean redSoul) {
        // Hit bookkeeping shared by all daggers of this cast.
        Map<UUID, Integer> hits = new HashMap<>();
        // Both maps are created fresh on each call. Daggers from an earlier cast therefore never
        // write into this cast's counts.
        Map<UUID, Long> lastHits = new HashMap<>();

        // Passed to m_6686_ as the fourth argument, next to the direction components, with 0.0f as
        // the fifth.
        final float ORBIT_SPEED = 0.12f;

        // DAGGER_COUNT sets both the number of daggers and the angular step below. Changing it
        // keeps the ring even.
        for (int i = 0; i <DAGGER_COUNT; i++) {
            // The caster's m_146908_ value is converted to radians, and dagger i is offset from it
            // by i × 2π / 6, which is 60 degrees. For i = 0 to 5 this adds 0, 60, 120, 180, 240
            // and 300 degrees, covering the full circle with no two daggers at the same angle.
            double angle = Math.toRadians(caster.m_146908_()) + (i * Math.PI * 2.0 / DAGGER_COUNT);
            // Cosine and sine of the angle form a unit vector with a zero vertical part, so the
            // outward direction is level.
            Vec3 direction = new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
            // The start point is one unit up from the caster's m_20182_ position and 1.1 units out
            // along the direction. This places the six daggers on a ring around the caster.
            Vec3 spawnPosition = caster.m_20182_().m_82520_(0.0, 1.0, 0.0).m_82549_(direction.m_82490_(1.1D));
            SoulReprisalDaggerEntity dagger = new SoulReprisalDaggerEntity((EntityType)ModEntityTypes.SOUL_REPRISAL_DAGGER.get(), level);
            dagger.m_6034_(spawnPosition.f_82479_, spawnPosition.f_82480_, spawnPosition.f_82481_);
            // Every dagger receives the same two map instances. A hit by any dagger of this cast
            // is therefore recorded in one shared place.
            dagger.setCastBudget(hits, lastHits);
            // A fixed 12, the same for every level and every lifetime.
            dagger.setReturnTick(12);
            dagger.setSpellDamage(damage);
            dagger.setLifetimeTicks(lifetimeTicks);

            // Launch horizontally outward from the caster.
            dagger.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, ORBIT_SPEED, 0.0f);

            dagger.m_5602_(caster);
            dagger.setRed(redSoul);
            level.m_7967_(dagger);
        }
    }

    private float getDaggerDamage(int spellLevel, LivingEntity caster) {
        // Twenty-four percent of spell power per hit; for example, a spell power of 20 gives 4.8.
        return this.getSpellPower(spellLevel, caster) * 0.24f;
    }

    private int getDaggerLifetime(int spellLevel, LivingEntity caster) {
        float spiritSpellPower = this.getSpellPower(spellLevel, caster);
        // The raw value is 92 + 2 × power, rounded, and is then passed with the bounds 112 and
        // 400. Power 10 gives exactly 112. Power 30 gives 152. Power 154 reaches 400.
        return Mth.m_14045_(Math.round(BASE_LIFETIME_TICKS + spiritSpellPower * 2.0f), MIN_LIFETIME_TICKS, MAX_LIFETIME_TICKS);
    }
}
