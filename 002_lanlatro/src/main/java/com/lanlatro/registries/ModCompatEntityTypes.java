/*
 * Holds entity type registers for optional-mod integrations, each attached by its own method so
 * that only the groups a caller enables reach the mod event bus. The single entry, INFERNAL_BLAZE,
 * belongs to the Born in Chaos group. ModAttributes gives it the blaze attribute set only when
 * BornInChaosCompat.isLoaded() is true.
 */
package com.lanlatro.registries;

import com.lanlatro.entity.ElementalBlazeEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModCompatEntityTypes {
    public static final DeferredRegister<EntityType<?>> GEO_ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "lanlatro");

    public static final DeferredRegister<EntityType<?>> SOUND_ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "lanlatro");

    public static final DeferredRegister<EntityType<?>> BORN_IN_CHAOS_ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "lanlatro");

    /**
     * Built with the MONSTER category and an id that matches its registry name. ModAttributes
     * reads it under the BornInChaosCompat check, so registerBornInChaos must have been called
     * whenever that check is true.
     */
    public static final RegistryObject<EntityType<ElementalBlazeEntity.InfernalBlazeEntity>> INFERNAL_BLAZE =
            BORN_IN_CHAOS_ENTITIES.register("infernal_blaze",
                    () -> EntityType.Builder.<ElementalBlazeEntity.InfernalBlazeEntity>m_20704_(
                            ElementalBlazeEntity.InfernalBlazeEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.8F)
                            .m_20702_(64)
                            .m_20717_(3)
                            .m_20719_()
                            .m_20712_("infernal_blaze"));

    public static void registerGeo(net.minecraftforge.eventbus.api.IEventBus eventBus) {
        GEO_ENTITIES.register(eventBus);
    }

    public static void registerSound(net.minecraftforge.eventbus.api.IEventBus eventBus) {
        SOUND_ENTITIES.register(eventBus);
    }

    public static void registerBornInChaos(net.minecraftforge.eventbus.api.IEventBus eventBus) {
        BORN_IN_CHAOS_ENTITIES.register(eventBus);
    }
}
