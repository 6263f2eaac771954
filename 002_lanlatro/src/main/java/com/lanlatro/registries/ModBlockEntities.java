/*
 * Registers the block entity types for the upgrade forge and the pedestal of fire, binding each to
 * the matching block from ModBlocks. Their suppliers call ModBlocks getters, so ModBlocks.register
 * must be attached to the same bus as register here.
 */
package com.lanlatro.registries;

import com.lanlatro.block.entity.PedestalOfFireBlockEntity;
import com.lanlatro.block.entity.UpgradeForgeBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "lanlatro");

    /**
     * The supplier runs when the register fires rather than at class load, which is why
     * ModBlocks.UPGRADE_FORGE.get() can be called inside it.
     */
    public static final RegistryObject<BlockEntityType<UpgradeForgeBlockEntity>> UPGRADE_FORGE =
            BLOCK_ENTITIES.register("upgrade_forge",
                    () -> BlockEntityType.Builder.m_155273_(UpgradeForgeBlockEntity::new, ModBlocks.UPGRADE_FORGE.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<PedestalOfFireBlockEntity>> PEDESTAL_OF_FIRE =
            BLOCK_ENTITIES.register("pedestal_of_fire",
                    () -> BlockEntityType.Builder.m_155273_(PedestalOfFireBlockEntity::new, ModBlocks.PEDESTAL_OF_FIRE.get()).m_58966_(null));

    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
