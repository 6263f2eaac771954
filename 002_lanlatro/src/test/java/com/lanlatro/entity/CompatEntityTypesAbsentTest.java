/*
 * Constructs the mod with none of its compat mods marked loaded and fires only the entity-type
 * register event. It then checks that a core spell entity type is registered. The compat types
 * stay unregistered, and two conditional fields stay null rather than just empty.
 */
package com.lanlatro.entity;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.registries.ModCompatEntityTypes;
import com.lanlatro.registries.ModEntityTypes;

import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.junit.jupiter.api.Test;

class CompatEntityTypesAbsentTest {

    @Test
    void compatEntityTypesStayOutWhenTheirModsAreMissing() {
        new LanlaTro();
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));

        assertTrue(ModEntityTypes.APOCALYPTIC_BURST_CHARGE.isPresent());
        assertFalse(ModCompatEntityTypes.INFERNAL_BLAZE.isPresent());
        // With no compat mod loaded these fields are never assigned at all, so the check is for
        // null and not for an empty registry object.
        assertNull(ModEntityTypes.SOUL_GRAB_CONTROLLER);
        assertNull(ModEntityTypes.SPIRIT_GHOST);
    }
}
