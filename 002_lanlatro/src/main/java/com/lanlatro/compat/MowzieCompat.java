package com.lanlatro.compat;

import net.minecraftforge.fml.ModList;

/**
 * Checks whether Mowzie's Mobs is present so its content can stay optional.
 */
public final class MowzieCompat {
    public static final String MODID = "mowziesmobs";

    private MowzieCompat() {
    }

    /**
     * Only reports presence; this class holds no ids for the mod.
     */
    public static boolean isLoaded() {
        return ModList.get().isLoaded(MODID);
    }
}
