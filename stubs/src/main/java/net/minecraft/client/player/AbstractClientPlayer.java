// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, BlockPos pos, float yRot) {
        super(level, pos, yRot);
    }

    public ResourceLocation m_108560_() {
        return null;
    }

    public String m_108564_() {
        return null;
    }
}
