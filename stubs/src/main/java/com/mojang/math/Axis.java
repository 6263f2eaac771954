// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis f_252529_ = radians -> null;
    Axis f_252436_ = radians -> null;
    Axis f_252403_ = radians -> null;

    Quaternionf m_252961_(float radians);

    default Quaternionf m_252977_(float degrees) {
        return null;
    }
}
