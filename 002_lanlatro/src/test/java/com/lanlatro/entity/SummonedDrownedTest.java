package com.lanlatro.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.fml.loading.StandInServer;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;

import org.junit.jupiter.api.Test;

/** The drowned that the summon spell puts in the launcher's level follows its owner and defends it. */
class SummonedDrownedTest {
    private static StandInServer server;

    @Test
    void summonFollowsItsFarOwnerAndTargetsWhoHurtItThenWhomItHurt() throws Exception {
        MinecraftForge.EVENT_BUS.addListener((ServerStartingEvent event) -> server = (StandInServer) event.getServer());
        StandInLauncher launcher = StandInLauncher.start(Files.createTempDirectory("lanlatro-run"), false, LanlaTro.MODID,
                new PrintStream(new ByteArrayOutputStream()));
        ServerPlayer dev = server.player();
        dev.m_6034_(0, 64, 0);
        FutureTask<Void> cast = new FutureTask<>(() -> SpellRegistry.getSpell(new ResourceLocation(LanlaTro.MODID, "summon_drowned"))
                .onCast(server.level(), 1, dev, CastSource.SPELLBOOK, MagicData.getPlayerMagicData(dev)), null);
        new Thread(SidedThreadGroups.SERVER, cast, "Server thread").start();
        try {
            cast.get();
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
        SummonedDrownedEntity drowned = server.level().entities().stream()
                .filter(SummonedDrownedEntity.class::isInstance).map(SummonedDrownedEntity.class::cast).findFirst().orElseThrow();
        assertSame(dev, drowned.getSummoner());
        assertTrue(drowned.m_7307_(dev));

        // 20 blocks away (past the 10-block start distance) the summon walks toward its owner a step a tick, up to 2 blocks.
        dev.m_6034_(20, 64, 0);
        launcher.tick();
        assertTrue(drowned.m_20185_() > 0 && drowned.m_20185_() < 5, "x " + drowned.m_20185_());
        for (int i = 0; i < 40; i++) {
            launcher.tick();
        }
        assertTrue(drowned.m_20270_(dev) <= 2.0F, "distance " + drowned.m_20270_(dev));

        // Whoever hurts the owner becomes the summon's target; whom the owner hurts waits until that fight ends.
        Zombie attacker = new Zombie(null, server.level());
        Zombie victim = new Zombie(null, server.level());
        server.level().m_7967_(attacker);
        server.level().m_7967_(victim);
        assertTrue(dev.m_6469_(dev.m_269291_().m_269333_(attacker), 1.0F));
        launcher.tick();
        assertSame(attacker, drowned.m_5448_());
        assertTrue(victim.m_6469_(dev.m_269291_().m_269333_(dev), 1.0F));
        launcher.tick();
        assertSame(attacker, drowned.m_5448_());
        attacker.m_146870_();
        launcher.tick();
        assertSame(victim, drowned.m_5448_());
        assertFalse(drowned.m_7307_(victim));
        assertEquals(1, server.level().entities().stream().filter(SummonedDrownedEntity.class::isInstance).count());
    }
}
