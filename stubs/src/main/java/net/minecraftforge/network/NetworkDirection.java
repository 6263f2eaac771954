// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
