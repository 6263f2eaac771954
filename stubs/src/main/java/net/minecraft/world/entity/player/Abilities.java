// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35937_;
}
