// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, BlockPos pos, float yRot) {
        super(level, pos, yRot);
    }
}
