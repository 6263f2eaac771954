// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.item;

public enum Tiers implements Tier {
    IRON,
    NETHERITE
}
