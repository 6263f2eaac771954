/*
 * Channelled lullaby that heals nearby players in pulses and wraps the caster in a particle aura.
 * Both server callbacks work out elapsed ticks as the cast duration minus the time remaining.
 * onCast turns that into a pulse index, one per 10 ticks, for applyPulse, while onServerCastTick
 * drives spawnAuraParticles. applyPulse gathers eligible players, posts a SpellHealEvent, heals
 * them, adds the optional sleepy effect and plays a note whose pitch steps through MELODY_PITCHES.
 * The pulse index also sets the colour, rotation and ribbon pattern of each visual, and
 * SoundCompat supplies the school, harp sound, sleepy effect and note particle.
 */
package com.lanlatro.spells.sound;

import com.lanlatro.compat.SoundCompat;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.events.SpellHealEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class ComfortingLullabySpell extends AbstractSpell {
    private static final double TWO_PI = 6.283185307179586;
    /**
     * Sleepy effect length per pulse, shown as 3 seconds in the tooltip.
     */
    private static final int SLEEPY_DURATION_TICKS = 60;
    /**
     * Radius at level 1; each further level adds RADIUS_PER_LEVEL, so level 4 reaches 7.0 blocks.
     */
    private static final float BASE_RADIUS = 5.5F;
    private static final float RADIUS_PER_LEVEL = 0.5F;
    /**
     * Each pulse heals a quarter of spell power: a power of 5 heals 1.25.
     */
    private static final float HEALING_MULTIPLIER = 0.25F;
    /**
     * Dust colours, as RGB floats plus size, shared by the aura, the pulse ring, the player
     * spirals and the ribbons.
     */
    private static final DustParticleOptions MELODY_DUST = new DustParticleOptions(new Vector3f(0.25f, 0.92f, 0.82f), 0.9f);
    private static final DustParticleOptions HEALING_DUST = new DustParticleOptions(new Vector3f(1.0f, 0.78f, 0.28f), 0.85f);
    private static final DustParticleOptions COMFORT_DUST = new DustParticleOptions(new Vector3f(0.52f, 0.78f, 1.0f), 0.75f);
    /**
     * Eight-note pitch sequence, one note per pulse, wrapped with floorMod.
     */
    private static final float[] MELODY_PITCHES = {0.89f, 1.0f, 1.12f, 1.0f, 1.19f, 1.12f, 1.0f, 0.94f};

    private final ResourceLocation spellId = new ResourceLocation("lanlatro", "comforting_lullaby");
    private final DefaultConfig defaultConfig;

    /**
     * Long 120-tick cast at low mana cost, 3 plus 1 per level; spell power is also 3 plus 1 per
     * level.
     */
    public ComfortingLullabySpell() {
        this.baseManaCost = 3;
        this.manaCostPerLevel = 1;
        this.baseSpellPower = 3;
        this.spellPowerPerLevel = 1;
        this.castTime = 120;
        // Built in the constructor, so the school resource is whatever SoundCompat returns when
        // the spell is created.
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.EPIC)
                .setSchoolResource(SoundCompat.alshanexSchoolOrEvocation())
                .setMaxLevel(4)
                .setCooldownSeconds(26.0)
                .build();
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.healing", Utils.stringTruncation(getHealing(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.radius", Utils.stringTruncation(getRadius(spellLevel), 1)),
                Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(SLEEPY_DURATION_TICKS, 1))
        );
    }

    @Override
    public CastType getCastType() {
        return CastType.CONTINUOUS;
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
        // Uses the harp sound from SoundCompat and falls back to a vanilla sound event when that
        // Optional is empty.
        return SoundCompat.getHarpWaveSound()
                .or(() -> Optional.of(SoundEvents.f_12212_.m_203334_()));
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.empty();
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_CONTINUOUS_CAST;
    }

    @Override
    public boolean allowLooting() {
        return false;
    }

    @Override
    public boolean allowCrafting() {
        return false;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (level instanceof ServerLevel serverLevel) {
            // Clamped at zero so the pulse index is never negative; 35 elapsed ticks gives pulse
            // 3.
            int elapsedTicks = Math.max(0, playerMagicData.getCastDuration() - playerMagicData.getCastDurationRemaining());
            applyPulse(serverLevel, spellLevel, caster, elapsedTicks / 10);
        }
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    @Override
    public void onServerCastTick(Level level, int spellLevel, LivingEntity caster, @Nullable MagicData playerMagicData) {
        // Without magic data there is no cast duration to time the aura, so the tick is skipped.
        if (!(level instanceof ServerLevel serverLevel) || playerMagicData == null) {
            return;
        }
        int elapsedTicks = Math.max(0, playerMagicData.getCastDuration() - playerMagicData.getCastDurationRemaining());
        spawnAuraParticles(serverLevel, caster, getRadius(spellLevel), elapsedTicks);
    }

    private void applyPulse(ServerLevel level, int spellLevel, LivingEntity caster, int pulseIndex) {
        float radius = getRadius(spellLevel);
        double radiusSqr = radius * radius;
        float healing = getHealing(spellLevel, caster);
        // Candidates come from the caster's box grown by radius and are then trimmed to a sphere
        // by comparing squared distance with radiusSqr. They are copied into an ArrayList so the
        // caster can be appended.
        List<Player> players = new ArrayList<>(level.m_6443_(
                Player.class,
                caster.m_20191_().m_82400_(radius),
                player -> canReceiveLullaby(player) && player.m_20280_(caster) <= radiusSqr));
        // The caster joins only as a player that passes canReceiveLullaby and is not already in
        // the list, so it is never healed twice in one pulse.
        if (caster instanceof Player casterPlayer && canReceiveLullaby(casterPlayer) && !players.contains(casterPlayer)) {
            players.add(casterPlayer);
        }

        // The ring wave is drawn even when no player qualifies.
        spawnPulseWave(level, caster, radius, pulseIndex);
        for (Player player : players) {
            // The event is posted before the heal, once for each target, including the caster.
            MinecraftForge.EVENT_BUS.post(new SpellHealEvent(caster, player, healing, getSchoolType()));
            player.m_5634_(healing);
            // Applied only when SoundCompat provides the effect; otherwise healing goes ahead
            // without it.
            SoundCompat.getSleepyEffect().ifPresent(effect ->
                    player.m_7292_(new MobEffectInstance(effect, SLEEPY_DURATION_TICKS, 0, false, true, true)));
            spawnPlayerPulse(level, caster, player, pulseIndex);
        }
        // Pulse 9 maps to index 1, pitch 1.0; the note plays at the caster on every pulse.
        float pitch = MELODY_PITCHES[Math.floorMod(pulseIndex, MELODY_PITCHES.length)];
        level.m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(), SoundEvents.f_12212_.m_203334_(), SoundSource.PLAYERS, 0.9F, pitch);
    }

    /**
     * Shared eligibility test for area targets and the caster. All three checks must pass,
     * including the health comparison, or the player gets no heal, effect or particles that pulse.
     */
    private boolean canReceiveLullaby(Player player) {
        return player.m_6084_() && !player.m_5833_() && player.m_21223_() < player.m_21233_();
    }

    private void spawnAuraParticles(ServerLevel level, LivingEntity caster, float radius, int elapsedTicks) {
        // Runs only on every fourth elapsed tick.
        if (elapsedTicks % 4 != 0) {
            return;
        }
        double phase = elapsedTicks * 0.11D;
        // The outer ring radius swells and shrinks by up to 1.8 percent.
        double breathing = 1.0D + Math.sin(elapsedTicks * 0.22D) * 0.018D;
        spawnOrbit(level, caster, radius * 0.96D * breathing, phase, 12, MELODY_DUST, 0.08D);
        // The inner ring turns the opposite way at 1.35 times the speed.
        spawnOrbit(level, caster, radius * 0.67D, -phase * 1.35D, 8, COMFORT_DUST, 0.13D);

        // Two notes orbit half a turn apart, at different heights and radii.
        for (int i = 0; i < 2; i++) {
            double angle = phase * 1.8D + i * Math.PI;
            double orbitRadius = 0.8D + i * 0.18D;
            level.m_8767_(SoundCompat.getMusicalParticle(),
                    caster.m_20185_() + Math.cos(angle) * orbitRadius,
                    caster.m_20186_() + 0.65D + i * 0.75D,
                    caster.m_20189_() + Math.sin(angle) * orbitRadius,
                    1, 0.0D, 0.025D, 0.0D, 0.0D);
        }

        // Every eighth tick, which is every other aura pass, adds a small burst at the feet.
        if (elapsedTicks % 8 == 0) {
            level.m_8767_(ParticleTypes.f_123810_, caster.m_20185_(), caster.m_20186_() + 0.15D, caster.m_20189_(),
                    2, 0.28D, 0.04D, 0.28D, 0.015D);
        }
    }

    /**
     * Places points evenly around a horizontal circle starting at phase, each with a vertical
     * ripple of at most 0.025 blocks.
     */
    private void spawnOrbit(ServerLevel level, LivingEntity caster, double radius, double phase, int points, ParticleOptions particle, double height) {
        for (int i = 0; i < points; i++) {
            double angle = phase + (TWO_PI * i / points);
            level.m_8767_(particle,
                    caster.m_20185_() + Math.cos(angle) * radius,
                    caster.m_20186_() + height + Math.sin(angle * 3.0D + phase) * 0.025D,
                    caster.m_20189_() + Math.sin(angle) * radius,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    private void spawnPulseWave(ServerLevel level, LivingEntity caster, float radius, int pulseIndex) {
        // Even pulses are healing beats in warm colours; odd pulses use the cool melody palette.
        boolean healingBeat = (pulseIndex & 1) == 0;
        level.m_8767_(new BlastwaveParticleOptions(healingBeat ? 0.98F : 0.28F, healingBeat ? 0.78F : 0.94F, healingBeat ? 0.30F : 0.84F, radius * 0.95F),
                caster.m_20185_(), caster.m_20186_() + 0.07D, caster.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);

        ParticleOptions edgeParticle = healingBeat ? HEALING_DUST : MELODY_DUST;
        // The edge ring turns 0.37 radians per pulse, so its dots do not land in the same places
        // each time.
        double phase = pulseIndex * 0.37D;
        for (int i = 0; i < 16; i++) {
            double angle = phase + (TWO_PI * i / 16.0D);
            level.m_8767_(edgeParticle,
                    caster.m_20185_() + Math.cos(angle) * radius,
                    caster.m_20186_() + 0.12D,
                    caster.m_20189_() + Math.sin(angle) * radius,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
            // Every fourth edge point (i = 0, 4, 8, 12) also emits a note at 72 percent of the
            // radius, drifting outward and upward.
            if ((i & 3) == 0) {
                double noteRadius = radius * 0.72D;
                level.m_8767_(SoundCompat.getMusicalParticle(),
                        caster.m_20185_() + Math.cos(angle) * noteRadius,
                        caster.m_20186_() + 0.28D,
                        caster.m_20189_() + Math.sin(angle) * noteRadius,
                        1, Math.cos(angle) * 0.025D, 0.045D, Math.sin(angle) * 0.025D, 0.0D);
            }
        }
    }

    private void spawnPlayerPulse(ServerLevel level, LivingEntity caster, Player player, int pulseIndex) {
        // Phase depends on both the pulse and a per-player value, so different players' spirals
        // start at different angles.
        double phase = pulseIndex * 0.65D + player.m_19879_() * 0.31D;
        // Spiral radius follows the player's width but never goes below 0.36.
        double spiralRadius = Math.max(0.36D, player.m_20205_() * 0.72D);
        // Eight points climb from just above the feet to full height over 1.35 turns, alternating
        // between two dust colours.
        for (int i = 0; i < 8; i++) {
            double progress = i / 7.0D;
            double angle = phase + progress * TWO_PI * 1.35D;
            ParticleOptions particle = (i & 1) == 0 ? HEALING_DUST : COMFORT_DUST;
            level.m_8767_(particle,
                    player.m_20185_() + Math.cos(angle) * spiralRadius,
                    player.m_20186_() + 0.18D + progress * player.m_20206_(),
                    player.m_20189_() + Math.sin(angle) * spiralRadius,
                    1, 0.0D, 0.025D, 0.0D, 0.0D);
        }
        level.m_8767_(ParticleTypes.f_123750_, player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.82D, player.m_20189_(),
                2, 0.28D, 0.18D, 0.28D, 0.025D);
        level.m_8767_(SoundCompat.getMusicalParticle(), player.m_20185_(), player.m_20186_() + player.m_20192_(), player.m_20189_(),
                2, 0.34D, 0.18D, 0.34D, 0.025D);
        // Ribbons link the caster only to other players; a caster healing itself gets just the
        // spiral.
        if (player != caster) {
            spawnHealingRibbon(level, caster, player, pulseIndex);
        }
    }

    private void spawnHealingRibbon(ServerLevel level, LivingEntity caster, Player player, int pulseIndex) {
        Vec3 start = caster.m_20182_().m_82520_(0.0D, caster.m_20206_() * 0.62D, 0.0D);
        Vec3 end = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.58D, 0.0D);
        double distance = start.m_82554_(end);
        // Targets closer than 1.25 blocks get no ribbon.
        if (distance < 1.25D) {
            return;
        }
        // Roughly one point per block, clamped to 4..8. A 5.3-block gap gives 6, which draws 5
        // particles at sixths because both ends are skipped.
        int points = Math.min(8, Math.max(4, (int) Math.ceil(distance)));
        for (int i = 1; i < points; i++) {
            double progress = (double) i / points;
            // Arc the ribbon upwards between caster and target
            Vec3 point = start.m_165921_(end, progress).m_82520_(0.0D, Math.sin(Math.PI * progress) * 0.72D, 0.0D);
            // Addition binds before &, so the colour alternates on the parity of i + pulseIndex
            // and shifts by one each pulse.
            level.m_8767_((i + pulseIndex & 1) == 0 ? MELODY_DUST : HEALING_DUST,
                    point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    private float getHealing(int spellLevel, LivingEntity caster) {
        return this.getSpellPower(spellLevel, caster) * HEALING_MULTIPLIER;
    }

    private float getRadius(int spellLevel) {
        // Level 1 or below gives the base 5.5; level 4 gives 7.0.
        return BASE_RADIUS + Math.max(0, spellLevel - 1) * RADIUS_PER_LEVEL;
    }
}
