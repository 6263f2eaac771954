/*
 * Checks spells that move entities by riding, level look-ups or the player's motion. Each spell is
 * cast through castFromSpellBook at level 1, and the shared launcher then ticks until the cast is
 * over. Legendary Monsters and Cataclysm are named in the lanlatro.mods property before the
 * launcher starts, because the spells under test need them. Before each test, every entity other
 * than the player is removed and he is put back at spawn with his motion reset. Positions measured
 * from spawn are therefore not skewed by an earlier test.
 */
package com.lanlatro.spells;

import static com.lanlatro.registries.ModStart.aimAt;
import static com.lanlatro.registries.ModStart.castFromSpellBook;
import static com.lanlatro.registries.ModStart.onServer;
import static com.lanlatro.registries.ModStart.standingZombieAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.entity.CrimsonMarionetteControllerEntity;
import com.lanlatro.entity.WitheredHeartEntity;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.fml.loading.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Spells that lift, carry or push through riding, the level's entity look-ups and a player's motion, cast by Dev. */
class RidingAndLookupSpellsTest {
    private static StandInLauncher launcher;
    private static StandInServer server;
    private static ServerPlayer dev;
    private static Vec3 spawn;

    @BeforeAll
    static void start() throws Exception {
        // The spirit spells exist beside Legendary Monsters; Ceraunus's anchor is Cataclysm's.
        System.setProperty("lanlatro.mods", "legendary_monsters,cataclysm");
        // The listener has to be on the bus before start, because it is what fills the static
        // server field the rest of the class reads.
        MinecraftForge.EVENT_BUS.addListener((ServerStartingEvent event) -> server = (StandInServer) event.getServer());
        launcher = StandInLauncher.start(Files.createTempDirectory("lanlatro-run"), false, LanlaTro.MODID,
                new PrintStream(OutputStream.nullOutputStream()));
        dev = server.player();
        // The player's position right after start is kept as spawn. Every placement and distance
        // check below is measured from it.
        spawn = dev.m_20182_();
    }

    /** Dev back on his spawn point, alone in the level. */
    @BeforeEach
    void alone() {
        onServer(() -> {
            // m_146870_ is called on every entity except the player, inside onServer, so zombies
            // and spell entities from earlier tests do not linger.
            server.level().entities().stream().filter(entity -> entity != dev).forEach(Entity::m_146870_);
            return null;
        });
        launcher.tick();
        // Putting the player back at spawn and resetting his motion keeps a spell that carried him
        // in an earlier test from shifting this test's start.
        dev.m_6021_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
        dev.m_20256_(Vec3.f_82478_);
    }

    @Test
    void crimsonMarionetteLiftsTheZombieItCatchesAndCutsItAtTickSeventy() {
        Zombie zombie = standingZombieAt(server.level(), spawn.m_82520_(0.0D, 0.0D, 4.0D));
        aimAt(dev, zombie.m_20182_());
        startCast(ModSpells.CRIMSON_MARIONETTE.get());
        finishCast();
        // only fails when the cast produced no controller or more than one.
        CrimsonMarionetteControllerEntity controller = only(CrimsonMarionetteControllerEntity.class);
        // The test waits on the controller's f_19797_ count. At 40, the caught zombie must be more
        // than 3 blocks above spawn height.
        while (controller.f_19797_ < 40) {
            launcher.tick();
        }
        assertTrue(zombie.m_20186_() > spawn.f_82480_ + 3.0D, String.valueOf(zombie.m_20186_()));
        // At 69 the zombie is still at full health, and one more tick to 70 must damage it, which
        // pins the cut to that exact tick.
        while (controller.f_19797_ < 69) {
            launcher.tick();
        }
        assertEquals(zombie.m_21233_(), zombie.m_21223_());
        launcher.tick();
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
    }

    @Test
    void aSecondWitheredHeartOnTheSameZombieReplacesTheFirst() {
        Zombie zombie = standingZombieAt(server.level(), spawn.m_82520_(-6.0D, 0.0D, 0.0D));
        aimAt(dev, zombie.m_20191_().m_82399_());
        startCast(ModSpells.WITHERED_HEART.get());
        finishCast();
        // The second cast targets the same zombie. The count below takes only hearts that are not
        // m_213877_ and whose isOwnedBy accepts both the player and that zombie.
        startCast(ModSpells.WITHERED_HEART.get());
        finishCast();
        assertEquals(1, server.level().entities().stream()
                .filter(entity -> entity instanceof WitheredHeartEntity heart && !heart.m_213877_() && heart.isOwnedBy(dev, zombie)).count());
    }

    @Test
    void spectralRondoCarriesDevForward() {
        // The aim point is 10 blocks along +z and 1.62 above spawn, which is level with the
        // player's eyes.
        aimAt(dev, spawn.m_82520_(0.0D, 1.62D, 10.0D));
        startCast(ModSpells.SPECTRAL_RONDO.get());
        // There is no finishCast here: the 25 ticks run while the spell is cast. Within them the
        // player must have moved more than 2 blocks along z.
        for (int tick = 0; tick < 25; tick++) {
            launcher.tick();
        }
        assertTrue(dev.m_20189_() - spawn.f_82481_ > 2.0D, String.valueOf(dev.m_20182_()));
    }

    @Test
    void wingedRuinWithRedSoulFindsItsDestination() {
        // Red Soul, as a won Red Echo duel gives it.
        dev.m_7292_(new MobEffectInstance(ModMobEffects.RED_SOUL.get(), 20 * 60 * 6, 0, false, false, false));
        // The Red Soul effect lasts 20 × 60 × 6 = 7200 ticks. Only the pre-cast check is run, and
        // it must pass while the effect is present.
        aimAt(dev, spawn.m_82520_(0.0D, 0.0D, 8.0D));
        AbstractSpell spell = ModSpells.WINGED_RUIN.get();
        assertTrue(onServer(() -> spell.checkPreCastConditions(server.level(), 1, dev, MagicData.getPlayerMagicData(dev))));
        // The effect is taken off again so it does not reach other tests that share the player.
        dev.m_21195_(ModMobEffects.RED_SOUL.get());
    }

    @Test
    void ceraunusGraspBringsTheZombieBackToDev() {
        // The zombie stands 8 blocks along +x.
        Zombie zombie = standingZombieAt(server.level(), spawn.m_82520_(8.0D, 0.0D, 0.0D));
        aimAt(dev, zombie.m_20191_().m_82399_());
        startCast(ModSpells.CERAUNUS_GRASP.get());
        finishCast();
        // The anchor hits it, it rides the anchor back, and gets off where Dev stands.
        for (int tick = 0; tick < 40 && zombie.m_20280_(dev) > 1.0D; tick++) {
            launcher.tick();
        }
        // Within 40 ticks, m_20280_ between the zombie and the player must drop to 1.0 or below,
        // and the anchor's hit must have cost the zombie health.
        assertTrue(zombie.m_20280_(dev) <= 1.0D, String.valueOf(zombie.m_20182_()));
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
    }

    @Test
    void ceraunusDashCarriesDevToTheZombie() {
        Zombie zombie = standingZombieAt(server.level(), spawn.m_82520_(0.0D, 0.0D, -8.0D));
        aimAt(dev, zombie.m_20191_().m_82399_());
        startCast(ModSpells.CERAUNUS_DASH.get());
        finishCast();
        // The dash has up to 40 ticks to bring the player's m_20280_ to the zombie, 8 blocks along
        // −z, down to 9.0 or below.
        for (int tick = 0; tick < 40 && dev.m_20280_(zombie) > 9.0D; tick++) {
            launcher.tick();
        }
        assertTrue(dev.m_20280_(zombie) <= 9.0D, String.valueOf(dev.m_20182_()));
    }

    /** Dev casts the spell at level 1 from a spell book, as Iron's Spells starts a cast. */
    private static void startCast(AbstractSpell spell) {
        assertTrue(castFromSpellBook(spell, 1, dev));
    }

    /** Server ticks until Dev's cast is over. */
    private static void finishCast() {
        // Ticks for up to 200 ticks while MagicData reports a cast in progress. The assertion
        // after the loop fails if the cast is still running at that bound.
        for (int tick = 0; tick < 200 && MagicData.getPlayerMagicData(dev).isCasting(); tick++) {
            launcher.tick();
        }
        assertFalse(MagicData.getPlayerMagicData(dev).isCasting());
    }

    private static <T extends Entity> T only(Class<T> type) {
        // reduce calls its lambda only when a second match exists, which turns a duplicate into an
        // AssertionError. With no match, orElseThrow throws NoSuchElementException.
        return server.level().entities().stream().filter(type::isInstance).map(type::cast).reduce((a, b) -> {
            throw new AssertionError("more than one " + type.getSimpleName());
        }).orElseThrow();
    }
}
