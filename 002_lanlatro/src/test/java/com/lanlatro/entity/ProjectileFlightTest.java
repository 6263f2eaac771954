/*
 * Starts a full server once through StandInLauncher with this mod, then casts three of the mod's
 * spells as the server's player. Each test steps the launcher one tick at a time to follow a
 * projectile until it meets the ground or a mob. The launcher, the server and the spawn point are
 * static and shared by every test, so each test first puts the player back at spawn with zero
 * motion. Casts go through onServer. The only() helper both finds the single entity of a class and
 * fails unless exactly one exists.
 */
package com.lanlatro.entity;

import static com.lanlatro.registries.ModStart.onServer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.registries.ModMobEffects;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.fml.loading.StandInServer;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Projectiles Dev casts fly through the launcher's ticks and hit the ground he stands on. */
class ProjectileFlightTest {
    private static StandInLauncher launcher;
    private static StandInServer server;
    private static Vec3 spawn;

    @BeforeAll
    static void start() throws Exception {
        // The pumpkin bomb's explosion shows Cataclysm's particles.
        System.setProperty("lanlatro.mods", "cataclysm");
        // The listener must be added before the launcher starts, because the server is captured
        // from the starting event that start() fires.
        MinecraftForge.EVENT_BUS.addListener((ServerStartingEvent event) -> server = (StandInServer) event.getServer());
        launcher = StandInLauncher.start(Files.createTempDirectory("lanlatro-run"), false, LanlaTro.MODID,
                new PrintStream(OutputStream.nullOutputStream()));
        // The spawn is read once here so that every later test can return the player to the same
        // point.
        spawn = server.player().m_20182_();
    }

    /** Dev stands still on his spawn point (a blast of an earlier test may have pushed him). */
    @BeforeEach
    void standAtSpawn() {
        server.player().m_6021_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
        // Velocity is zeroed along with position, so knockback left from an earlier explosion
        // cannot carry into the next flight.
        server.player().m_20256_(Vec3.f_82478_);
    }

    @Test
    void aWaterBallFliesAlongTheLookAndSplashesWhereItMeetsTheGround() {
        ServerPlayer dev = server.player();
        dev.m_146922_(0.0F);
        dev.m_146926_(45.0F);
        cast(dev, "water_ball");
        WaterBallEntity ball = only(WaterBallEntity.class);
        assertEquals(new Vec3(0.0, 2.0, 0.0), ball.m_20182_());

        // Two blocks a tick, down at 45 degrees: the first move is clear, the second meets the ground.
        launcher.tick();
        // Two blocks along a 45-degree downward look split into sqrt(2) down and sqrt(2) along z,
        // so from y 2.0 the ball is at about y 0.586, z 1.414.
        Vec3 inAir = new Vec3(0.0, 2.0 - Math.sqrt(2.0), Math.sqrt(2.0));
        assertVec(inAir, ball.m_20182_());
        // The second move meets the ground, so the ball keeps its first-tick position and its
        // motion drops to zero.
        launcher.tick();
        assertVec(inAir, ball.m_20182_());
        assertEquals(Vec3.f_82478_, ball.m_20184_());
        // Three more ticks let the ball be removed and its splash appear at the exact spot where
        // it stopped.
        for (int tick = 0; tick < 3; tick++) {
            launcher.tick();
        }
        assertFalse(ball.m_6084_());
        assertVec(inAir, only(WaterSplashEntity.class).m_20182_());
    }

    @Test
    void aPumpkinBombArcsDownAndLeavesItsZoneWhereItLands() {
        ServerPlayer dev = server.player();
        dev.m_146922_(180.0F);
        dev.m_146926_(60.0F);
        cast(dev, "pumpkin_bomb");
        PumpkinBombEntity bomb = only(PumpkinBombEntity.class);
        // The bomb starts 0.1 below the caster's eye height.
        assertEquals(dev.m_20188_() - 0.1, bomb.m_20186_(), 1.0E-9);

        // Thrown north at 1.5 a tick and pulled down: clear of the ground after one tick, on it during the second.
        launcher.tick();
        assertTrue(bomb.m_6084_());
        // After one tick the bomb is still above ground and already past z -0.6, moving toward
        // negative z as yaw 180 faces.
        assertTrue(bomb.m_20186_() > 0.0 && bomb.m_20189_() < -0.6, bomb.m_20182_().toString());
        launcher.tick();
        assertFalse(bomb.m_6084_());
        Vec3 zone = only(PumpkinZoneEntity.class).m_20182_();
        // The zone settles at y 0.02, about 0.87 blocks toward negative z, with x staying near 0.
        assertEquals(0.02, zone.f_82480_, 1.0E-6);
        assertEquals(-0.87, zone.f_82481_, 0.05);
        assertEquals(0.0, zone.f_82479_, 0.05);
    }

    @Test
    void aLightningBallCastAtAMobFliesHitsItAndExplodes() {
        ServerPlayer dev = server.player();
        dev.m_146922_(0.0F);
        dev.m_146926_(0.0F);
        Zombie zombie = (Zombie) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft", "zombie")).m_20615_(server.level());
        // The zombie stands 3.5 blocks along +z, straight ahead of a level look at yaw 0.
        zombie.m_6034_(0.0, 0.0, 3.5);
        server.level().m_7967_(zombie);
        cast(dev, "lightning_ball");
        LightningBallProjectile ball = only(LightningBallProjectile.class);

        launcher.tick();
        assertTrue(ball.m_6084_());
        // After one tick the ball lies between z 1 and 3.5, so it has moved but has not yet
        // reached the zombie.
        assertTrue(ball.m_20189_() > 1.0 && ball.m_20189_() < 3.5, ball.m_20182_().toString());
        // This allows at most four more ticks and stops early once the ball is gone.
        for (int tick = 0; tick < 4 && ball.m_6084_(); tick++) {
            launcher.tick();
        }
        assertFalse(ball.m_6084_());
        assertTrue(zombie.m_21223_() < zombie.m_21233_(), "health " + zombie.m_21223_());
        assertTrue(zombie.m_21023_(ModMobEffects.ELECTROCUTED.get()));
        // The zombie is removed so it does not stay in the shared level for the tests that run
        // after this one.
        zombie.m_146870_();
    }

    private static void cast(ServerPlayer dev, String spell) {
        onServer(() -> {
            // The spell name gets the lanlatro namespace and is cast at level 1 from a spellbook
            // with the player's magic data; onServer needs a returned value, hence the null.
            SpellRegistry.getSpell("lanlatro:" + spell).onCast(server.level(), 1, dev, CastSource.SPELLBOOK, MagicData.getPlayerMagicData(dev));
            return null;
        });
    }

    private static <T extends Entity> T only(Class<T> type) {
        // The level's entities are filtered by class, and the failure message lists everything
        // that was found when the count is not one.
        List<T> found = server.level().entities().stream().filter(type::isInstance).map(type::cast).toList();
        assertEquals(1, found.size(), found.toString());
        return found.get(0);
    }

    private static void assertVec(Vec3 expected, Vec3 actual) {
        // Vectors are compared by the distance between them, so rounding under 1e-9 still passes.
        assertEquals(0.0, expected.m_82554_(actual), 1.0E-9, actual.toString());
    }
}
