/*
 * Drives three recastable spells through castToTheEnd on one shared launcher and player. Each test
 * reads damage from zombie health and reads spawned entities through live. The tests rely on
 * consecutive casts of the same spell: the first opens a recast, a later cast inside that window
 * acts on what the first produced, and once the window is used or has expired a cast starts over.
 * A zombie starts at 20 health, so each expected health is 20 minus the damage dealt.
 */
package com.lanlatro.spells;

import static com.lanlatro.registries.ModStart.aimAt;
import static com.lanlatro.registries.ModStart.castToTheEnd;
import static com.lanlatro.registries.ModStart.standingZombieAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.entity.ConductiveMarkEntity;
import com.lanlatro.entity.SummonedDrownedEntity;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.fml.loading.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Spells with a recast window, cast by Dev again and again: the window is used up or runs out, and the next cast opens a new one. */
class RecastSpellsTest {
    private static StandInLauncher launcher;
    private static StandInServer server;
    private static ServerPlayer dev;

    @BeforeAll
    static void start() throws Exception {
        MinecraftForge.EVENT_BUS.addListener((ServerStartingEvent event) -> server = (StandInServer) event.getServer());
        launcher = StandInLauncher.start(Files.createTempDirectory("lanlatro-run"), false, LanlaTro.MODID,
                new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8));
        dev = server.player();
    }

    @Test
    void conductiveDetonatorsRecastDetonatesItsMarkAndTheNextCastMarksAnotherZombie() {
        AbstractSpell spell = ModSpells.CONDUCTIVE_DETONATOR.get();
        Zombie first = standingZombieAt(server.level(), dev.m_20182_().m_82520_(4.0D, 0.0D, 0.0D));
        aimAt(dev, first.m_20191_().m_82399_());
        assertTrue(castToTheEnd(launcher, spell, dev));
        // After the first cast, exactly one live mark is expected, and its isTarget must accept
        // the first zombie.
        assertTrue(live(ConductiveMarkEntity.class).get(0).isTarget(first.m_20148_()));

        // This cast falls inside the open recast, so it detonates the existing mark instead of
        // placing another.
        assertTrue(castToTheEnd(launcher, spell, dev));
        tick(20);
        // Spell power 5 with no charge: 5 x 0.75.
        assertEquals(16.25F, first.m_21223_(), 1.0E-4F);

        tick(60);
        // After sixty more ticks, a new zombie is placed four blocks along −x, on the other side
        // of the player from the first.
        Zombie second = standingZombieAt(server.level(), dev.m_20182_().m_82520_(-4.0D, 0.0D, 0.0D));
        aimAt(dev, second.m_20191_().m_82399_());
        assertTrue(castToTheEnd(launcher, spell, dev));
        List<ConductiveMarkEntity> marks = live(ConductiveMarkEntity.class);
        // Exactly one live mark means the detonated first mark is not counted alongside the new
        // one.
        assertEquals(1, marks.size());
        assertTrue(marks.get(0).isTarget(second.m_20148_()));
    }

    @Test
    void summonDrownedsRecastDismissesItsDrownedAndASummonedDrownedLeavesAfterItsTime() {
        AbstractSpell spell = ModSpells.SUMMON_DROWNED.get();
        assertTrue(castToTheEnd(launcher, spell, dev));
        // get(0) needs the cast to have spawned a drowned; an empty list throws here.
        SummonedDrownedEntity drowned = live(SummonedDrownedEntity.class).get(0);
        tick(40);
        // The second cast, 40 ticks later, lands inside the recast window and dismisses the
        // drowned instead of summoning another.
        assertTrue(castToTheEnd(launcher, spell, dev));
        assertTrue(drowned.m_213877_());
        assertTrue(live(SummonedDrownedEntity.class).isEmpty());

        assertTrue(castToTheEnd(launcher, spell, dev));
        SummonedDrownedEntity again = live(SummonedDrownedEntity.class).get(0);
        // With no recast, the drowned's own time runs out. It must still be present after 11990
        // ticks and gone by 12000 ticks, which is 10 minutes at 20 ticks a second.
        tick(11990);
        assertFalse(again.m_213877_());
        tick(10);
        assertTrue(again.m_213877_());
        assertTrue(live(SummonedDrownedEntity.class).isEmpty());
    }

    @Test
    void hydroSlashsThreeSwingsDealFiveFiveAndTheFinishersSevenAndAHalf() {
        AbstractSpell spell = ModSpells.HYDRO_SLASH.get();
        Zombie target = standingZombieAt(server.level(), dev.m_20182_().m_82520_(0.0D, 0.0D, -2.0D));
        aimAt(dev, target.m_20191_().m_82399_());
        // Each swing is a full cast followed by 12 ticks, and the third swing is the finisher.
        for (int swing = 0; swing < 3; swing++) {
            assertTrue(castToTheEnd(launcher, spell, dev));
            tick(12);
        }
        // Damage of 5 + 5 + 7.5 = 17.5 leaves 20 − 17.5 = 2.5.
        assertEquals(2.5F, target.m_21223_(), 1.0E-4F);
    }

    private static void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            launcher.tick();
        }
    }

    private static <T extends Entity> List<T> live(Class<T> type) {
        // Keeps only entities for which m_213877_ is false, so removed marks and drowned are not
        // counted.
        return server.level().entities().stream().filter(type::isInstance).map(type::cast).filter(entity -> !entity.m_213877_()).toList();
    }
}
