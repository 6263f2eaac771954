// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    public static class Builder<O, S> {
        public Builder<O, S> m_61104_(Property<?>... properties) {
            return this;
        }
    }
}
