/*
 * Boots a server through StandInLauncher once for the whole class and checks what changes for the
 * logged-in player Dev as the server ticks: a Red Soul effect counting down, a staff's attribute
 * modifiers arriving and leaving, and a fire bonus hit growing while he recovers from taking up
 * the staff. Every test shares the one launcher and the one Dev, so a test that changes Dev, such
 * as his fire damage base, sets it back before it ends. Commands go through run(), which executes
 * one line and then ticks once, so each command's effect is in place when the test reads it.
 */
package com.lanlatro.event;

import static com.lanlatro.registries.ModStart.hitWithElementalBonus;
import static com.lanlatro.registries.ModStart.onServer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.entity.RedEchoEntity;
import com.lanlatro.registries.ModAttributes;
import com.lanlatro.registries.ModMobEffects;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Dev as the launcher's server ticks him: his effects run down, his equipment reaches his attributes, his attack recovers. */
class PlayerTickTest {
    private static StandInLauncher launcher;
    /**
     * Written by the login listener and read by the tests; volatile makes that write visible to
     * whichever thread runs the tests.
     */
    private static volatile ServerPlayer dev;

    @BeforeAll
    static void start() throws Exception {
        // Set before start() so that this launch loads legendary_monsters too.
        System.setProperty("lanlatro.mods", "legendary_monsters");
        Path run = Files.createTempDirectory("lanlatro-run");
        // Registered before start() so the login posted during the launch is caught; until then
        // dev is null, and every test dereferences it.
        MinecraftForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> dev = (ServerPlayer) event.getEntity());
        launcher = StandInLauncher.start(run, false, LanlaTro.MODID, new PrintStream(OutputStream.nullOutputStream()));
    }

    @BeforeEach
    void emptyMainHand() {
        // Clears the slot at the inventory's f_35977_ index and then ticks, so each test starts
        // with the modifiers of whatever was held already removed.
        Inventory inventory = dev.m_150109_();
        inventory.m_6836_(inventory.f_35977_, ItemStack.f_41583_);
        launcher.tick();
    }

    @Test
    void redSoulWonFromTheEchoRunsDownOneTickPerServerTick() throws Exception {
        run("/somake red_soul on");
        // Takes the first RedEchoEntity found in an area around Dev; get(0) throws if the command
        // spawned none.
        RedEchoEntity echo = dev.m_284548_().m_6443_(RedEchoEntity.class, dev.m_20191_().m_82400_(16.0), e -> true).get(0);
        // The 10,000 damage is applied through onServer; the assertion after it expects 7200 ticks
        // of Red Soul from that win.
        onServer(() -> echo.m_6469_(dev.m_269291_().m_269333_(dev), 10_000.0F));
        assertEquals(7200, dev.m_21124_(ModMobEffects.RED_SOUL.get()).m_19557_());

        // After 100 ticks the duration must read 7200 - 100 = 7100, exactly one tick per server
        // tick.
        for (int i = 0; i < 100; i++) {
            launcher.tick();
        }
        assertEquals(7100, dev.m_21124_(ModMobEffects.RED_SOUL.get()).m_19557_());
    }

    @Test
    void aGivenStaffsModifiersReachDevOnTheNextTickAndLeaveWithIt() {
        run("/give Dev lanlatro:ignitium_staff");
        List<String> held = run("/somake equipment held");
        assertTrue(held.contains("irons_spellbooks:fire_spell_power 1.0 -> 1.15"), held.toString());

        // Called directly, it clears the staff and ticks once, and one tick is enough for the 0.15
        // to leave.
        emptyMainHand();
        assertEquals(1.0, dev.m_21133_(AttributeRegistry.FIRE_SPELL_POWER.get()));
    }

    @Test
    void devsFireBonusHitGrowsWithTheTicksSinceHeTookUpTheStaff() throws Exception {
        dev.m_21051_(ModAttributes.FIRE_DAMAGE.get()).m_22100_(5.0);
        // The staff's attack speed (4 - 2.4) makes a full swing take 12.5 ticks; taking it up starts the count at 0.
        run("/give Dev lanlatro:ignitium_staff");
        Zombie early = hitByDev();
        // The hit of 5, and the bonus at strength (0 + 0.5) / 12.5 = 0.04: 5 x (0.2 + 0.04^2 x 0.8).
        assertEquals(20.0F - 5.0F - 1.0064F, early.m_21223_(), 1.0E-4F);

        // Twelve more ticks make the strength (12 + 0.5) / 12.5 = 1, so the bonus is 5 x (0.2 + 1
        // x 0.8) = 5 and a fresh zombie keeps 20 - 5 - 5 = 10.
        for (int i = 0; i < 12; i++) {
            launcher.tick();
        }
        assertEquals(10.0F, hitByDev().m_21223_(), 1.0E-4F);
        dev.m_21051_(ModAttributes.FIRE_DAMAGE.get()).m_22100_(0.0);
    }

    /** A fresh zombie in Dev's level, hit once by Dev for 5 (with the elemental bonus hits the mixin adds). */
    private static Zombie hitByDev() throws Exception {
        // A new zombie for each hit, so its health always starts from 20.
        Zombie zombie = new Zombie(null, dev.m_284548_());
        dev.m_284548_().m_7967_(zombie);
        DamageSource source = dev.m_269291_().m_269333_(dev);
        hitWithElementalBonus(zombie, source, 5.0F);
        return zombie;
    }

    /** As the launcher's own loop: one command line, then one server tick. */
    private static List<String> run(String command) {
        List<String> printed = launcher.execute(command);
        launcher.tick();
        return printed;
    }
}
