// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL,
    EASY
}
