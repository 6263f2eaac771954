/*
 * Recognises three Born in Chaos staff item ids, so callers can treat those items as casting
 * staffs and can check whether the mod is loaded without linking to its classes.
 */
package com.lanlatro.compat;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;

/**
 * Identifies Born in Chaos staffs treated as compatible casting staffs.
 */
public final class BornInChaosCompat {
    public static final String MODID = "born_in_chaos_v1";

    public static final ResourceLocation PUMPKIN_STAFF_ID = new ResourceLocation(MODID, "pumpkinstaffa");
    public static final ResourceLocation BONESCALLER_STAFF_ID = new ResourceLocation(MODID, "bonescaller_staff");
    public static final ResourceLocation STAFF_OF_MAGIC_ARROWS_ID = new ResourceLocation(MODID, "staff_of_magic_arrows");
    /**
     * SOULBANE_ID is built like the staff ids but left out of COMPAT_STAFF_IDS, so isCompatStaff
     * returns false for it.
     */
    public static final ResourceLocation SOULBANE_ID = new ResourceLocation(MODID, "soulbane");

    private static final Set<ResourceLocation> COMPAT_STAFF_IDS = Set.of(
            PUMPKIN_STAFF_ID,
            BONESCALLER_STAFF_ID,
            STAFF_OF_MAGIC_ARROWS_ID
    );

    private BornInChaosCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MODID);
    }

    public static boolean isCompatStaff(ResourceLocation itemId) {
        // Matches purely by id and never consults isLoaded; a null id makes this Set.of set throw
        // NullPointerException.
        return COMPAT_STAFF_IDS.contains(itemId);
    }
}
