/*
 * Starts a full server once and lays a stone floor under y 64. Before each test the player is put
 * at 0.5, 64, 0.5 with full health. Each test casts a spell to its end and runs some ticks. It
 * then replaces a spell entity, and for the marionette also the zombie it holds, with a new entity
 * of the same type loaded from its save. The asserts check that the new entity keeps its remaining
 * lifetime, spares its caster or still acts on the entity it held.
 */
package com.lanlatro.entity;

import static com.lanlatro.registries.ModStart.aimAt;
import static com.lanlatro.registries.ModStart.castToTheEnd;
import static com.lanlatro.registries.ModStart.layStone;
import static com.lanlatro.registries.ModStart.standingZombieAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.registries.ModSpells;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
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

/** Spell entities that Dev casts onto a stone floor, saved and loaded again mid-spell as when their chunk unloads and comes back. */
class SavedSpellEntitiesTest {
    private static StandInLauncher launcher;
    private static StandInServer server;
    private static ServerPlayer dev;

    @BeforeAll
    static void start() throws Exception {
        MinecraftForge.EVENT_BUS.addListener((ServerStartingEvent event) -> server = (StandInServer) event.getServer());
        launcher = StandInLauncher.start(Files.createTempDirectory("lanlatro-run"), false, LanlaTro.MODID,
                new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8));
        dev = server.player();
        // The floor is laid at y 63, so the player and the zombies at y 64 stand on it.
        layStone(server.level(), 63);
    }

    @BeforeEach
    void devStandsOnTheFloor() {
        dev.m_6034_(0.5D, 64.0D, 0.5D);
        dev.m_21153_(dev.m_21233_());
    }

    @Test
    void aBellReloadedMidwayRingsOutOnlyTheRestOfItsLifetime() {
        aimAt(dev, new Vec3(0.5D, 64.0D, 3.5D));
        assertTrue(castToTheEnd(launcher, ModSpells.JINGLE_BELL.get(), dev));
        // The first bell runs out fully to measure its lifetime; ticksUntilGone stops at 2000, so
        // a bell that never ends reads as 2000.
        int lifetime = ticksUntilGone(live(BellEntity.class).get(0));

        assertTrue(castToTheEnd(launcher, ModSpells.JINGLE_BELL.get(), dev));
        // live() skips the removed first bell, so index 0 is the newly cast one.
        BellEntity bell = live(BellEntity.class).get(0);
        tick(100);
        // If a bell lives 300 ticks, 100 ticks before the reload must leave exactly 200 after it;
        // a timer that restarted on load would read 300.
        assertEquals(lifetime - 100, ticksUntilGone(reloaded(bell)));
    }

    @Test
    void aRoseVortexReloadedMidwayStillSparesDevAndHitsTheZombieBesideHim() {
        Zombie zombie = standingZombieAt(server.level(), new Vec3(1.5D, 64.0D, 2.5D));
        aimAt(dev, new Vec3(0.5D, 64.0D, 3.5D));
        assertTrue(castToTheEnd(launcher, ModSpells.WITHERED_ROSE_VORTEX.get(), dev));
        WitheredRoseVortexEntity vortex = live(WitheredRoseVortexEntity.class).get(0);
        tick(10);
        reloaded(vortex);
        tick(40);
        // The zombie beside the player is hurt while the caster keeps full health, so the reloaded
        // vortex still tells its caster apart from other targets.
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
        assertEquals(dev.m_21233_(), dev.m_21223_());
    }

    @Test
    void aCrimsonMarionetteReloadedWithTheZombieItHoldsStillCutsThatZombie() {
        Zombie zombie = standingZombieAt(server.level(), new Vec3(-5.5D, 64.0D, 0.5D));
        aimAt(dev, zombie.m_20182_());
        assertTrue(castToTheEnd(launcher, ModSpells.CRIMSON_MARIONETTE.get(), dev));
        CrimsonMarionetteControllerEntity controller = live(CrimsonMarionetteControllerEntity.class).get(0);
        tick(20);
        // The held zombie is replaced first, so the new controller is added with its zombie
        // already back in the level.
        Zombie reloadedZombie = reloaded(zombie);
        reloaded(controller);
        tick(60);
        assertTrue(reloadedZombie.m_21223_() < reloadedZombie.m_21233_());
    }

    /** The entity saved, taken out as its chunk unloads, and a new one of its type loaded from the save in its place. */
    @SuppressWarnings("unchecked")
    private static <T extends Entity> T reloaded(T entity) {
        // The save is taken before removal, and the entity is then removed with UNLOADED_TO_CHUNK,
        // as a chunk unload does.
        CompoundTag saved = entity.m_20240_(new CompoundTag());
        entity.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        T loaded = (T) entity.m_6095_().m_20615_(server.level());
        loaded.m_20258_(saved);
        // The new entity is given the old one's position before it is added to the level.
        loaded.m_146884_(entity.m_20182_());
        server.level().m_7967_(loaded);
        return loaded;
    }

    private static int ticksUntilGone(Entity entity) {
        int ticks = 0;
        // Each pass ticks the whole server once; the 2000 cap ends the loop even if the entity is
        // never removed.
        for (; !entity.m_213877_() && ticks < 2000; ticks++) {
            launcher.tick();
        }
        return ticks;
    }

    private static void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            launcher.tick();
        }
    }

    private static <T extends Entity> List<T> live(Class<T> type) {
        // Removed entities are dropped, so spell entities that already ended are never returned.
        return server.level().entities().stream().filter(type::isInstance).map(type::cast).filter(entity -> !entity.m_213877_()).toList();
    }
}
