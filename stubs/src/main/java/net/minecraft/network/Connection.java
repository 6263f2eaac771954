// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.network;

import net.minecraft.network.chat.Component;

public class Connection {
    public void m_129507_(Component message) {
    }
}
