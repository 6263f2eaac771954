/*
 * Exercises three spells in a corridor with stone laid at heights 63 and 66, where the player
 * stands at y 64 with two blocks of air above him. One launcher, server and player, set up once in
 * start, serve every test. Whatever a test changes on the player is therefore seen by the tests
 * that run after it, which is why the apocalyptic burst test puts its attribute back. Damage and
 * entity counts are read straight from the level between launcher ticks.
 */
package com.lanlatro.spells;

import static com.lanlatro.registries.ModStart.aimAt;
import static com.lanlatro.registries.ModStart.castFromSpellBook;
import static com.lanlatro.registries.ModStart.castToTheEnd;
import static com.lanlatro.registries.ModStart.layStone;
import static com.lanlatro.registries.ModStart.standingZombieAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.entity.ApocalypticBurstChargeEntity;
import com.lanlatro.entity.LadyOfTheVoidEntity;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.fml.loading.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Dev casts in a corridor two blocks high (stone floor at 63, roof at 66), and with a faster cast. */
class LowRoofAndFastCastTest {
    private static StandInLauncher launcher;
    private static StandInServer server;
    private static ServerPlayer dev;

    @BeforeAll
    static void start() throws Exception {
        MinecraftForge.EVENT_BUS.addListener((ServerStartingEvent event) -> server = (StandInServer) event.getServer());
        launcher = StandInLauncher.start(Files.createTempDirectory("lanlatro-run"), false, LanlaTro.MODID,
                new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8));
        dev = server.player();
        layStone(server.level(), 63);
        layStone(server.level(), 66);
        // x and z 0.5 centre the player on the block, and y 64 puts him on the floor layer laid at
        // 63.
        dev.m_6034_(0.5D, 64.0D, 0.5D);
    }

    @Test
    void crawlingCurrentRunsAlongTheFloorAndStrikesAZombieAhead() {
        // The zombie stands three blocks ahead along z, inside the same corridor.
        Zombie zombie = standingZombieAt(server.level(), new Vec3(0.5D, 64.0D, 3.5D));
        aimAt(dev, zombie.m_20191_().m_82399_());
        assertTrue(castToTheEnd(launcher, ModSpells.CRAWLING_CURRENT.get(), dev));
        // The thirty ticks after the cast ends give the current time to reach the zombie at z 3.5.
        tick(30);
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
    }

    @Test
    void ladyOfTheVoidsCoffinStandsOnTheFloorNotOnTheRoof() {
        // The coffin her chain raises when it catches a zombie (Iron's projectiles do not fly on the stand-ins).
        Zombie zombie = standingZombieAt(server.level(), new Vec3(-3.5D, 64.0D, 0.5D));
        // 64.01 is the floor height 64 plus 0.01. A coffin placed up against the roof at 66 would
        // fail this check at the 1e-9 tolerance.
        assertEquals(64.01D, new LadyOfTheVoidEntity(server.level(), dev, zombie, 5.0F).m_20186_(), 1.0E-9D);
    }

    @Test
    void apocalypticBurstWithAFasterCastStillGathersItsCharge() {
        // Raising CAST_TIME_REDUCTION to 2.0 gives the faster cast. The test checks that a quicker
        // charge-up still produces its charge.
        dev.m_21051_(AttributeRegistry.CAST_TIME_REDUCTION.get()).m_22100_(2.0D);
        assertTrue(castFromSpellBook(ModSpells.APOCALYPTIC_BURST.get(), 1, dev));
        int charges = 0;
        for (int tick = 0; tick < 200 && MagicData.getPlayerMagicData(dev).isCasting(); tick++) {
            launcher.tick();
            // charges keeps the largest number of live charges seen on any tick. Exactly 1
            // therefore means one charge appeared and no second one overlapped it.
            charges = Math.max(charges, live(ApocalypticBurstChargeEntity.class).size());
        }
        // The attribute is restored before the assertion, so a failure does not leave the shared
        // player with the faster cast.
        dev.m_21051_(AttributeRegistry.CAST_TIME_REDUCTION.get()).m_22100_(1.0D);
        assertEquals(1, charges);
    }

    private static void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            launcher.tick();
        }
    }

    private static <T extends Entity> List<T> live(Class<T> type) {
        // Entities still listed in the level but for which m_213877_ holds are dropped, so only
        // live ones are returned.
        return server.level().entities().stream().filter(type::isInstance).map(type::cast).filter(entity -> !entity.m_213877_()).toList();
    }
}
