package com.lanlatro.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WeaponBalanceConfigTest {

    @Test
    void entriesStartAtTheirDefaultsAndReadTheLoadedFile(@TempDir Path dir) throws Exception {
        ResourceLocation centauri = new ResourceLocation("lanlatro", "centauri");
        WeaponBalanceConfig.WeaponOverrideValues defaults = WeaponBalanceConfig.getLocalWeaponOverride(centauri);
        assertFalse(defaults.enabled());
        assertEquals(12.0D, defaults.attackDamage());
        assertEquals(1.7D, defaults.attackSpeed());
        assertTrue(defaults.overrideBloodSpellPower());
        assertEquals(0.15D, defaults.bloodSpellPower());
        assertFalse(defaults.overrideHolySpellPower());
        assertNull(WeaponBalanceConfig.getLocalWeaponOverride(new ResourceLocation("othermod", "blade")));

        Path file = dir.resolve("weapons.toml");
        Files.writeString(file, String.join("\n",
                "[weaponBalance.somake.centauri]",
                "enabled = true",
                "attackDamage = 5000.0",
                "attackSpeed = 2.0",
                "[weaponBalance.custom.entry1]",
                "itemId = \"othermod:blade\"",
                "enabled = true",
                "attackDamage = 9.0",
                "[weaponBalance.custom.entry2]",
                "itemId = \"Not A Valid Id\"",
                ""));
        WeaponBalanceConfig.SPEC.load(file);

        WeaponBalanceConfig.WeaponOverrideValues loaded = WeaponBalanceConfig.getLocalWeaponOverride(centauri);
        assertTrue(loaded.enabled());
        assertEquals(2.0D, loaded.attackSpeed());
        // Out of range: the entry keeps its default.
        assertEquals(12.0D, loaded.attackDamage());

        WeaponBalanceConfig.WeaponOverrideValues custom = WeaponBalanceConfig.getLocalWeaponOverride(new ResourceLocation("othermod", "blade"));
        assertTrue(custom.enabled());
        assertEquals(9.0D, custom.attackDamage());
        assertTrue(WeaponBalanceConfig.getLocalWeaponOverrideSnapshot().containsKey("othermod:blade"));
        assertEquals(10, WeaponBalanceConfig.getLocalWeaponOverrideSnapshot().size());
    }
}
