/*
 * Registers the upgrade forge and pedestal of fire blocks under the lanlatro namespace;
 * ModBlockEntities binds each of them to a block entity type.
 */
package com.lanlatro.registries;

import com.lanlatro.block.PedestalOfFireBlock;
import com.lanlatro.block.UpgradeForgeBlock;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "lanlatro");

    public static final RegistryObject<Block> UPGRADE_FORGE = BLOCKS.register("upgrade_forge",
            UpgradeForgeBlock::new);

    public static final RegistryObject<Block> PEDESTAL_OF_FIRE = BLOCKS.register("pedestal_of_fire",
            PedestalOfFireBlock::new);

    /**
     * The blocks exist only once this attaches BLOCKS to the mod event bus, and the block entity
     * suppliers in ModBlockEntities depend on them.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
