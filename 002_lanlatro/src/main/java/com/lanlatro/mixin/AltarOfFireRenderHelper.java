/*
 * Chooses the textures the altar of fire renderer draws, based on the ritual mode that an altar
 * exposes when it implements SoulFireAltarState. resolveBaseTexture swaps the whole altar texture
 * for a lanlatro one in SOUL_FIRE or INFERNAL_FIRE mode. resolveFlameTexture rewrites animated
 * flame frame paths: it swaps the given fire prefix for a themed one and keeps the frame suffix.
 * Altars that don't implement SoulFireAltarState always keep the texture they were passed.
 */
package com.lanlatro.mixin;

import com.github.L_Ender.cataclysm.blockentities.AltarOfFire_Block_Entity;
import com.lanlatro.block.entity.SoulFireAltarState;
import com.lanlatro.ritual.RitualElementalMode;

import net.minecraft.resources.ResourceLocation;

final class AltarOfFireRenderHelper {
    static final String CATACLYSM_316_ALTAR_FIRE_PREFIX = "textures/block/altar_of_fire/altarfire_";
    static final String CATACLYSM_331_ALTAR_FIRE_PREFIX = "textures/block/altar_of_fire/altar_fire_";

    private static final ResourceLocation SOMAKE_SOUL_FIRE_TEXTURE = ResourceLocation.m_214293_(
            "lanlatro",
            "textures/block/altar_of_soulfire.png"
    );
    private static final ResourceLocation SOMAKE_INFERNAL_FIRE_TEXTURE = ResourceLocation.m_214293_(
            "lanlatro",
            "textures/block/altar_of_infernalfire.png"
    );
    private static final String SOMAKE_SOUL_FIRE_PREFIX = "textures/block/altarfire_soulfire_";
    private static final String SOMAKE_INFERNAL_FIRE_PREFIX = "textures/block/altarfire_infernalfire_";

    private AltarOfFireRenderHelper() {
    }

    /**
     * In SOUL_FIRE mode this returns the lanlatro soul fire altar texture, in INFERNAL_FIRE mode
     * the infernal one, and otherwise the passed texture unchanged. It is also the fallback for
     * flame paths that don't match.
     */
    static ResourceLocation resolveBaseTexture(ResourceLocation originalTexture, AltarOfFire_Block_Entity altar) {
        if (altar instanceof SoulFireAltarState soulFireAltar) {
            return switch (soulFireAltar.somake$getRitualMode()) {
                case SOUL_FIRE -> SOMAKE_SOUL_FIRE_TEXTURE;
                case INFERNAL_FIRE -> SOMAKE_INFERNAL_FIRE_TEXTURE;
                default -> originalTexture;
            };
        }

        return originalTexture;
    }

    static ResourceLocation resolveFlameTexture(ResourceLocation originalTexture, AltarOfFire_Block_Entity altar, String cataclysmPrefix) {
        if (altar instanceof SoulFireAltarState soulFireAltar) {
            RitualElementalMode mode = soulFireAltar.somake$getRitualMode();
            // Modes that aren't empowered leave the flame frame untouched, so no path rewriting
            // happens for them.
            if (!mode.isEmpowered()) {
                return originalTexture;
            }

            String path = originalTexture.m_135815_();
            // A path outside the given fire prefix isn't treated as a flame frame, so it gets the
            // same choice as the base texture instead.
            if (!path.startsWith(cataclysmPrefix)) {
                return resolveBaseTexture(originalTexture, altar);
            }

            // The frame suffix is carried over. With the 331 prefix,
            // "textures/block/altar_of_fire/altar_fire_3.png" in soul fire mode becomes
            // "lanlatro:textures/block/altarfire_soulfire_3.png".
            String frame = path.substring(cataclysmPrefix.length());
            // An empowered mode other than the two themed ones keeps the passed prefix, but the
            // result is still built in the lanlatro namespace below.
            String themedPrefix = switch (mode) {
                case SOUL_FIRE -> SOMAKE_SOUL_FIRE_PREFIX;
                case INFERNAL_FIRE -> SOMAKE_INFERNAL_FIRE_PREFIX;
                default -> cataclysmPrefix;
            };

            return ResourceLocation.m_214293_("lanlatro", themedPrefix + frame);
        }

        return originalTexture;
    }
}
