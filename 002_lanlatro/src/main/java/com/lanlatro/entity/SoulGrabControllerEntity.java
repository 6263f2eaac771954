/*
 * Drives a grab-and-slam attack over server ticks through three phases tracked in phase and
 * phaseTicks. The controller starts at the owner's position and holds an owner and a target. The
 * first phase pushes the owner toward the target. The second raises both for a fixed span with the
 * target kept in front of the owner. The third drives the owner down until a solid block is found,
 * ground contact or a timeout, then damages the target, plays effects and removes itself. If
 * either party is null or m_6084_ returns false, the controller removes itself first.
 */
package com.lanlatro.entity;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.github.L_Ender.cataclysm.init.ModParticle;
import com.github.L_Ender.cataclysm.init.ModSounds;
import com.lanlatro.compat.SpiritRingCompat;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class SoulGrabControllerEntity extends Entity {
    /**
     * Owner, target and damage are set only by the five-argument constructor, and both CompoundTag
     * hooks are empty. An instance built with the two-argument constructor therefore has a null
     * owner and target and is removed on its first server tick.
     */
    private LivingEntity owner;
    private LivingEntity target;
    private float damage;

    // 0 = Dash, 1 = Lift, 2 = Smash
    private int phase = 0;
    /**
     * Incremented before the phase checks and reset to 0 on each transition, so the first tick of
     * any phase sees 1.
     */
    private int phaseTicks = 0;

    public SoulGrabControllerEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public SoulGrabControllerEntity(EntityType<?> type, Level level, LivingEntity owner, LivingEntity target, float damage) {
        this(type, level);
        this.owner = owner;
        this.target = target;
        this.damage = damage;
        this.m_6034_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
    }

    @Override
    protected void m_8097_() {}

    @Override
    protected void m_7378_(CompoundTag compound) {}

    @Override
    protected void m_7380_(CompoundTag compound) {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All phase logic runs only when f_46443_ is false; otherwise just the superclass tick
        // runs.
        if (this.m_9236_().f_46443_) return;
        if (owner == null || !owner.m_6084_() || target == null || !target.m_6084_()) {
            this.m_146870_();
            return;
        }

        phaseTicks++;

        if (phase == 0) { // Dash
            Vec3 ownerPos = owner.m_20182_();
            Vec3 targetPos = target.m_20182_();
            Vec3 dir = targetPos.m_82546_(ownerPos);
            double dist = dir.m_82553_();

            // Dash the owner toward the target until close enough or out of time
            if (dist < 2.0 || phaseTicks > 20) {
                // Because phaseTicks is incremented first, the dash moves the owner for at most 20
                // ticks. The 21st tick switches to lifting and zeroes the owner's velocity
                // instead.
                phase = 1;
                phaseTicks = 0;
                owner.m_20256_(Vec3.f_82478_);
                owner.f_19812_ = true;
            } else {
                // Normalising then scaling gives a fixed 3.0 per tick whatever the distance, so a
                // target 10 blocks away is reached in about three ticks.
                dir = dir.m_82541_().m_82490_(3.0);
                owner.m_20256_(dir);
                owner.f_19812_ = true;
                owner.f_19864_ = true;
                
                // The controller follows the owner every active tick, so particles, sounds and the
                // screen shake originate where the owner is.
                this.m_146884_(owner.m_20182_());

                if (m_9236_() instanceof ServerLevel serverLevel) {
                    for (int i = 0; i < 2; i++) {
                        double px = owner.m_20208_(1.0D);
                        double py = owner.m_20187_();
                        double pz = owner.m_20262_(1.0D);
                        serverLevel.m_8767_(ModParticle.PHANTOM_WING_FLAME.get(), px, py, pz, 1, 0, 0, 0, 0.0);
                    }
                }
            }
        }
        else if (phase == 1) { // Lift
            // Lifting runs on ticks 1 to 10. On tick 11 the phase switches and returns without
            // moving anyone, so smashing starts on the next tick.
            if (phaseTicks > 10) {
                phase = 2;
                phaseTicks = 0;
                return;
            }
            
            // Rise with the target held in front of the owner
            owner.m_20334_(0, 0.8, 0);
            owner.f_19812_ = true;
            owner.f_19864_ = true;
            
            target.m_20334_(0, 0.8, 0);
            target.f_19812_ = true;
            target.f_19864_ = true;

            Vec3 look = owner.m_20154_();
            // Only the horizontal look components place the target: 1.5 blocks ahead at the
            // owner's own height, so looking up or down never moves it vertically.
            target.m_6034_(owner.m_20185_() + look.f_82479_ * 1.5, owner.m_20186_(), owner.m_20189_() + look.f_82481_ * 1.5);
            this.m_146884_(owner.m_20182_());
            
            // The roar plays once, on the first lift tick.
            if (phaseTicks == 1 && m_9236_() instanceof ServerLevel serverLevel) {
                this.m_5496_(ModSounds.MALEDICTUS_SHORT_ROAR.get(), 1.0F, 1.0F);
            }
        }
        else if (phase == 2) { // Smash down
            double smashSpeed = 3.0;
            Vec3 ownerPos = owner.m_20182_();
            Vec3 motion = new Vec3(0, -smashSpeed, 0);
            Vec3 moveTo = ownerPos.m_82549_(motion);
            
            boolean hit = false;
            // The blocks 1, 2 and 3 below the owner are probed, nearest first. If one has any
            // collision shape, the owner is snapped to stand on top of it.
            BlockPos pos = BlockPos.m_274446_(moveTo);
            // The loop tests offsets 1 and 2, and pos already starts at the block 3 below
            // (moveTo), so the check after the loop covers that one. Example: owner at y 70.5 with
            // a solid block at y 68. Probe 1 (y 69) is empty, probe 2 matches, and the owner is
            // set to y 69.0.
            for (int i = 1; i < 3; i++) {
                BlockPos probe = BlockPos.m_274446_(ownerPos.m_82520_(0, -i, 0));
                if (!m_9236_().m_8055_(probe).m_60812_(m_9236_(), probe).m_83281_()) {
                    pos = probe;
                    break;
                }
            }
            // Check if moving down would hit a block
            if (!m_9236_().m_8055_(pos).m_60812_(m_9236_(), pos).m_83281_()) {
                hit = true;
                owner.m_6034_(owner.m_20185_(), pos.m_123342_() + 1.0, owner.m_20189_());
                owner.m_20256_(Vec3.f_82478_);
            } else {
                // No block has a shape, so the owner keeps falling at 3.0 per tick.
                owner.m_20256_(motion);
                owner.f_19812_ = true;
                owner.f_19864_ = true;
                owner.m_183634_(); // Ignore fall damage while grabbing
            }

            Vec3 look = owner.m_20154_();
            target.m_6034_(owner.m_20185_() + look.f_82479_ * 1.5, owner.m_20186_(), owner.m_20189_() + look.f_82481_ * 1.5);
            // The target takes the owner's velocity after the snap or fall so both move together,
            // and gets the same m_183634_ call as the owner.
            target.m_20256_(owner.m_20184_());
            target.f_19812_ = true;
            target.f_19864_ = true;
            target.m_183634_();
            
            this.m_146884_(owner.m_20182_());

            if (m_9236_() instanceof ServerLevel serverLevel) {
                for (int i = 0; i < 2; i++) {
                    double px = owner.m_20208_(1.0D);
                    double py = owner.m_20187_();
                    double pz = owner.m_20262_(1.0D);
                    serverLevel.m_8767_(ModParticle.PHANTOM_WING_FLAME.get(), px, py, pz, 1, 0, 0, 0, 0.0);
                }
            }

            // The smash ends on a block found by the probe, on m_20096_ after the fifth tick, or
            // after 60 ticks as a cap.
            if (hit || (phaseTicks > 5 && owner.m_20096_()) || phaseTicks > 60) {
                if (m_9236_() instanceof ServerLevel serverLevel) {
                    // Damage lands once, since the controller is removed in the same branch.
                    DamageSources.applyDamage(target, damage, ModSpells.SOUL_GRAB.get().getDamageSource(this, owner));
                    ScreenShake_Entity.ScreenShake(serverLevel, this.m_20182_(), 15.0F, 0.2f, 0, 20);
                    
                    ParticleOptions spiritRing = SpiritRingCompat.cataclysm(0.0F, (float)Math.PI / 2F, 20, SpiritRingCompat.color(86), SpiritRingCompat.color(236), SpiritRingCompat.color(204), 1.0F, 20.0F, 2);
                    serverLevel.m_8767_(spiritRing, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(), 1, 0, 0, 0, 0);
                    
                    for(int i = 0; i < 30; i++) {
                        // Each of the 30 burst particles gets random x and z in [-1, 1) and y in
                        // [0, 1).
                        double vx = (this.f_19796_.m_188500_() - 0.5) * 2;
                        double vy = this.f_19796_.m_188500_() * 1.0;
                        double vz = (this.f_19796_.m_188500_() - 0.5) * 2;
                        serverLevel.m_8767_(ModParticle.PHANTOM_WING_FLAME.get(), this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 0, vx, vy, vz, 0.2);
                    }
                    this.m_5496_(ModSounds.MALEDICTUS_SHORT_ROAR.get(), 1.0F, 1.0F);
                }
                // Removal sits outside the ServerLevel check, so the controller ends even if that
                // check fails.
                this.m_146870_();
            }
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawning packet is used so clients can create this custom entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
