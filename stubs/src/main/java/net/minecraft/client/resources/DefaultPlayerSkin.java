// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    public static ResourceLocation m_118627_(UUID playerId) {
        return null;
    }
}
