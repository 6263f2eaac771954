/*
 * Defines an instant fire spell that fires a 32-block ray from the caster and either transforms a
 * Blaze or starts a pedestal ritual at the targeted block. checkPreCastConditions and onCast both
 * resolve the caster's RitualElementalMode from FireElementContext, then look for a Blaze between
 * the caster and the first block hit, and a Blaze takes priority over the block. The pre-check
 * only validates, using canTransformBlaze or PedestalRitualHandler.validateRitualActivation, and
 * shows a red message when it refuses. onCast repeats both raycasts and acts, using transformBlaze
 * or PedestalRitualHandler.tryStartRitual. In SOUL_FIRE mode a Blaze of type EntityType.f_20551_
 * becomes a soul blaze, and in INFERNAL_FIRE mode a soul blaze becomes an infernal blaze.
 */
package com.lanlatro.spells.fire;

import com.lanlatro.entity.ElementalBlazeEntity;
import com.lanlatro.event.PedestalRitualHandler;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModParticles;
import com.lanlatro.ritual.RitualElementalMode;
import com.lanlatro.util.FireElementContext;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class RitualFlameSpell extends AbstractSpell {
    /**
     * Reach of the block ray in blocks. The Blaze search ends where the block ray stops, so it
     * never looks beyond the first solid block.
     */
    private static final double CAST_RANGE = 32.0D;

    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "ritual_flame");
    /**
     * A single-level common spell with a 2-second cooldown; the cast logic never reads spellLevel
     * except to pass it to the superclass.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.COMMON)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(2.0)
            .build();

    /**
     * Flat values: 8 mana and power 1 at every level, with cast time 0 to match the INSTANT cast
     * type.
     */
    public RitualFlameSpell() {
        this.baseManaCost = 8;
        this.manaCostPerLevel = 0;
        this.baseSpellPower = 1;
        this.spellPowerPerLevel = 0;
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
        return Optional.of(SoundEvents.f_11705_);
    }

    /**
     * Off a ServerLevel, or for a caster that is not a ServerPlayer, it returns true and validates
     * nothing. Every false return below first shows the player a message saying why the cast was
     * refused.
     */
    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        if (!(level instanceof ServerLevel serverLevel) || !(caster instanceof ServerPlayer player)) {
            return true;
        }

        FireElementContext context = FireElementContext.resolveForSpell(caster, this);
        RitualElementalMode activationMode = context.mode();

        // A Blaze in the ray's path is checked before any block, so aiming at a Blaze that stands
        // in front of an altar validates the Blaze. An unsuitable Blaze refuses the cast instead
        // of falling through to the block check.
        EntityHitResult blazeHit = raycastBlazeEntity(level, caster);
        if (blazeHit != null && blazeHit.m_82443_() instanceof Blaze blaze) {
            if (canTransformBlaze(blaze, activationMode)) {
                return true;
            }
            showMessage(player, "ui.lanlatro.ritual_flame.invalid_target");
            return false;
        }

        BlockHitResult hitResult = raycastBlock(level, caster);
        // Any result other than a block hit, such as nothing within range, refuses the cast.
        if (hitResult.m_6662_() != HitResult.Type.BLOCK) {
            showMessage(player, "ui.lanlatro.ritual_flame.invalid_target");
            return false;
        }

        // The altar's own mode is read only so that a WRONG_ACTIVATION_MODE refusal can name the
        // element the altar needs, not the caster's mode.
        RitualElementalMode altarMode = PedestalRitualHandler.getAltarRitualMode(serverLevel, hitResult.m_82425_());

        // READY is the only result that allows the cast. Results with no case of their own get the
        // generic invalid-target message.
        return switch (PedestalRitualHandler.validateRitualActivation(
                serverLevel,
                hitResult.m_82425_(),
                activationMode)) {
            case READY -> true;
            case WRONG_ACTIVATION_MODE -> {
                showWrongModeMessage(player, altarMode);
                yield false;
            }
            case NO_RECIPE -> {
                showMessage(player, "ui.lanlatro.ritual_flame.no_recipe");
                yield false;
            }
            case ALREADY_ACTIVE -> {
                showMessage(player, "ui.lanlatro.ritual_flame.already_active");
                yield false;
            }
            default -> {
                showMessage(player, "ui.lanlatro.ritual_flame.invalid_target");
                yield false;
            }
        };
    }

    /**
     * Off the server only the final superclass call runs. On the server the raycasts are repeated
     * here rather than reused from checkPreCastConditions, which returns only a boolean.
     */
    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (level instanceof ServerLevel serverLevel) {
            FireElementContext context = FireElementContext.resolveForSpell(caster, this);
            RitualElementalMode activationMode = context.mode();

            EntityHitResult blazeHit = raycastBlazeEntity(level, caster);
            // In the Blaze branch the superclass onCast runs only after a successful
            // transformation, and the return skips the call at the end. A failed transformation
            // therefore ends with just a message to a player caster.
            if (blazeHit != null && blazeHit.m_82443_() instanceof Blaze blaze) {
                if (transformBlaze(serverLevel, blaze, activationMode)) {
                    super.onCast(level, spellLevel, caster, castSource, playerMagicData);
                } else if (caster instanceof ServerPlayer player) {
                    showMessage(player, "ui.lanlatro.ritual_flame.invalid_target");
                }
                return;
            }

            BlockHitResult hitResult = raycastBlock(level, caster);
            // A block miss skips this branch, sends no message and reaches the superclass call at
            // the end.
            if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
                BlockPos altarPos = hitResult.m_82425_();
                RitualElementalMode altarMode = PedestalRitualHandler.getAltarRitualMode(serverLevel, altarPos);
                // Unlike the pre-check, tryStartRitual acts on the altar. Its result is reported
                // only to a player, and only when it is not STARTED, while the superclass call at
                // the end runs whatever the result.
                PedestalRitualHandler.RitualActivationResult result = PedestalRitualHandler.tryStartRitual(
                        serverLevel,
                        altarPos,
                        activationMode);
                if (caster instanceof ServerPlayer player
                        && result != PedestalRitualHandler.RitualActivationResult.STARTED) {
                    switch (result) {
                        case WRONG_ACTIVATION_MODE -> showWrongModeMessage(player, altarMode);
                        case NO_RECIPE -> showMessage(player, "ui.lanlatro.ritual_flame.no_recipe");
                        case ALREADY_ACTIVE -> showMessage(player, "ui.lanlatro.ritual_flame.already_active");
                        default -> showMessage(player, "ui.lanlatro.ritual_flame.invalid_target");
                    }
                }
            }
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * Ray of CAST_RANGE blocks from the caster that stops at block collision shapes and ignores
     * fluids. The result may be a miss, which callers check by its type.
     */
    private BlockHitResult raycastBlock(Level level, LivingEntity caster) {
        Vec3 start = caster.m_146892_();
        Vec3 end = start.m_82549_(caster.m_20154_().m_82490_(CAST_RANGE));
        return level.m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                caster));
    }

    /**
     * Searches for an entity on the segment from the caster's start point to where the block ray
     * ended, inside a box spanning both points widened by 1.0. Only entities accepted by
     * isRitualBlazeTarget count, and callers treat null as no Blaze found.
     */
    private EntityHitResult raycastBlazeEntity(Level level, LivingEntity caster) {
        Vec3 start = caster.m_146892_();
        // The ray stops at the first solid block; on a miss this is the full 32-block end point.
        Vec3 end = raycastBlock(level, caster).m_82450_();
        AABB searchBox = new AABB(start, end).m_82400_(1.0D);
        return ProjectileUtil.m_37304_(
                level,
                caster,
                start,
                end,
                searchBox,
                this::isRitualBlazeTarget);
    }

    /**
     * Accepts only Blaze instances that also pass both entity state checks, so other mobs on the
     * ray are ignored.
     */
    private boolean isRitualBlazeTarget(Entity entity) {
        return entity instanceof Blaze && entity.m_6084_() && !entity.m_5833_();
    }

    /**
     * The non-acting mirror of transformBlaze used by the pre-check: SOUL_FIRE accepts type
     * EntityType.f_20551_, INFERNAL_FIRE accepts the registered SOUL_BLAZE type, and any other
     * mode accepts nothing. transformBlaze tests the infernal case with an instanceof on
     * SoulBlazeEntity rather than the type, so a change to one check needs the matching change in
     * the other.
     */
    private boolean canTransformBlaze(Blaze blaze, RitualElementalMode activationMode) {
        if (activationMode == RitualElementalMode.SOUL_FIRE) {
            return blaze.m_6095_() == EntityType.f_20551_;
        }

        if (activationMode == RitualElementalMode.INFERNAL_FIRE) {
            return blaze.m_6095_() == ModEntityTypes.SOUL_BLAZE.get();
        }

        return false;
    }

    /**
     * Returns true only when a transformation has run, and the effects are emitted after it. Their
     * position is read from the original blaze after the transform call; any other pairing of mode
     * and blaze changes nothing and returns false.
     */
    private boolean transformBlaze(ServerLevel level, Blaze blaze, RitualElementalMode activationMode) {
        if (activationMode == RitualElementalMode.SOUL_FIRE
                && blaze.m_6095_() == EntityType.f_20551_) {
            ElementalBlazeEntity.transformToSoulBlaze(level, blaze);
            emitTransformationEffects(level, blaze.m_20182_(), activationMode);
            return true;
        }

        if (activationMode == RitualElementalMode.INFERNAL_FIRE
                && blaze instanceof ElementalBlazeEntity.SoulBlazeEntity soulBlaze) {
            ElementalBlazeEntity.transformToInfernalBlaze(level, soulBlaze);
            emitTransformationEffects(level, blaze.m_20182_(), activationMode);
            return true;
        }

        return false;
    }

    /**
     * Emits two particle bursts 0.9 above the position and plays one sound at the position itself.
     * SOUL_FIRE uses 40 + 20 particles and INFERNAL_FIRE uses 40 + 16, each mode with its own
     * sound, and any other mode emits nothing.
     */
    private void emitTransformationEffects(ServerLevel level, Vec3 position, RitualElementalMode mode) {
        switch (mode) {
            case SOUL_FIRE -> {
                level.m_8767_(
                        ParticleTypes.f_123745_,
                        position.f_82479_,
                        position.f_82480_ + 0.9D,
                        position.f_82481_,
                        40,
                        0.35D,
                        0.45D,
                        0.35D,
                        0.01D);
                level.m_8767_(
                        ModParticles.SOUL_FIRE.get(),
                        position.f_82479_,
                        position.f_82480_ + 0.9D,
                        position.f_82481_,
                        20,
                        0.25D,
                        0.35D,
                        0.25D,
                        0.0D);
                level.m_6263_(
                        null,
                        position.f_82479_,
                        position.f_82480_,
                        position.f_82481_,
                        SoundEvents.f_12404_,
                        SoundSource.HOSTILE,
                        1.0F,
                        0.95F);
            }
            case INFERNAL_FIRE -> {
                level.m_8767_(
                        ModParticles.INFERNAL_FIRE_FLAME.get(),
                        position.f_82479_,
                        position.f_82480_ + 0.9D,
                        position.f_82481_,
                        40,
                        0.35D,
                        0.45D,
                        0.35D,
                        0.01D);
                level.m_8767_(
                        ModParticles.INFERNAL_FIRE_LAVA.get(),
                        position.f_82479_,
                        position.f_82480_ + 0.9D,
                        position.f_82481_,
                        16,
                        0.2D,
                        0.2D,
                        0.2D,
                        0.0D);
                level.m_6263_(
                        null,
                        position.f_82479_,
                        position.f_82480_,
                        position.f_82481_,
                        SoundEvents.f_11705_,
                        SoundSource.HOSTILE,
                        1.2F,
                        0.75F);
            }
            default -> {
            }
        }
    }

    /**
     * Sends the translation key to the player styled red, so players see translated text instead
     * of the raw key.
     */
    private void showMessage(ServerPlayer player, String translationKey) {
        player.m_5661_(Component.m_237115_(translationKey).m_130940_(ChatFormatting.RED), true);
    }

    /**
     * The wording comes from the altar's required mode, not the caster's. An altar mode other than
     * the two fire modes falls back to the invalid-target message.
     */
    private void showWrongModeMessage(ServerPlayer player, RitualElementalMode altarMode) {
        switch (altarMode) {
            case SOUL_FIRE -> showMessage(player, "ui.lanlatro.ritual_flame.requires_soul_fire");
            case INFERNAL_FIRE -> showMessage(player, "ui.lanlatro.ritual_flame.requires_infernal_fire");
            default -> showMessage(player, "ui.lanlatro.ritual_flame.invalid_target");
        }
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }
}
