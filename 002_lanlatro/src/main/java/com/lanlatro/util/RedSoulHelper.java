/*
 * Reports red soul state, which is true for any RedEchoEntity or a passing RED_SOUL effect check,
 * and adds a "_red" suffix to particle names.
 */
package com.lanlatro.util;

import com.lanlatro.entity.RedEchoEntity;
import com.lanlatro.registries.ModMobEffects;

import net.minecraft.world.entity.LivingEntity;

public final class RedSoulHelper {
    private RedSoulHelper() {
    }

    public static boolean isActive(LivingEntity entity) {
        return entity instanceof RedEchoEntity || (entity != null && ModMobEffects.RED_SOUL != null && entity.m_21023_(ModMobEffects.RED_SOUL.get()));
    }

    public static String particle(boolean redSoul, String normalPath) {
        // For example, "spark" becomes "spark_red" when redSoul is true.
        return redSoul ? normalPath + "_red" : normalPath;
    }
}
