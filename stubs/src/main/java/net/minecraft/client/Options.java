// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client;

public class Options {
    public boolean f_92062_;
    public KeyMapping f_92096_ = new KeyMapping();
}
