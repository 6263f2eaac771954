// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(BlockEntityRendererProvider.Context context);

    /** What the client hands a block entity renderer: here only the item renderer. */
    class Context {
        private final ItemRenderer itemRenderer = new ItemRenderer();

        public ItemRenderer m_234447_() {
            return itemRenderer;
        }
    }
}
