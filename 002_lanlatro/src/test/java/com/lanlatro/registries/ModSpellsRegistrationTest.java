/*
 * Registers the mod's attributes, schools, sounds and spells on a fresh EventBus with no optional
 * mod loaded, then checks every spell handle in ModSpells. For each public static RegistryObject
 * field, it checks that the spell's id is in the lanlatro namespace and unique, that it resolves
 * back to the same spell, that it carries the school its package implies, and that its max level
 * is positive. It ends with the count of 67, the handles that must be null or set, and the aqua
 * spell power attribute and a sound that must be registered.
 */
package com.lanlatro.registries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

/** No optional mod loaded: the base spell set and the mod's own aqua school. */
class ModSpellsRegistrationTest {

    /** The school each spell package casts in when no optional school mod is loaded. */
    private static final Map<String, ResourceLocation> SCHOOL_OF_PACKAGE = Map.ofEntries(
            Map.entry("fire", SchoolRegistry.FIRE_RESOURCE),
            Map.entry("lightning", SchoolRegistry.LIGHTNING_RESOURCE),
            Map.entry("blood", SchoolRegistry.BLOOD_RESOURCE),
            Map.entry("ender", SchoolRegistry.ENDER_RESOURCE),
            Map.entry("holy", SchoolRegistry.HOLY_RESOURCE),
            Map.entry("ice", SchoolRegistry.ICE_RESOURCE),
            Map.entry("nature", SchoolRegistry.NATURE_RESOURCE),
            Map.entry("eldritch", SchoolRegistry.ELDRITCH_RESOURCE),
            Map.entry("evocation", SchoolRegistry.EVOCATION_RESOURCE),
            // Optional schools fall back: sound, geo and spirit to evocation, symmetry to ice.
            Map.entry("sound", SchoolRegistry.EVOCATION_RESOURCE),
            Map.entry("geo", SchoolRegistry.EVOCATION_RESOURCE),
            Map.entry("spirit", SchoolRegistry.EVOCATION_RESOURCE),
            Map.entry("symmetry", SchoolRegistry.ICE_RESOURCE),
            Map.entry("aqua", new ResourceLocation("lanlatro", "aqua")));

    /**
     * Every register is attached before any event is posted, and then one RegisterEvent per active
     * registry fills them; posting first would leave the handles without values.
     */
    static void registerAll(IEventBus bus) {
        ModAttributes.register(bus);
        ModSchools.register(bus);
        ModSounds.register(bus);
        ModSpells.register(bus);
        for (ForgeRegistry<?> registry : RegistryManager.ACTIVE.getRegistries()) {
            bus.post(new RegisterEvent(registry));
        }
    }

    @Test
    void everySpellRegistersUnderItsIdInItsSchool() throws Exception {
        registerAll(new EventBus());

        // The school registry must return the mod's own aqua school for this id.
        ResourceLocation aquaId = new ResourceLocation("lanlatro", "aqua");
        assertSame(ModSchools.AQUA.get(), SchoolRegistry.getSchool(aquaId));
        assertEquals(aquaId, ModSchools.AQUA.get().getId());

        Set<ResourceLocation> seen = new HashSet<>();
        for (Field field : ModSpells.class.getFields()) {
            // Fields that are not static, or whose declared type is not exactly RegistryObject,
            // are skipped.
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != RegistryObject.class) continue;
            RegistryObject<?> handle = (RegistryObject<?>) field.get(null);
            // A null handle is a spell left out while its mod is absent, such as
            // CURSED_CONNECTION, and is not counted.
            if (handle == null) continue;
            AbstractSpell spell = (AbstractSpell) handle.get();
            ResourceLocation id = spell.getSpellResource();
            assertEquals("lanlatro", id.m_135827_(), field.getName());
            // HashSet.add returns false on a repeated id, so the failure names the duplicated id.
            assertTrue(seen.add(id), "two spells claim " + id);
            assertSame(spell, SpellRegistry.getSpell(id), field.getName() + " is not found under its own id " + id);

            String school = spell.getClass().getPackageName().substring("com.lanlatro.spells.".length());
            // chain_connection is expected in lanlatro:aqua whatever package its class is in;
            // every other spell takes the school mapped from its package.
            ResourceLocation expected = spell.getSpellResource().m_135815_().equals("chain_connection")
                    ? aquaId : SCHOOL_OF_PACKAGE.get(school);
            assertEquals(expected, spell.getDefaultConfig().schoolResource, field.getName());
            // Aqua spells must also resolve to the very school object that ModSchools holds, not
            // just to an equal id.
            if (expected.equals(aquaId)) {
                assertSame(ModSchools.AQUA.get(), spell.getSchoolType(), field.getName());
            }
            assertTrue(spell.getMaxLevel() > 0, field.getName());
        }
        // 67 distinct ids; the compat test expects 66 of these, without tsunami, plus its compat
        // spells.
        assertEquals(67, seen.size());

        // The compat-only spells stay out, the standalone tsunami is in.
        assertNull(ModSpells.CURSED_CONNECTION);
        assertNull(ModSpells.PHANTOM_BARRAGE);
        assertNull(ModSpells.SPIRIT_EMPOWERMENT);
        assertNotNull(ModSpells.TSUNAMI);
        assertFalse(SpellRegistry.getSpell(new ResourceLocation("lanlatro", "soul_latch")).getSpellId().startsWith("lanlatro"));

        // The standalone aqua school brings its spell power attribute, which the compat test
        // expects to be absent once traveloptics is loaded.
        assertTrue(ModAttributes.AQUA_SPELL_POWER.isPresent());
        assertTrue(ModSounds.RAM_TCHUM.isPresent());
    }
}
