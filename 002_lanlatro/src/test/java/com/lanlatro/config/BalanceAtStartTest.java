/*
 * Checks that balance options written before a start take effect once the mod has loaded. Setup
 * writes general/common.toml with removeChargeSpeedBoost on and balance/weapons.toml with the
 * totemDagger override enabled at attackDamage 10, then starts with its output discarded. The
 * tests read the dagger's mainhand attack damage modifiers and compare a player's speed reading
 * with and without Iron's Spells' charged effect.
 */
package com.lanlatro.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanlatro.LanlaTro;
import com.lanlatro.registries.ModItems;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A start without Born in Chaos whose configs enable a weapon override and the Charge re-balance. */
class BalanceAtStartTest {

    @BeforeAll
    static void start() throws Exception {
        Path run = Files.createTempDirectory("lanlatro-balance");
        Path config = run.resolve("config/lanlatro");
        Files.createDirectories(config.resolve("general"));
        Files.createDirectories(config.resolve("balance"));
        // Both files are written before StandInLauncher.start, so the start finds them in place.
        Files.writeString(config.resolve("general/common.toml"), "removeChargeSpeedBoost = true\n");
        Files.writeString(config.resolve("balance/weapons.toml"), "[weaponBalance.somake.totemDagger]\nenabled = true\nattackDamage = 10.0\n");
        StandInLauncher.start(run, false, LanlaTro.MODID, new PrintStream(OutputStream.nullOutputStream()));
    }

    @Test
    void anEnabledWeaponOverrideSetsTheDaggersTotalDamage() {
        // Collects the amount of every modifier the stack reports for the main hand under
        // Attributes.f_22281_; a list of a single 9.0 means the dagger carries exactly one such
        // modifier.
        List<Double> damage = new ItemStack(ModItems.TOTEM_DAGGER.get()).m_41638_(EquipmentSlot.MAINHAND)
                .get(Attributes.f_22281_).stream().map(AttributeModifier::m_22218_).toList();
        // The configured total less the player's base damage of 1.
        assertEquals(List.of(9.0), damage);
    }

    @Test
    void theChargeEffectNoLongerChangesMovementSpeed() {
        // Looked up by id in the built-in effect registry, so it is Iron's Spells' own charged
        // effect.
        MobEffect charged = BuiltInRegistries.f_256974_.m_7745_(new ResourceLocation("irons_spellbooks", "charged"));
        ServerPlayer player = new ServerPlayer(null, new ServerLevel());
        double speed = player.m_21133_(Attributes.f_22279_);
        player.m_7292_(new MobEffectInstance(charged, 200, 0));
        // Exact equality: the reading is the same before and after the effect is added.
        assertEquals(speed, player.m_21133_(Attributes.f_22279_));
    }
}
