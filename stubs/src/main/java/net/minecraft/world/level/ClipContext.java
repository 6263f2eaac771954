// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;

    /** Only colliding blocks stop a clip here (fluids never do), so the modes and the entity take no part. */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
    }

    Vec3 from() {
        return from;
    }

    Vec3 to() {
        return to;
    }

    public enum Block {
        COLLIDER
    }

    public enum Fluid {
        NONE
    }
}
