/*
 * An arrow subclass that waits while a synced countdown (default 20) runs, drifting along its
 * shooter's look direction, and then launches once toward a target. The server performs the launch
 * and sets the countdown to -1 so it never repeats. m_6901_ is held off until the countdown is
 * spent, and the server removes the arrow once f_19797_ passes 200. Any block or entity hit
 * removes it, the owner is never a valid target, and damage uses the Phantom Barrage source.
 */
package com.lanlatro.entity;

import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Arrow_Entity;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModSpells;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Phantom Barrage arrow built on the Cataclysm Phantom Arrow. While its wait
 * timer runs it drifts slowly along the shooter's look direction, then it
 * launches at the shooter's target, or straight ahead if there is none.
 * It is removed on any block or entity hit.
 */
public class PhantomBarrageProjectile extends Phantom_Arrow_Entity {
    /**
     * Synced countdown: values above 0 mean waiting, 0 triggers the launch on the server, and -1
     * means the arrow has already launched.
     */
    private static final EntityDataAccessor<Integer> WAIT_TIMER =
            SynchedEntityData.m_135353_(PhantomBarrageProjectile.class, EntityDataSerializers.f_135028_);

    /**
     * Cached shooter for drift and aim; it is null after the type-only constructor until m_19749_
     * fills it.
     */
    private LivingEntity launcher;

    public PhantomBarrageProjectile(EntityType type, Level worldIn) {
        super(type, worldIn);
        this.m_20242_(true);
        this.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
    }

    public PhantomBarrageProjectile(Level worldIn, LivingEntity shooter) {
        super(ModEntityTypes.PHANTOM_BARRAGE_PROJECTILE.get(), worldIn);
        this.m_5602_(shooter);
        this.launcher = shooter;
        this.m_20242_(true);
        this.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        // Starts 1.5 above the shooter's m_20188_ height, at the shooter's x and z.
        this.m_6034_(shooter.m_20185_(), shooter.m_20188_() + 1.5D, shooter.m_20189_());
    }

    public void setWaitTimer(int ticks) {
        this.f_19804_.m_135381_(WAIT_TIMER, ticks);
    }

    public int getWaitTimer() {
        return this.f_19804_.m_135370_(WAIT_TIMER);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(WAIT_TIMER, 20);
    }

    @Override
    public void m_8119_() {
        // Checked before everything else, so an arrow that is still waiting is also removed once
        // the count passes 200.
        if (!this.m_9236_().f_46443_ && this.f_19797_ > 200) {
            this.m_146870_();
        }
        int wait = getWaitTimer();
        if (wait > 0) {
            // Trace with the default 20: the countdown steps from 20 down to 0 over 20 drifting
            // updates, and the next server update reads 0 and launches.
            setWaitTimer(wait - 1);
            if (launcher == null && this.m_19749_() instanceof LivingEntity lo) {
                launcher = lo;
            }
            // Drift slowly along the shooter's look direction while waiting.
            if (launcher != null) {
                Vec3 look = launcher.m_20154_();
                // Scaled by 0.01 so the drift stays slow; with no launcher the motion is zeroed
                // instead.
                this.m_20256_(look.m_82490_(0.01D));
            } else {
                this.m_20256_(Vec3.f_82478_);
            }
        } else if (!this.m_9236_().f_46443_ && wait == 0) {
            // One-shot launch once the wait timer has run out.
            setWaitTimer(-1);
            launch();
        }
        super.m_8119_();
    }

    /** Aims the arrow at the shooter's target, or along the shooter's look direction if there is none. */
    private void launch() {
        if (launcher != null) {
            LivingEntity shooter = launcher;
            LivingEntity target = shooter.m_21214_();
            // Falls back to m_21188_ when m_21214_ gives nothing or a target failing m_6084_; the
            // fallback is checked again below.
            if (target == null || !target.m_6084_()) {
                target = shooter.m_21188_();
            }
            if (target != null && target.m_6084_()) {
                // Unit direction from the arrow to the centre of the target's box, giving a motion
                // of length 1.5.
                Vec3 direction = target.m_20191_().m_82399_().m_82546_(this.m_20182_()).m_82541_();
                this.m_20256_(direction.m_82490_(1.5));
                double dx = direction.f_82479_;
                double dy = direction.f_82480_;
                double dz = direction.f_82481_;
                double horizontalLength = Math.sqrt(dx * dx + dz * dz);
                // Yaw and pitch come from Mth.m_14136_ in radians, converted to degrees by
                // multiplying by 180/π; for example, π/2 becomes 90.
                this.m_146922_((float) (Mth.m_14136_(dx, dz) * (180D / Math.PI)));
                this.m_146926_((float) (Mth.m_14136_(dy, horizontalLength) * (180D / Math.PI)));
            } else {
                Vec3 look = launcher.m_20154_();
                // With no live target the arrow flies along the shooter's look at 1.5 and keeps
                // its current rotation.
                this.m_20256_(look.m_82490_(1.5));
            }
            // Set after the new motion; with no launcher the whole method changes nothing.
            this.f_19812_ = true;
        }
    }

    @Override
    protected void m_6901_() {
        // Only count down despawning once the wait timer has run out.
        if (getWaitTimer() <= 0) {
            super.m_6901_();
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        // Removed right after the parent's block handling runs.
        this.m_146870_();
    }

    @Override
    protected boolean m_5603_(Entity target) {
        // Rejects the owner before the parent's checks, so the arrow passes its shooter.
        if (this.m_19749_() != null && target.m_7306_(this.m_19749_())) return false;
        return super.m_5603_(target);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity hit = result.m_82443_();
        // Base damage comes from m_36789_, cast to float.
        float damage = (float) this.m_36789_();
        // The damage source uses the owner if present, otherwise the arrow itself; m_7761_ runs
        // only when m_6469_ returns true on a living entity.
        if (hit.m_6469_(ModSpells.PHANTOM_BARRAGE.get().getDamageSource(this, this.m_19749_() != null ? this.m_19749_() : this), damage)) {
            if (hit instanceof LivingEntity living) {
                this.m_7761_(living);
            }
        }
        // Removed whether or not the damage went through, so each arrow ends on its first entity
        // hit.
        this.m_146870_();
    }
}
