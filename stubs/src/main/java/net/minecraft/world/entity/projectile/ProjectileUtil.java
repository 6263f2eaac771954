// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    /** How far beyond its box a projectile's path still touches an entity. */
    private static final double PROJECTILE_MARGIN = 0.3D;

    private ProjectileUtil() {
    }

    /**
     * What the projectile meets on its next move (its delta movement): the first entity passing the filter before the
     * first block, else that block, else a miss at the move's end.
     */
    public static HitResult m_278158_(Entity projectile, Predicate<Entity> filter) {
        Level level = projectile.m_9236_();
        Vec3 move = projectile.m_20184_();
        Vec3 from = projectile.m_20182_();
        Vec3 to = from.m_82549_(move);
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            to = hit.m_82450_();
        }
        EntityHitResult entityHit = m_37304_(level, projectile, from, to, projectile.m_20191_().m_82369_(move).m_82400_(1.0D), filter);
        return entityHit != null ? entityHit : hit;
    }

    /** The entity in the box (other than the shooter) whose box the segment enters first, within the squared distance given. */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter, double maxDistanceSqr) {
        return nearest(shooter.m_9236_(), shooter, start, end, box, filter, 0.0D, maxDistanceSqr);
    }

    /** The entity in the box (other than the projectile) whose box, grown by a projectile's margin, the segment enters first. */
    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter) {
        return nearest(level, projectile, start, end, box, filter, PROJECTILE_MARGIN, Double.MAX_VALUE);
    }

    private static EntityHitResult nearest(Level level, Entity except, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter,
            double margin, double maxDistanceSqr) {
        Entity found = null;
        Vec3 foundAt = null;
        double nearest = maxDistanceSqr;
        for (Entity entity : level.m_45933_(except, box)) {
            if (!filter.test(entity)) {
                continue;
            }
            Vec3 at = entity.m_20191_().m_82400_(margin).m_82371_(start, end).orElse(null);
            if (at != null && start.m_82557_(at) < nearest) {
                found = entity;
                foundAt = at;
                nearest = start.m_82557_(at);
            }
        }
        return found == null ? null : new EntityHitResult(found, foundAt);
    }
}
