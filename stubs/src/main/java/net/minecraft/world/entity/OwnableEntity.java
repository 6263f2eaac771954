// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    UUID m_21805_();
}
