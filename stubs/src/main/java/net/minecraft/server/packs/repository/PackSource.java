// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.server.packs.repository;

public interface PackSource {
    PackSource f_10528_ = null;
}
