// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.item;

public interface Tier {
    /** The attack damage a tool of this tier adds to its own. */
    float m_6631_();
}
