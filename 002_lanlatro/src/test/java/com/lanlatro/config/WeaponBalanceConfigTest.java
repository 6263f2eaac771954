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
    void aLoadedFileOverridesAConfiguredWeaponAndACustomEntryByItsItemId(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("weapons.toml");
        Files.writeString(file, String.join("\n",
                "[weaponBalance.somake.centauri]",
                "enabled = true",
                "attackSpeed = 2.0",
                "[weaponBalance.custom.entry1]",
                "itemId = \"othermod:blade\"",
                "enabled = true",
                "attackDamage = 9.0",
                ""));
        WeaponBalanceConfig.SPEC.load(file);

        WeaponBalanceConfig.WeaponOverrideValues loaded = WeaponBalanceConfig.getLocalWeaponOverride(new ResourceLocation("lanlatro", "centauri"));
        assertTrue(loaded.enabled());
        assertEquals(2.0D, loaded.attackSpeed());

        WeaponBalanceConfig.WeaponOverrideValues custom = WeaponBalanceConfig.getLocalWeaponOverride(new ResourceLocation("othermod", "blade"));
        assertTrue(custom.enabled());
        assertEquals(9.0D, custom.attackDamage());
    }

    @Test
    void aCustomSlotNamingAFixedWeaponIsSyncedWithTheFixedEntrysValuesAsUsedLocally(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("weapons.toml");
        Files.writeString(file, String.join("\n",
                "[weaponBalance.somake.scorn]",
                "enabled = true",
                "attackDamage = 20.0",
                "[weaponBalance.custom.entry1]",
                "itemId = \"lanlatro:scorn\"",
                "enabled = true",
                "attackDamage = 3.0",
                ""));
        WeaponBalanceConfig.SPEC.load(file);

        WeaponBalanceConfig.WeaponOverrideValues local = WeaponBalanceConfig.getLocalWeaponOverride(new ResourceLocation("lanlatro", "scorn"));
        assertEquals(20.0D, local.attackDamage());
        assertEquals(local, WeaponBalanceConfig.getLocalWeaponOverrideSnapshot().get("lanlatro:scorn"));
    }
}
