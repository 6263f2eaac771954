// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.network;

import net.minecraft.network.chat.Component;

public class Connection {
    private Component disconnectReason;

    public void m_129507_(Component message) {
        this.disconnectReason = message;
    }

    public Component getDisconnectReason() {
        return disconnectReason;
    }
}
