/*
 * Turns Scylla_Ceraunus_Entity into a spell projectile that steers toward a homing target and, on
 * contact, either latches on in hook mode or takes the target as a passenger and flies back to its
 * controller. The constructor that takes a shooter records it as owner and controller and copies
 * the shooter's entity id into the parent's synced data, using an accessor read by reflection.
 * Each m_8119_ call runs in a fixed order: a range check, homing, return flight, the parent's
 * update, a resync of the controller id, then grab handling. homingTarget and returning carry the
 * state between calls, and homing only starts after setHomingTarget has been called.
 */
package com.lanlatro.entity;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla.Scylla_Ceraunus_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla.Scylla_Entity;

import java.lang.reflect.Field;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The projectile entity for Anchor Chain.
 */
public class SpellAnchorEntity extends Scylla_Ceraunus_Entity {

    // Parent class's controller ID data accessor, read via reflection
    private static EntityDataAccessor<Integer> PARENT_CONTROLLER_ID_ACCESSOR;

    static {
        // Reads the parent's private static CONTROLLER_ID accessor so this subclass can write into
        // the same synced slot. If the lookup fails the exception is swallowed, the accessor stays
        // null, and both writes of the controller id are skipped.
        try {
            Field f = Scylla_Ceraunus_Entity.class.getDeclaredField("CONTROLLER_ID");
            f.setAccessible(true);
            PARENT_CONTROLLER_ID_ACCESSOR = (EntityDataAccessor<Integer>) f.get(null);
        } catch (Exception ignored) {}
    }

    /**
     * Cleared to null on contact, so a target can be hit only once; homing runs only while this is
     * non-null and its m_6084_ returns true.
     */
    private Entity homingTarget;
    /**
     * Set only by a non-hook hit. Once it is true, homing stops and the return block steers toward
     * the controller.
     */
    private boolean returning;

    public SpellAnchorEntity(EntityType<? extends Scylla_Ceraunus_Entity> type, Level level) {
        super(type, level);
        this.f_36705_ = AbstractArrow.Pickup.DISALLOWED; // Cannot be picked up
    }

    public SpellAnchorEntity(EntityType<? extends Scylla_Ceraunus_Entity> type, Level level, LivingEntity shooter) {
        this(type, level);
        this.m_5602_(shooter);
        this.setControllerUUID(shooter.m_20148_());
        // Spawns at the shooter's x and z, 0.1 below its m_20188_ height.
        this.m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        
        if (PARENT_CONTROLLER_ID_ACCESSOR != null) {
            this.f_19804_.m_135381_(PARENT_CONTROLLER_ID_ACCESSOR, shooter.m_19879_());
        }
    }

    public void setHomingTarget(Entity target) {
        this.homingTarget = target;
    }

    @Override
    public void m_8119_() {
        Entity controller = this.getController();

        // Basic despawn logic
        if (controller != null && this.m_20280_(controller) > 64 * 64) {
            this.m_146870_();
            return;
        }

        // Homing Logic
        if (!this.returning && !this.f_36703_ && this.homingTarget != null && this.homingTarget.m_6084_()) {
            Vec3 targetPos = this.homingTarget.m_20191_().m_82399_();
            // A unit vector from the anchor to the centre of the target's bounding box, rebuilt on
            // every call so the anchor keeps following a moving target.
            Vec3 dir = targetPos.m_82546_(this.m_20182_()).m_82541_();
            double speed = this.m_20184_().m_82553_();
            // Raises any speed under 1.0 to 1.5, so an anchor that has slowed to 0.4 jumps back to
            // 1.5, while one at 1.2 keeps 1.2.
            if (speed < 1.0) speed = 1.5; // Default speed
            
            this.m_20256_(dir.m_82490_(speed));
            
            // Yaw comes from atan2(x, z) and pitch from atan2(y, horizontal length); for example
            // dir (0, 0, 1) gives a yaw of 0 and a pitch of 0.
            double horizontalDist = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
            this.m_146922_((float) (Math.atan2(dir.f_82479_, dir.f_82481_) * (180F / Math.PI)));
            this.m_146926_((float) (Math.atan2(dir.f_82480_, horizontalDist) * (180F / Math.PI)));

            // Hit Check
            if (this.m_20191_().m_82381_(this.homingTarget.m_20191_().m_82400_(0.5))) {
                if (this.getHookMode()) {
                    this.setGrab(true);
                    this.m_7998_(this.homingTarget, true);
                    this.homingTarget = null;
                } else {
                    this.homingTarget.m_7998_(this, true);
                    this.returning = true;
                    this.homingTarget = null;
                }
            }
        }

        // Returning Logic
        if (!this.getHookMode() && this.returning && controller != null) {
            this.m_36790_(true);
            Vec3 vec3 = controller.m_146892_().m_82546_(this.m_20182_());
            this.m_20256_(vec3.m_82541_().m_82490_(1.5));
            // Compared with the squared-distance value used above, 4.0 means within 2 blocks of
            // the controller.
            if (this.m_20280_(controller) < 4.0) {
                // Dismount the passenger and teleport it to the controller
                if (this.m_146895_() instanceof LivingEntity passenger) {
                    passenger.m_8127_(); // Stop riding
                    passenger.m_6021_(controller.m_20185_(), controller.m_20186_(), controller.m_20189_());
                    passenger.m_183634_();
                    passenger.m_20256_(Vec3.f_82478_);
                    passenger.f_19864_ = true;
                }
                this.m_146870_();
                return;
            }
        }

        // The parent's update runs after the custom steering, so it applies the velocity that was
        // set above.
        super.m_8119_(); // Update physics/collision
        
        // Runs on the server only and rewrites the controller id after every parent update, so the
        // synced value follows the controller.
        if (!this.m_9236_().f_46443_ && controller != null && PARENT_CONTROLLER_ID_ACCESSOR != null) {
             this.f_19804_.m_135381_(PARENT_CONTROLLER_ID_ACCESSOR, controller.m_19879_());
        }

        // Grab Logic
        if (controller instanceof LivingEntity && !(controller instanceof Scylla_Entity)) {
             if (this.getHookMode()) {
                 if (this.getGrab()) {
                     if (!controller.m_213877_() && controller.m_6084_()) {
                         // In hook mode the pull ends once the controller's box meets the anchor's
                         // box grown by 1.0. Until then the controller is pushed toward the anchor
                         // at speed 1.5.
                         if (controller.m_20191_().m_82381_(this.m_20191_().m_82400_(1.0))) {
                             this.m_146870_();
                             return;
                         }
                         Vec3 diff = this.m_20182_().m_82546_(controller.m_20182_());
                         Vec3 motion = diff.m_82541_().m_82490_(1.5);
                         controller.m_20256_(motion);
                         controller.m_183634_();
                         controller.f_19864_ = true;
                     } else {
                         this.m_146870_();
                     }
                 }
             } else {
                 if (this.getGrab()) {
                     if (!controller.m_213877_() && controller.m_6084_()) {
                         this.m_36790_(true); // Disable physics
                         Vec3 vec3 = controller.m_146892_().m_82546_(this.m_20182_());
                         // Moves the anchor up or down by 0.045 times its height gap to the
                         // controller; a gap of 10 gives a 0.45 step.
                         this.m_20343_(this.m_20185_(), this.m_20186_() + vec3.f_82480_ * 0.015 * 3, this.m_20189_());
                         this.m_146922_(this.getYrotOld()); 
                         
                         if (this.m_20280_(controller) < 3.0) {
                             this.m_146870_();
                             return;
                         }
                         // Keeps 95% of the current velocity and adds 0.3 along the direction to
                         // the controller, so the path bends toward it over several calls.
                         this.m_20256_(this.m_20184_().m_82490_(0.95).m_82549_(vec3.m_82541_().m_82490_(0.3)));
                     } else {
                         this.m_146870_();
                     }
                 }
             }
        }
    }

    /**
     * Both gravity methods return zero for any caller, so the homing and return paths are not
     * pulled downward by them.
     */
    protected double getDefaultGravity() { return 0.0; }

    protected float getGravity() { return 0.0F; }
    
    @Override
    protected void m_19956_(Entity passenger, Entity.MoveFunction callback) {
        // Centres the passenger vertically on the anchor: yOffset is half the anchor's height
        // minus half the passenger's. An anchor 0.5 tall carrying a passenger 1.8 tall gives
        // -0.65.
        if (this.m_20363_(passenger)) {
            double yOffset = this.m_20206_() / 2.0 - passenger.m_20206_() / 2.0;
            callback.m_20372_(passenger, this.m_20185_(), this.m_20186_() + yOffset, this.m_20189_());
        }
    }
    
    @Override
    protected boolean m_142470_(Player player) {
        return false;
    }
}
