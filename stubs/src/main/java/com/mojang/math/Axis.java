// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis: turning about it by an angle gives that rotation as a quaternion. */
@FunctionalInterface
public interface Axis {
    Axis f_252529_ = radians -> new Quaternionf().rotationX(radians);
    Axis f_252436_ = radians -> new Quaternionf().rotationY(radians);
    Axis f_252403_ = radians -> new Quaternionf().rotationZ(radians);

    Quaternionf m_252961_(float radians);

    default Quaternionf m_252977_(float degrees) {
        return m_252961_((float) Math.toRadians(degrees));
    }
}
