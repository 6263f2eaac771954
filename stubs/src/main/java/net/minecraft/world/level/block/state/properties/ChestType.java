// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
    LEFT,
    RIGHT;

    public ChestType m_61486_() {
        return this == LEFT ? RIGHT : LEFT;
    }
}
