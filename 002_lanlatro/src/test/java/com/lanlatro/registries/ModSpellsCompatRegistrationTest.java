/*
 * Marks seven optional mods as loaded, then attaches the attribute, school and spell registers to
 * a fresh EventBus and posts a RegisterEvent for each active registry. It walks every public
 * static RegistryObject field of ModSpells, counts the non-null ones, and checks that each spell
 * is found under its own id. For packages listed in SCHOOL_OF_PACKAGE, it also checks that the
 * spell's default school belongs to the other mod. It ends by confirming the standalone aqua
 * school, its attribute and the standalone tsunami are all absent.
 */
package com.lanlatro.registries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

/** Every optional mod loaded before the registers are first read: the compat spells join, the schools move. */
class ModSpellsCompatRegistrationTest {

    /**
     * Maps the package suffix after com.lanlatro.spells. to the school a spell must use once that
     * school's mod is loaded; spells in unlisted packages get no school check.
     */
    private static final Map<String, ResourceLocation> SCHOOL_OF_PACKAGE = Map.of(
            "aqua", new ResourceLocation("traveloptics", "aqua"),
            "spirit", new ResourceLocation("iss_magicfromtheeast", "spirit"),
            "symmetry", new ResourceLocation("iss_magicfromtheeast", "symmetry"),
            "sound", new ResourceLocation("familiarslib", "sound"),
            "geo", new ResourceLocation("gtbcs_geomancy_plus", "geo"));

    @Test
    void compatSpellsRegisterInTheOtherModsSchoolsAndTheStandaloneAquaStepsAside() throws Exception {
        for (String mod : new String[] {"mowziesmobs", "iss_magicfromtheeast", "legendary_monsters", "traveloptics",
                "familiarslib", "alshanex_familiars", "gtbcs_geomancy_plus"}) {
            ModList.get().setLoaded(mod, null);
        }
        IEventBus bus = new EventBus();
        ModAttributes.register(bus);
        ModSchools.register(bus);
        ModSpells.register(bus);
        // One event per active registry lets each register fill whichever registry it targets.
        for (ForgeRegistry<?> registry : RegistryManager.ACTIVE.getRegistries()) {
            bus.post(new RegisterEvent(registry));
        }

        int registered = 0;
        for (Field field : ModSpells.class.getFields()) {
            // Only static fields whose declared type is exactly RegistryObject are checked.
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != RegistryObject.class) continue;
            RegistryObject<?> handle = (RegistryObject<?>) field.get(null);
            // A null handle is a spell left out for this set of mods, such as TSUNAMI, and is not
            // counted.
            if (handle == null) continue;
            AbstractSpell spell = (AbstractSpell) handle.get();
            assertSame(spell, SpellRegistry.getSpell(spell.getSpellResource()), field.getName());
            // A class in com.lanlatro.spells.aqua, for example, yields aqua.
            String school = spell.getClass().getPackageName().substring("com.lanlatro.spells.".length());
            if (SCHOOL_OF_PACKAGE.containsKey(school)) {
                assertEquals(SCHOOL_OF_PACKAGE.get(school), spell.getDefaultConfig().schoolResource, field.getName());
            }
            registered++;
        }
        // 67 base spells, without the standalone tsunami, plus 3 Mowzie, 8 Magic from the East and 11 Legendary Monsters spells.
        assertEquals(67 - 1 + 3 + 8 + 11, registered);
        // chain_connection also moves to the other mod's aqua school.
        assertEquals(new ResourceLocation("traveloptics", "aqua"),
                SpellRegistry.getSpell(new ResourceLocation("lanlatro", "chain_connection")).getDefaultConfig().schoolResource);

        assertNull(ModSpells.TSUNAMI);
        assertNull(ModSchools.AQUA);
        assertNull(SchoolRegistry.getSchool(new ResourceLocation("lanlatro", "aqua")));
        // With the standalone school gone, the aqua spell power attribute is not registered.
        assertFalse(ModAttributes.AQUA_SPELL_POWER.isPresent());
    }
}
