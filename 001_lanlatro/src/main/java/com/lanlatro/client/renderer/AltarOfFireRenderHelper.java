/*
 * Picks the textures drawn for a fire altar from the ritual mode that its block entity reports.
 * resolveBaseTexture swaps the altar body texture for a soul-fire or infernal-fire one.
 * resolveFlameTexture rewrites an animated flame frame path, cut at a caller-given upstream
 * prefix, into a themed frame under the lanlatro namespace. Both return the incoming texture
 * unchanged when the block entity does not implement SoulFireAltarState. The renderer mixins call
 * them on each redirected texture lookup.
 */
package com.lanlatro.client.renderer;

import com.github.L_Ender.cataclysm.blockentities.AltarOfFire_Block_Entity;
import com.lanlatro.block.entity.SoulFireAltarState;
import com.lanlatro.ritual.RitualElementalMode;

import net.minecraft.resources.ResourceLocation;

public final class AltarOfFireRenderHelper {
    /**
     * Two alternative upstream flame-frame prefixes. The caller passes the one that matches the
     * renderer's frame naming, and its length decides where the frame suffix is cut off.
     */
    public static final String CATACLYSM_316_ALTAR_FIRE_PREFIX = "textures/block/altar_of_fire/altarfire_";
    public static final String CATACLYSM_331_ALTAR_FIRE_PREFIX = "textures/block/altar_of_fire/altar_fire_";

    private static final ResourceLocation SOMAKE_SOUL_FIRE_TEXTURE =
            ResourceLocation.m_214293_("lanlatro", "textures/block/altar_of_soulfire.png");
    private static final ResourceLocation SOMAKE_INFERNAL_FIRE_TEXTURE =
            ResourceLocation.m_214293_("lanlatro", "textures/block/altar_of_infernalfire.png");
    /**
     * Themed flame-frame prefixes. The frame suffix taken from the upstream path is appended to
     * them unchanged.
     */
    private static final String SOMAKE_SOUL_FIRE_PREFIX = "textures/block/altarfire_soulfire_";
    private static final String SOMAKE_INFERNAL_FIRE_PREFIX = "textures/block/altarfire_infernalfire_";

    private AltarOfFireRenderHelper() {
    }

    /**
     * Returns the themed altar texture for SOUL_FIRE or INFERNAL_FIRE, and otherwise the texture
     * it was given. resolveFlameTexture also falls back to it.
     */
    public static ResourceLocation resolveBaseTexture(ResourceLocation originalTexture, AltarOfFire_Block_Entity tileEntity) {
        if (!(tileEntity instanceof SoulFireAltarState altarState)) {
            return originalTexture;
        }

        return switch (altarState.somake$getRitualMode()) {
            case SOUL_FIRE -> SOMAKE_SOUL_FIRE_TEXTURE;
            case INFERNAL_FIRE -> SOMAKE_INFERNAL_FIRE_TEXTURE;
            default -> originalTexture;
        };
    }

    public static ResourceLocation resolveFlameTexture(
            ResourceLocation originalTexture,
            AltarOfFire_Block_Entity tileEntity,
            String cataclysmPrefix) {
        if (!(tileEntity instanceof SoulFireAltarState altarState)) {
            return originalTexture;
        }

        RitualElementalMode mode = altarState.somake$getRitualMode();
        // Flame frames keep the upstream texture unless the mode reports itself empowered, even
        // where the body texture is swapped.
        if (!mode.isEmpowered()) {
            return originalTexture;
        }

        String path = originalTexture.m_135815_();
        // A path that lacks the prefix cannot be split into a frame, so the whole-altar texture
        // for the mode is returned in place of the flame frame.
        if (!path.startsWith(cataclysmPrefix)) {
            return resolveBaseTexture(originalTexture, tileEntity);
        }

        // The frame keeps its file extension, e.g. "textures/block/altar_of_fire/altar_fire_3.png"
        // with the 331 prefix gives "3.png", which becomes
        // lanlatro:textures/block/altarfire_soulfire_3.png.
        String frame = path.substring(cataclysmPrefix.length());
        String themedPrefix = switch (mode) {
            case SOUL_FIRE -> SOMAKE_SOUL_FIRE_PREFIX;
            case INFERNAL_FIRE -> SOMAKE_INFERNAL_FIRE_PREFIX;
            default -> cataclysmPrefix;
        };
        // The namespace always becomes lanlatro, even when the prefix is kept, so every frame
        // must exist there.
        return ResourceLocation.m_214293_("lanlatro", themedPrefix + frame);
    }
}
