package com.lanlatro.registries;

import com.mojang.serialization.Codec;
import com.lanlatro.world.AddSpawnCostBiomeModifier;

import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers biome modifier codecs under the "lanlatro" namespace so that biome modifier data
 * can refer to them by name.
 */
public final class ModBiomeModifiers {
    private static final DeferredRegister<Codec<? extends BiomeModifier>> SERIALIZERS = DeferredRegister.create(ForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, "lanlatro");

    public static final RegistryObject<Codec<AddSpawnCostBiomeModifier>> ADD_SPAWN_COST = SERIALIZERS.register("add_spawn_cost", () -> AddSpawnCostBiomeModifier.CODEC);

    private ModBiomeModifiers() {}

    /**
     * Must be called with the mod's event bus so the deferred entries exist before registration
     * runs.
     */
    public static void register(IEventBus eventBus) {
        SERIALIZERS.register(eventBus);
    }
}
