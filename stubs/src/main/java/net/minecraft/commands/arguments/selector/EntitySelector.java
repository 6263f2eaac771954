// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.commands.arguments.selector;

public class EntitySelector {
    private final String selector;

    public EntitySelector(String selector) {
        this.selector = selector;
    }

    @Override
    public String toString() {
        return selector;
    }
}
