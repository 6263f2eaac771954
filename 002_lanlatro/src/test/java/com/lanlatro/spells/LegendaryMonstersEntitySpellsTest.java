package com.lanlatro.spells;

import static com.lanlatro.registries.ModStart.aimAt;
import static com.lanlatro.registries.ModStart.castFromSpellBook;
import static com.lanlatro.registries.ModStart.standingZombieAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.entity.SoulReprisalDaggerEntity;
import com.lanlatro.entity.SoulfallJudgmentBladeEntity;
import com.lanlatro.entity.SoulfallJudgmentControllerEntity;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.fml.loading.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Legendary Monsters' spirit spells, cast by Dev at level 1 at a zombie 4 ahead: their blades and daggers hurt it, then go. */
class LegendaryMonstersEntitySpellsTest {
    private static StandInLauncher launcher;
    private static StandInServer server;
    private static ServerPlayer dev;

    @BeforeAll
    static void start() throws Exception {
        // The spirit spells and their entities exist only beside Legendary Monsters.
        System.setProperty("lanlatro.mods", "legendary_monsters");
        MinecraftForge.EVENT_BUS.addListener((ServerStartingEvent event) -> server = (StandInServer) event.getServer());
        launcher = StandInLauncher.start(Files.createTempDirectory("lanlatro-run"), false, LanlaTro.MODID,
                new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8));
        dev = server.player();
    }

    @Test
    void soulfallJudgmentsBladesHurtTheZombieAheadAndGo() {
        Zombie target = zombieAhead();
        castAt(ModSpells.SOULFALL_JUDGMENT.get(), target);
        tickUntilHurt(target);
        assertTrue(target.m_21223_() < target.m_21233_());
        assertAllGone(SoulfallJudgmentBladeEntity.class, SoulfallJudgmentControllerEntity.class);
    }

    @Test
    void soulReprisalsDaggersHurtTheZombieAheadAndGo() {
        Zombie target = zombieAhead();
        castAt(ModSpells.SOUL_REPRISAL.get(), target);
        tickUntilHurt(target);
        assertTrue(target.m_21223_() < target.m_21233_());
        assertAllGone(SoulReprisalDaggerEntity.class);
    }

    /** A zombie of the registered type, 4 blocks ahead of Dev. */
    private static Zombie zombieAhead() {
        return standingZombieAt(server.level(), dev.m_20182_().m_82520_(0.0D, 0.0D, 4.0D));
    }

    /** Dev looks at the zombie and casts the spell from a spell book, then ticks until his cast is over. */
    private static void castAt(AbstractSpell spell, Entity target) {
        aimAt(dev, target.m_20191_().m_82399_());
        assertTrue(castFromSpellBook(spell, 1, dev));
        for (int tick = 0; tick < 200 && MagicData.getPlayerMagicData(dev).isCasting(); tick++) {
            launcher.tick();
        }
    }

    private static void tickUntilHurt(Zombie target) {
        for (int tick = 0; tick < 100 && target.m_21223_() == target.m_21233_(); tick++) {
            launcher.tick();
        }
    }

    /** After 300 ticks none of the spell's entities is left in the level. */
    @SafeVarargs
    private static void assertAllGone(Class<? extends Entity>... types) {
        for (int tick = 0; tick < 300; tick++) {
            launcher.tick();
        }
        for (Class<? extends Entity> type : types) {
            assertEquals(0, server.level().entities().stream().filter(type::isInstance).count(), type.getSimpleName());
        }
    }
}
