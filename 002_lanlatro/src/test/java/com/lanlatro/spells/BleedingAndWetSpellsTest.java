package com.lanlatro.spells;

import static com.lanlatro.registries.ModStart.aimAt;
import static com.lanlatro.registries.ModStart.castToTheEnd;
import static com.lanlatro.registries.ModStart.onServer;
import static com.lanlatro.registries.ModStart.standingZombieAt;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModSpells;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.fml.loading.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Crimson Depths' bleeding, released when the lake goes, and Submerge's wet hits, which a projectile's hit does not give. */
class BleedingAndWetSpellsTest {
    private static StandInLauncher launcher;
    private static StandInServer server;
    private static ServerPlayer dev;
    private static Vec3 spawn;

    @BeforeAll
    static void start() throws Exception {
        // Ceraunus's anchor is Cataclysm's.
        System.setProperty("lanlatro.mods", "cataclysm");
        // Registered before the launcher starts, because the server is handed out only through
        // ServerStartingEvent during start; without it the field stays null and the player read
        // below fails.
        MinecraftForge.EVENT_BUS.addListener((ServerStartingEvent event) -> server = (StandInServer) event.getServer());
        // Logs go to a null stream and are discarded; each run gets a fresh temporary directory.
        launcher = StandInLauncher.start(Files.createTempDirectory("lanlatro-run"), false, LanlaTro.MODID,
                new PrintStream(OutputStream.nullOutputStream()));
        dev = server.player();
        spawn = dev.m_20182_();
    }

    @Test
    void crimsonDepthsBleedingEndsWhenTheLakeGoesBecauseItsCasterFell() {
        Zombie zombie = standingZombieAt(server.level(), spawn.m_82520_(0.0D, 0.0D, -3.0D));
        aimAt(dev, zombie.m_20182_());
        assertTrue(castToTheEnd(launcher, ModSpells.CRIMSON_DEPTHS.get(), dev));
        MobEffect bleeding = ModMobEffects.CRIMSON_DEPTHS_BLEEDING.get();
        tickUntil(zombie, bleeding);
        assertTrue(zombie.m_21023_(bleeding));

        // Dev takes a hit ten times the value later given back to him, so the caster falls; a
        // single tick must then be enough for the bleeding to end.
        onServer(() -> dev.m_6469_(dev.m_269291_().m_269425_(), dev.m_21233_() * 10.0F));
        launcher.tick();
        assertFalse(zombie.m_21023_(bleeding));
        // Dev stands again for what follows.
        dev.m_21153_(dev.m_21233_());
    }

    @Test
    void submergedDevWetsWhatHeStrikesButNotWhatHisAnchorHits() {
        assertTrue(castToTheEnd(launcher, ModSpells.SUBMERGE.get(), dev));
        MobEffect wet = ModMobEffects.WET.get();
        tickUntil(dev, ModMobEffects.SUBMERGED.get());
        assertTrue(dev.m_21023_(ModMobEffects.SUBMERGED.get()));

        Zombie anchored = standingZombieAt(server.level(), spawn.m_82520_(8.0D, 0.0D, 0.0D));
        aimAt(dev, anchored.m_20191_().m_82399_());
        assertTrue(castToTheEnd(launcher, ModSpells.CERAUNUS_GRASP.get(), dev));
        // Waits at most 40 ticks for the zombie's first loss; the wet check after it shows that
        // the anchor's hit did not carry Submerge's effect.
        for (int tick = 0; tick < 40 && anchored.m_21223_() == anchored.m_21233_(); tick++) {
            launcher.tick();
        }
        assertTrue(anchored.m_21223_() < anchored.m_21233_());
        assertFalse(anchored.m_21023_(wet));

        // Dev's own melee hit.
        Zombie struck = standingZombieAt(server.level(), spawn.m_82520_(-1.5D, 0.0D, 0.0D));
        // The zombie is hit directly, with a source naming Dev, and no tick follows, so the wet
        // effect must come from that hit alone.
        onServer(() -> struck.m_6469_(dev.m_269291_().m_269333_(dev), 2.0F));
        assertTrue(struck.m_21023_(wet));
    }

    /**
     * Stops as soon as the effect is present or after 100 ticks; it never fails by itself, so the
     * assertion after each call is what catches a timeout.
     */
    private static void tickUntil(LivingEntity entity, MobEffect effect) {
        for (int tick = 0; tick < 100 && !entity.m_21023_(effect); tick++) {
            launcher.tick();
        }
    }
}
