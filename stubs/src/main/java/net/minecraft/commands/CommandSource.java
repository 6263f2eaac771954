// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void m_213846_(Component message);
}
