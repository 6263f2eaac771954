// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.nbt;

public interface Tag {
    Tag m_6426_();

    String m_7916_();
}
