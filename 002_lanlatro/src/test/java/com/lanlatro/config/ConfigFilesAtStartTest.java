/*
 * Starts the mod in an empty folder, checks the seven config files it writes under
 * config/lanlatro, then checks that edits to two of them are read back. common.toml is checked for
 * its default line and comment, edited in the text and reloaded through Config.SPEC. In
 * weapons.toml the centauri section is cut out by its header and two values are changed in place.
 * That file is then loaded through WeaponBalanceConfig.SPEC and read with getLocalWeaponOverride.
 */
package com.lanlatro.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** A first start, with no config folder yet: each config is written with its defaults, and a user's edit there is read. */
class ConfigFilesAtStartTest {

    @Test
    void aFirstStartWritesTheSevenConfigsAndAnEditedValueReadsBack() throws Exception {
        Path run = Files.createTempDirectory("lanlatro-run");
        StandInLauncher.start(run, false, LanlaTro.MODID, new PrintStream(OutputStream.nullOutputStream()));
        Path config = run.resolve("config/lanlatro");
        // Paths are relative to config/lanlatro; a missing file fails with its own path as the
        // message.
        for (String file : List.of("general/common.toml", "balance/weapons.toml", "balance/armors.toml", "balance/spellbooks.toml",
                "balance/staffs.toml", "balance/efeitos.toml", "progression/spellbooks.toml")) {
            assertTrue(Files.exists(config.resolve(file)), file);
        }

        Path common = config.resolve("general/common.toml");
        String text = Files.readString(common);
        // The option's comment sits on the line just above it, and the default is false.
        assertTrue(text.contains("#If true, players must learn spells before using them. If false, all spells are unlocked by default.\n"
                + "enableSpellLockSystem = false\n"), text);
        assertFalse(Config.ENABLE_SPELL_LOCK_SYSTEM.get());
        Files.writeString(common, text.replace("enableSpellLockSystem = false", "enableSpellLockSystem = true"));
        // Rewriting the file changes nothing until SPEC.load reads it again, so the value is
        // checked only after the load.
        Config.SPEC.load(common);
        assertTrue(Config.ENABLE_SPELL_LOCK_SYSTEM.get());

        // A value in a nested section, edited where the file has it.
        Path weapons = config.resolve("balance/weapons.toml");
        String written = Files.readString(weapons);
        // The slice runs from the header to the next '[' after it, so it holds only centauri's
        // keys; nested values are indented with three tabs.
        int section = written.indexOf("[weaponBalance.somake.centauri]");
        int end = written.indexOf('[', section + 1);
        String centauri = written.substring(section, end);
        assertTrue(centauri.contains("\t\t\tenabled = false\n") && centauri.contains("\t\t\tattackDamage = 12.0\n"), centauri);
        // Only the centauri slice is replaced; the text before and after it is kept as written.
        Files.writeString(weapons, written.substring(0, section)
                + centauri.replace("enabled = false", "enabled = true").replace("attackDamage = 12.0", "attackDamage = 20.0")
                + written.substring(end));
        WeaponBalanceConfig.SPEC.load(weapons);
        // Both edits come back: enabled is true and attackDamage is 20.0 instead of the default
        // 12.0.
        WeaponBalanceConfig.WeaponOverrideValues loaded = WeaponBalanceConfig.getLocalWeaponOverride(new ResourceLocation("lanlatro", "centauri"));
        assertTrue(loaded.enabled());
        assertEquals(20.0D, loaded.attackDamage());
    }
}
