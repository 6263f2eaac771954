/*
 * Loads a weapons.toml holding one configured weapon entry and two custom entries, one of which
 * names the same item, and checks how lookups and the sync snapshot resolve them.
 */
package com.lanlatro.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WeaponBalanceConfigTest {

    @Test
    void aLoadedFileOverridesAConfiguredWeaponAndACustomEntryByItsItemIdAndSyncsWhatItUses(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("weapons.toml");
        // The final empty element gives the file a trailing newline; custom entries name their
        // item in itemId, while the configured entry is keyed by its section path.
        Files.writeString(file, String.join("\n",
                "[weaponBalance.somake.centauri]",
                "enabled = true",
                "attackSpeed = 2.0",
                "[weaponBalance.custom.entry1]",
                "itemId = \"othermod:blade\"",
                "enabled = true",
                "attackDamage = 9.0",
                "[weaponBalance.custom.entry2]",
                "itemId = \"lanlatro:centauri\"",
                "enabled = true",
                "attackSpeed = 4.0",
                ""));
        WeaponBalanceConfig.SPEC.load(file);

        // attackSpeed reads 2.0, the configured entry's value, not the 4.0 of entry2, which names
        // the same item.
        WeaponBalanceConfig.WeaponOverrideValues loaded = WeaponBalanceConfig.getLocalWeaponOverride(new ResourceLocation("lanlatro", "centauri"));
        assertTrue(loaded.enabled());
        assertEquals(2.0D, loaded.attackSpeed());
        // A custom slot naming a configured weapon is synced with the values used here, the configured entry's.
        assertEquals(loaded, WeaponBalanceConfig.getLocalWeaponOverrideSnapshot().get("lanlatro:centauri"));

        // A custom entry is found by its itemId, othermod:blade, not by its name entry1.
        WeaponBalanceConfig.WeaponOverrideValues custom = WeaponBalanceConfig.getLocalWeaponOverride(new ResourceLocation("othermod", "blade"));
        assertTrue(custom.enabled());
        assertEquals(9.0D, custom.attackDamage());
    }
}
