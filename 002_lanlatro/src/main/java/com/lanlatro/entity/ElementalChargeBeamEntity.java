/*
 * Follows a living target for WARMUP_TICKS, then gives it a mob effect with a blastwave in the
 * beam's colour and a sound, and removes itself. The server keeps a direct reference to the target
 * and the effect. Clients get only the target's id and the colour through synced data and look the
 * target up by id. A beam loaded from a tag that has a Color key becomes a standalone visual,
 * which may live until warmup without a target. In other cases a missing target removes the beam
 * at once.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class ElementalChargeBeamEntity extends Entity {

    /**
     * The server applies the effect at this age and is removed one tick later; the client is
     * removed one tick after that.
     */
    public static final int WARMUP_TICKS = 15;

    private static final int DEFAULT_COLOR = 0xFFFFFF;

    /**
     * Kept to 24 bits by both the getter and the setter.
     */
    private static final EntityDataAccessor<Integer> COLOR =
            SynchedEntityData.m_135353_(ElementalChargeBeamEntity.class, EntityDataSerializers.f_135028_);

    /**
     * -1 means no target.
     */
    private static final EntityDataAccessor<Integer> TARGET_ID =
            SynchedEntityData.m_135353_(ElementalChargeBeamEntity.class, EntityDataSerializers.f_135028_);

    @Nullable
    private LivingEntity activationTarget;

    @Nullable
    private MobEffect activationEffect;

    private int effectDuration;
    private int effectAmplifier;
    private boolean activated;
    private boolean standaloneVisual;

    public ElementalChargeBeamEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Keeps the target for server use, syncs its id for clients and starts at the target's
     * position.
     */
    public ElementalChargeBeamEntity(ServerLevel level, LivingEntity target, MobEffect effect,
                                     int duration, int amplifier, int color) {
        this(ModEntityTypes.ELEMENTAL_CHARGE_BEAM.get(), level);
        this.activationTarget = target;
        this.activationEffect = effect;
        this.effectDuration = duration;
        this.effectAmplifier = amplifier;
        this.f_19804_.m_135381_(TARGET_ID, target.m_19879_());
        this.setColor(color);
        this.m_20219_(target.m_20182_());
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(COLOR, DEFAULT_COLOR);
        this.f_19804_.m_135372_(TARGET_ID, -1);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        LivingEntity target = this.resolveTarget();
        if (target != null) {
            // The beam follows the target on both sides each tick.
            this.m_6034_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        }
        if (this.m_9236_().f_46443_) {
            if (this.f_19797_ > WARMUP_TICKS + 1) {
                this.m_146870_();
            }
            return;
        }
        if (target == null) {
            // Without a target, only standalone visuals stay, and only until warmup ends.
            if (!this.standaloneVisual || this.f_19797_ > WARMUP_TICKS) {
                this.m_146870_();
            }
            return;
        }
        if (target.m_213877_() || !target.m_6084_()) {
            this.m_146870_();
            return;
        }
        // The activated flag keeps the effect to a single application.
        if (!this.activated && this.f_19797_ >= WARMUP_TICKS) {
            this.activated = true;
            this.activateCharge((ServerLevel) this.m_9236_(), target);
        }
        if (this.f_19797_ > WARMUP_TICKS) {
            this.m_146870_();
        }
    }

    /**
     * The server uses its stored reference; clients, or a server without one, look up the synced
     * id and get null if no living entity has it.
     */
    @Nullable
    private LivingEntity resolveTarget() {
        if (!this.m_9236_().f_46443_ && this.activationTarget != null) {
            return this.activationTarget;
        }
        Entity target = this.m_9236_().m_6815_(this.f_19804_.m_135370_(TARGET_ID));
        return target instanceof LivingEntity living ? living : null;
    }

    /**
     * A null effect means no effect, particles or sound. The colour is split into 0–1 channels:
     * 0xFF8000 gives red 1.0, green 128/255 ≈ 0.502 and blue 0.
     */
    private void activateCharge(ServerLevel level, LivingEntity target) {
        if (this.activationEffect == null) {
            return;
        }
        target.m_7292_(new MobEffectInstance(this.activationEffect, this.effectDuration, this.effectAmplifier, false, false, true));
        int color = this.getColor();
        float red = ((color >> 16) & 0xFF) / 255.0f;
        float green = ((color >> 8) & 0xFF) / 255.0f;
        float blue = (color & 0xFF) / 255.0f;
        MagicManager.spawnParticles(level,
                new BlastwaveParticleOptions(red, green, blue, 2.5f),
                target.m_20185_(), target.m_20186_() + 0.08, target.m_20189_(),
                1, 0, 0, 0, 0, true);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 1.4f, 1.1f);
    }

    public int getColor() {
        return this.f_19804_.m_135370_(COLOR) & 0xFFFFFF;
    }

    private void setColor(int color) {
        this.f_19804_.m_135381_(COLOR, color & 0xFFFFFF);
    }

    /**
     * Only the Color key is read. A numeric tag (type 99 matches any number) is used directly; a
     * string tag (type 8) is parsed as hex, and a bad string leaves the default white.
     */
    @Override
    protected void m_7378_(CompoundTag compound) {
        if (!compound.m_128441_("Color")) {
            return;
        }
        this.standaloneVisual = true;
        if (compound.m_128425_("Color", 99)) {
            this.setColor(compound.m_128451_("Color"));
        } else if (compound.m_128425_("Color", 8)) {
            Integer color = parseHexColor(compound.m_128461_("Color"));
            if (color != null) {
                this.setColor(color);
            }
        }
    }

    /**
     * Nothing is written, so a reloaded beam keeps no target, effect or colour.
     */
    @Override
    protected void m_7380_(CompoundTag compound) {
    }

    /**
     * Strips a leading # or 0x and accepts 1 to 6 hex digits without expanding short forms. "#f80"
     * becomes 0x000F80, not an orange.
     */
    @Nullable
    private static Integer parseHexColor(String value) {
        String hex = value.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        } else if (hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }
        if (hex.isEmpty() || hex.length() > 6) {
            return null;
        }
        try {
            return Integer.parseInt(hex, 16);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Uses the Forge spawn packet so clients create this entity.
     */
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
