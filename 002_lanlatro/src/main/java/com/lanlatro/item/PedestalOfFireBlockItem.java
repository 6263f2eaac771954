package com.lanlatro.item;

import com.lanlatro.client.renderer.item.PedestalOfFireItemRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Block item for the pedestal of fire. The block itself renders invisibly, so the item form is
 * drawn by PedestalOfFireItemRenderer through the pedestal's block entity renderer.
 */
public class PedestalOfFireBlockItem extends BlockItem {
    public PedestalOfFireBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Created on first request, once the client exists, and then reused.
                if (renderer == null) {
                    renderer = new PedestalOfFireItemRenderer();
                }
                return renderer;
            }
        });
    }
}
