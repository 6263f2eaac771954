// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;
    private UUID ownerUuid;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** The owner; one read from a save is looked up in the server level by its UUID. */
    public Entity m_19749_() {
        if (owner == null && ownerUuid != null && m_9236_() instanceof ServerLevel level) {
            owner = level.m_8791_(ownerUuid);
        }
        return owner;
    }

    public void m_5602_(Entity owner) {
        this.owner = owner;
    }

    /** Sets the motion to the given direction at the given speed, spread by the inaccuracy, and faces along it. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z).m_82541_();
        double spread = 0.0075D * inaccuracy;
        Vec3 motion = direction.m_82520_(f_19796_.m_188583_() * spread, f_19796_.m_188583_() * spread, f_19796_.m_188583_() * spread)
                .m_82490_(velocity);
        m_20256_(motion);
        m_146922_((float) Math.toDegrees(Math.atan2(motion.f_82479_, motion.f_82481_)));
        m_146926_((float) Math.toDegrees(Math.atan2(motion.f_82480_, motion.m_165924_())));
    }

    /** Shoots along the direction the rotation (pitch, yaw, plus the roll offset on the pitch) looks. */
    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        Vec3 direction = Vec3.m_82498_(xRot, yRot);
        Vec3 rolled = Vec3.m_82498_(xRot + roll, yRot);
        m_6686_(direction.f_82479_, rolled.f_82480_, direction.f_82481_, velocity, inaccuracy);
    }

    /** Any living, pickable, non-spectator entity except the owner. */
    protected boolean m_5603_(Entity target) {
        return target != m_19749_() && !target.m_5833_() && target.m_6084_() && target.m_6087_();
    }

    /** Hands an entity hit to the entity hook and a block hit to the block hook. */
    protected void m_6532_(HitResult result) {
        if (result instanceof EntityHitResult entityHit) {
            m_5790_(entityHit);
        } else if (result instanceof BlockHitResult blockHit && result.m_6662_() == HitResult.Type.BLOCK) {
            m_8060_(blockHit);
        }
    }

    protected void m_5790_(EntityHitResult result) {
    }

    protected void m_8060_(BlockHitResult result) {
    }

    /**
     * One tick of flight for the bases that fly on their own: the hit hook for the first entity or block on this
     * tick's move (when it hits at all), then the move (unless the hit removed the projectile); drag and gravity shape
     * the next move. A riding projectile does not fly: its vehicle carries it.
     */
    protected void fly(boolean hits, double drag, double gravity) {
        if (m_20159_()) {
            return;
        }
        HitResult hit = hits ? ProjectileUtil.m_278158_(this, this::m_5603_) : null;
        if (hit != null && hit.m_6662_() != HitResult.Type.MISS) {
            m_6532_(hit);
        }
        if (m_213877_()) {
            return;
        }
        Vec3 motion = m_20184_();
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        motion = motion.m_82490_(drag);
        m_20256_(m_20068_() ? motion : motion.m_82520_(0.0D, -gravity, 0.0D));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUuid = tag.m_128342_("Owner");
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (owner != null) {
            tag.m_128362_("Owner", owner.m_20148_());
        }
    }
}
