// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) {
        return null;
    }
}
