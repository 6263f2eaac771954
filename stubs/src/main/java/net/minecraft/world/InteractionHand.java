// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
