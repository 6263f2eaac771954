// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty extends Property<Boolean> {
    BooleanProperty(String name) {
        super(name);
    }
}
