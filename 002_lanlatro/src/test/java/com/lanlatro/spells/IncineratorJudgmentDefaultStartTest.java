/*
 * Starts the launcher with no extra mods listed, casts Incinerator Judgment straight through
 * onCast at level 1, then ticks past the entity's LIFETIME. The ServerStartingEvent listener has
 * to be on the bus before StandInLauncher.start, because it is the only place the static server
 * field is set. The test then checks that the cast spawned exactly one judgment and that m_213877_
 * holds for it.
 */
package com.lanlatro.spells;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.entity.IncineratorJudgmentEntity;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.fml.loading.StandInServer;

import org.junit.jupiter.api.Test;

/** A default start, no other mod named: Cataclysm, a mandatory dependency, loads with the mod. */
class IncineratorJudgmentDefaultStartTest {
    private static StandInServer server;

    @Test
    void incineratorJudgmentCastByDevRunsItsWholeLifetime() throws Exception {
        MinecraftForge.EVENT_BUS.addListener((ServerStartingEvent event) -> server = (StandInServer) event.getServer());
        // The launcher's output goes to a null stream, so nothing it prints is kept or checked.
        StandInLauncher launcher = StandInLauncher.start(Files.createTempDirectory("lanlatro-run"), false, LanlaTro.MODID,
                new PrintStream(OutputStream.nullOutputStream()));
        ServerPlayer dev = server.player();
        ModSpells.INCINERATOR_JUDGMENT.get().onCast(server.level(), 1, dev, CastSource.SPELLBOOK, MagicData.getPlayerMagicData(dev));
        // toList takes a snapshot right after the cast, so the judgment stays in the list for the
        // final check after ticking.
        List<IncineratorJudgmentEntity> judgments = server.level().entities().stream()
                .filter(IncineratorJudgmentEntity.class::isInstance).map(IncineratorJudgmentEntity.class::cast).toList();

        // Its flame jets are Cataclysm's particles; it is removed when its lifetime ends.
        for (int tick = 0; tick <= IncineratorJudgmentEntity.LIFETIME; tick++) {
            // The bound is inclusive, so the loop runs LIFETIME + 1 ticks. For example, a LIFETIME
            // of 100 gives 101 ticks, one more than the lifetime.
            launcher.tick();
        }
        assertTrue(judgments.size() == 1 && judgments.get(0).m_213877_(), judgments.toString());
    }
}
