/*
 * Marks three compat mod ids as loaded, constructs the mod and fires the entity-type register
 * event. It then checks the compat entity types that were left out when the mods were missing. The
 * infernal blaze type now builds an InfernalBlazeEntity in a fresh ServerLevel, and both
 * conditional fields hold registered objects.
 */
package com.lanlatro.entity;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.compat.BornInChaosCompat;
import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.registries.ModCompatEntityTypes;
import com.lanlatro.registries.ModEntityTypes;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.junit.jupiter.api.Test;

class CompatEntityTypesLoadedTest {

    @Test
    void compatEntityTypesRegisterWhenTheirModsAreLoaded() {
        // The loaded flags are set before new LanlaTro(), because the same construction with no
        // flags leaves these types unregistered.
        ModList.get().setLoaded(BornInChaosCompat.MODID, null);
        ModList.get().setLoaded(MagicFromTheEastCompat.MODID, null);
        ModList.get().setLoaded(LegendaryMonstersCompat.MODID, null);
        new LanlaTro();
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));

        assertInstanceOf(ElementalBlazeEntity.InfernalBlazeEntity.class, ModCompatEntityTypes.INFERNAL_BLAZE.get().m_20615_(new ServerLevel()));
        assertTrue(ModEntityTypes.SOUL_GRAB_CONTROLLER.isPresent());
        assertTrue(ModEntityTypes.SPIRIT_GHOST.isPresent());
    }
}
