/*
 * Boots the mod in full through StandInLauncher with nine other mod ids set in lanlatro.mods, then
 * checks its compat content against those mods. Setup copies standard error into LOG, collects
 * start-up output in START and takes the server from ServerStartingEvent. The tests read these
 * three and launcher afterwards, so they rely on setup having run the start once for the class.
 * The checks cover data loading and log warnings, the equipment rule count, spell power per compat
 * school, and a compat spell book's affinity and a footprint spawn.
 */
package com.lanlatro.compat;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.compat.mowzie.MowzieFootprintCompat;
import com.lanlatro.registries.ModCompatItems;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.IPresetSpellContainer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.fml.loading.StandInServer;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A start with every other mod named: what the mod looks up from each of them is there, and its content works with it. */
class OtherModsStartTest {
    /**
     * Start-up output handed to the launcher; searched as text for load errors and registry
     * counts.
     */
    private static final ByteArrayOutputStream START = new ByteArrayOutputStream();
    /**
     * Copy of every byte written to standard error during the class, where the mod's log warnings
     * land.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static StandInLauncher launcher;
    private static StandInServer server;

    @BeforeAll
    static void start() throws Exception {
        // Set before StandInLauncher.start runs; the ids are comma-separated with no spaces.
        System.setProperty("lanlatro.mods", "familiarslib,alshanex_familiars,traveloptics,gtbcs_geomancy_plus,iss_magicfromtheeast,"
                + "born_in_chaos_v1,mowziesmobs,legendary_monsters,cataclysm");
        // The mod's log goes to standard error; keep a copy.
        PrintStream err = System.err;
        // Each byte goes to the old stream and to LOG, so the console still shows the log while
        // the tests can search it; the print stream flushes automatically and encodes as UTF-8.
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                err.write(b);
                LOG.write(b);
            }
        }, true, StandardCharsets.UTF_8));
        // Added before the start posts ServerStartingEvent, since a listener added afterwards
        // would miss it.
        MinecraftForge.EVENT_BUS.addListener((ServerStartingEvent event) -> server = (StandInServer) event.getServer());
        launcher = StandInLauncher.start(Files.createTempDirectory("lanlatro-run"), false, LanlaTro.MODID, new PrintStream(START, true, StandardCharsets.UTF_8));
    }

    @Test
    void theStartLoadsEveryCompatDataPackOrbAndEquipmentRuleAndKnowsEveryProgressionMob() {
        String started = START.toString(StandardCharsets.UTF_8);
        // Any "Couldn't load" line in the start output fails the test, with the whole output as
        // the message.
        assertFalse(started.contains("Couldn't load"), started);
        // The compat packs' upgrade orb types load along with the mod's own.
        assertTrue(started.contains("irons_spellbooks:upgrade_orb_type: 20"), started);
        // Only vanilla mobs are left for another part of the stand-ins.
        assertEquals(List.of(), LOG.toString(StandardCharsets.UTF_8).lines()
                .filter(line -> line.contains("Invalid spellbook progression mob") && !line.contains(": minecraft:"))
                .toList());

        // Returns the lines the command sent back; the first line is the rule count.
        List<String> rules = launcher.execute("/somake equipment list");
        assertEquals("Equipment rules: 3", rules.get(0));
        assertTrue(rules.contains("lanlatro:default_cataclysm_incinerator priority=0 mode=PATCH"), rules.toString());
    }

    @Test
    void compatSchoolSpellsScaleWithTheirSchoolsPowerAndTheSchoolEffectsRaiseIt() {
        Map<AbstractSpell, String> spells = Map.of(ModSpells.WATER_BALL.get(), "traveloptics:aqua",
                ModSpells.EARTHBOUND.get(), "gtbcs_geomancy_plus:geo", ModSpells.REVERBERATION.get(), "familiarslib:sound",
                ModSpells.SOUL_LATCH.get(), "iss_magicfromtheeast:spirit", ModSpells.MIRROR_STRIKE.get(), "iss_magicfromtheeast:symmetry");
        // Each spell gets a fresh caster, so one school's attribute change cannot carry over to
        // the next; the attribute id is the school id plus "_spell_power", e.g. traveloptics:aqua
        // becomes traveloptics:aqua_spell_power.
        spells.forEach((spell, school) -> {
            Zombie caster = new Zombie(null, server.level());
            // With the attribute untouched the multiplier reads 1.0; after m_22100_(2.0D) on that
            // attribute it reads 2.0, so the multiplier follows that one attribute.
            assertEquals(1.0F, spell.getEntityPowerMultiplier(caster), spell.getSpellId());
            caster.m_21051_(ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(school + "_spell_power"))).m_22100_(2.0D);
            assertEquals(2.0F, spell.getEntityPowerMultiplier(caster), spell.getSpellId());
        });

        ServerPlayer dev = server.player();
        // Two effects at different amplifiers on the running server's player.
        dev.m_7292_(new MobEffectInstance(ModMobEffects.EARTHBOUND.get(), 200, 0));
        dev.m_7292_(new MobEffectInstance(ModMobEffects.REVERBERATION.get(), 200, 1));
        // The readings fit 0.05 per effect level: amplifier 0 gives 1.05 on geo power and
        // amplifier 1 gives 1.10 on sound power; the 1.0E-6 tolerance absorbs float rounding.
        assertEquals(1.05D, dev.m_21133_(ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("gtbcs_geomancy_plus:geo_spell_power"))), 1.0E-6D);
        assertEquals(1.1D, dev.m_21133_(ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("familiarslib:sound_spell_power"))), 1.0E-6D);
    }

    @Test
    void theTopResonanceCanticleGetsExplosionMelodyAffinityAndMowzieFootprintsSpawn() {
        // The spell container is initialized on the stack before its affinity data is read; the
        // top canticle then holds a single entry, explosion_melody at 1.
        ItemStack book = new ItemStack(ModCompatItems.RESONANCE_CANTICLE_3_SPELL_BOOK.get());
        ((IPresetSpellContainer) book.m_41720_()).initializeSpellContainer(book);
        assertEquals(Map.of("alshanex_familiars:explosion_melody", 1), AffinityData.getAffinityData(book).affinityData());

        // Only checks that the call completes against the running server's player.
        assertDoesNotThrow(() -> MowzieFootprintCompat.spawnFootprint(server.player(), 0.0D, true, 255, 64, 0));
    }
}
