/*
 * Boots one server for the class through the launcher and catches it from the ServerStartingEvent
 * listener. That server, the launcher and its player dev are shared by both tests. Each test sets
 * dev's held item or rotation, runs a spell with castToTheEnd and checks the result on a zombie
 * spawned nearby. Whatever one test leaves in the shared level, such as a zombie or the held item,
 * is still there when the other test runs.
 */
package com.lanlatro.spells;

import static com.lanlatro.registries.ModStart.aimAt;
import static com.lanlatro.registries.ModStart.castToTheEnd;
import static com.lanlatro.registries.ModStart.onServer;
import static com.lanlatro.registries.ModStart.standingZombieAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.entity.IgnisShieldEntity;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.fml.loading.StandInServer;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Bloodbound Blade thrown with a sword in hand, and Ignis Shield striking back at a zombie that hits it. */
class ShieldAndSwordSpellsTest {
    private static StandInLauncher launcher;
    private static StandInServer server;
    private static ServerPlayer dev;

    @BeforeAll
    static void start() throws Exception {
        // Ignis Shield's retaliation shows Cataclysm's explosion particle.
        System.setProperty("lanlatro.mods", "cataclysm");
        // The listener must be added before start, because server is only assigned when the
        // starting event fires inside start. Without it, reading dev straight after start would
        // hit a null server.
        MinecraftForge.EVENT_BUS.addListener((ServerStartingEvent event) -> server = (StandInServer) event.getServer());
        launcher = StandInLauncher.start(Files.createTempDirectory("lanlatro-run"), false, LanlaTro.MODID,
                new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8));
        dev = server.player();
    }

    @Test
    void bloodboundBladeFliesFromAnIronSwordButNotFromTheHallowSword() {
        AbstractSpell spell = ModSpells.BLOODBOUND_BLADE.get();
        // With the Hallow Sword in hand the cast is expected to fail, before any target has been
        // spawned.
        hold(new ItemStack(ModItems.HALLOW_SWORD.get()));
        assertFalse(castToTheEnd(launcher, spell, dev));

        Zombie target = standingZombieAt(server.level(), dev.m_20182_().m_82520_(0.0D, 0.0D, 6.0D));
        aimAt(dev, target.m_20191_().m_82399_());
        hold(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "iron_sword"))));
        assertTrue(castToTheEnd(launcher, spell, dev));
        // Ticks at most 60 times and stops as soon as m_21223_ falls below m_21233_, so an early
        // hit ends the wait. The assertion below fails only if all 60 ticks pass with no change.
        for (int tick = 0; tick < 60 && target.m_21223_() == target.m_21233_(); tick++) {
            launcher.tick();
        }
        assertTrue(target.m_21223_() < target.m_21233_());
    }

    @Test
    void ignisShieldStrikesBackAndBurnsTheZombieThatHitsIt() {
        // Both rotation values are fixed before casting so that where the shield lands does not
        // depend on how the other test left dev facing.
        dev.m_146922_(90.0F);
        dev.m_146926_(0.0F);
        assertTrue(castToTheEnd(launcher, ModSpells.IGNIS_SHIELD.get(), dev));
        // Exactly one shield must exist in the shared level, so any other shield cast on this
        // server would break this count.
        List<IgnisShieldEntity> shields = server.level().entities().stream()
                .filter(IgnisShieldEntity.class::isInstance).map(IgnisShieldEntity.class::cast).toList();
        assertEquals(1, shields.size());
        IgnisShieldEntity shield = shields.get(0);
        Zombie zombie = standingZombieAt(server.level(), shield.m_20182_().m_82520_(-1.0D, 0.0D, 0.0D));

        // The zombie's melee hit on the shield.
        onServer(() -> shield.m_6469_(zombie.m_269291_().m_269333_(zombie), 3.0F));
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
        // The message carries the actual m_20094_ value, so a failure shows how far short of 40 it
        // fell.
        assertTrue(zombie.m_20094_() >= 40, String.valueOf(zombie.m_20094_()));
    }

    private static void hold(ItemStack stack) {
        // Writes the stack into the inventory slot whose index is f_35977_, replacing whatever was
        // there.
        dev.m_150109_().m_6836_(dev.m_150109_().f_35977_, stack);
    }
}
