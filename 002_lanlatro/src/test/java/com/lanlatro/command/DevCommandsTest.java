/*
 * Writes a common config that enables the spell lock system, registers the class on the Forge bus
 * to catch the logged-in player, and starts the launcher in a temporary run directory with one
 * extra mod listed. Each test feeds command lines through run, which executes one line and then
 * ticks once. The tests check the printed lines along with Dev's upgrades, effects and attributes
 * and the Red Echo entities in the level. The launcher and Dev are shared by every test, and each
 * test begins with an empty main hand, so a test that needs an item gives it first and removes any
 * rule file it writes.
 */
package com.lanlatro.command;

import static com.lanlatro.registries.ModStart.onServer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.entity.RedEchoEntity;
import com.lanlatro.registries.ModAttributes;
import com.lanlatro.registries.ModMobEffects;

import io.redspace.ironsspellbooks.api.item.UpgradeData;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The somake commands as the launcher's player Dev runs them (each followed by a tick), with Legendary Monsters loaded. */
class DevCommandsTest {
    private static Path run;
    private static StandInLauncher launcher;
    /**
     * Set by onLogIn when the launcher's player logs in; volatile so the test thread sees that
     * write.
     */
    private static volatile ServerPlayer dev;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("lanlatro.mods", "legendary_monsters");
        run = Files.createTempDirectory("lanlatro-run");
        Path common = run.resolve("config/lanlatro/general/common.toml");
        Files.createDirectories(common.getParent());
        // Only this key is written, and the file exists before start so that start can read it.
        Files.writeString(common, "enableSpellLockSystem = true\n");
        // Registered before the start so the login raised while starting reaches onLogIn.
        MinecraftForge.EVENT_BUS.register(DevCommandsTest.class);
        launcher = StandInLauncher.start(run, false, LanlaTro.MODID, new PrintStream(OutputStream.nullOutputStream()));
    }

    @SubscribeEvent
    static void onLogIn(PlayerEvent.PlayerLoggedInEvent event) {
        dev = (ServerPlayer) event.getEntity();
    }

    @BeforeEach
    void emptyMainHand() {
        Inventory inventory = dev.m_150109_();
        // Clears the slot indexed by f_35977_, which the first upgrade command's refusal relies
        // on.
        inventory.m_6836_(inventory.f_35977_, ItemStack.f_41583_);
    }

    @Test
    void upgradeAndDowngradeChangeTheHeldItemsUpgrades() {
        assertEquals(List.of("Target is not holding an item"), run("/somake upgrade Dev lanlatro:fire_spell_power_small 1"));
        run("/give Dev lanlatro:scorn");

        assertEquals(List.of("Upgraded item for Dev with lanlatro:fire_spell_power_small x2 (slot: mainhand)"),
                run("/somake upgrade Dev lanlatro:fire_spell_power_small 2"));
        // Counts are keyed by upgrade id; the command above asked for 2.
        assertEquals(Map.of("lanlatro:fire_spell_power_small", 2), upgrades());
        // Another slot moves every upgrade there.
        run("/somake upgrade Dev lanlatro:ice_spell_power_small 1 offhand");
        assertEquals(Map.of("lanlatro:fire_spell_power_small", 2, "lanlatro:ice_spell_power_small", 1), upgrades());
        // The slot stored on the item follows the last command, offhand.
        assertEquals("offhand", UpgradeData.getUpgradeData(dev.m_21205_()).getUpgradedSlot());

        // A downgrade past zero removes the type; one the item lacks and an unknown type are refused.
        assertEquals(List.of("Downgraded item for Dev with lanlatro:fire_spell_power_small x5 (slot: offhand)"),
                run("/somake downgrade Dev lanlatro:fire_spell_power_small 5"));
        assertEquals(Map.of("lanlatro:ice_spell_power_small", 1), upgrades());
        assertEquals(List.of("Item does not have upgrade: lanlatro:fire_spell_power_small"),
                run("/somake downgrade Dev lanlatro:fire_spell_power_small 1"));
        // An unknown id fails inside the command with an empty Optional's message, and the
        // upgrades stay as they were.
        assertEquals(List.of("Error updating item upgrades: No value present"), run("/somake upgrade Dev lanlatro:no_such_orb 1"));
        assertEquals(Map.of("lanlatro:ice_spell_power_small", 1), upgrades());
    }

    @Test
    void redSoulOnIsRefusedDuringRedSoulAndOffEndsTheEffect() throws Exception {
        // Runs through onServer so the 600-tick effect is applied before the command.
        onServer(() -> dev.m_7292_(new MobEffectInstance(ModMobEffects.RED_SOUL.get(), 600)));
        // While the effect is active, on is refused and no duel starts.
        assertEquals(List.of("[action bar to Dev] message.lanlatro.crimson_reflection.red_soul_active",
                "Red Echo duel started for 0 player(s)."), run("/somake red_soul on"));
        // This off clears the effect and reports one cancellation even though no duel was started;
        // a second off reports none.
        assertEquals(List.of("[action bar to Dev] Red Soul desativado.", "Red Echo duel canceled for 1 player(s)."),
                run("/somake red_soul off"));
        assertFalse(dev.m_21023_(ModMobEffects.RED_SOUL.get()));
        assertEquals(List.of("Red Echo duel canceled for 0 player(s)."), run("/somake red_soul off"));
    }

    @Test
    void redSoulOnStartsOneDuelOnTheGroundAheadAndOffCancelsIt() {
        // Dev stands on the launcher's ground, looking along +Z: the echo stands 7 blocks ahead, on the ground.
        assertEquals(List.of("[action bar to Dev] message.lanlatro.red_echo.duel_started",
                "Red Echo duel started for 1 player(s)."), run("/somake red_soul on"));
        List<RedEchoEntity> echoes = echoes();
        assertEquals(1, echoes.size());
        // Exactly (0, 0, 7): straight ahead of Dev at the origin, level with Dev's feet.
        assertEquals(new Vec3(0.0, 0.0, 7.0), echoes.get(0).m_20182_());
        // The echo's m_5448_ must be Dev.
        assertEquals(dev, echoes.get(0).m_5448_());

        // A second start, here through the targets form, is refused while the echo lives.
        assertEquals(List.of("[action bar to Dev] message.lanlatro.crimson_reflection.duel_active",
                "Red Echo duel started for 0 player(s)."), run("/somake red_soul Dev on"));
        assertEquals(List.of("[action bar to Dev] Duelo com Red Echo cancelado.", "Red Echo duel canceled for 1 player(s)."),
                run("/somake red_soul off"));
        // After off, the old echo answers true to m_213877_ and the level no longer lists it.
        assertTrue(echoes.get(0).m_213877_());
        assertEquals(List.of(), echoes());
    }

    @Test
    void startupDefaultsLoadAndAReloadedRuleReachesTheHeldItemAndDev() throws Exception {
        // The bundled defaults load, the Cataclysm ones with Cataclysm (a mandatory dependency).
        assertEquals(List.of("Equipment rules: 3", "lanlatro:default_cataclysm_ignitium priority=0 mode=PATCH",
                "lanlatro:default_cataclysm_incinerator priority=0 mode=PATCH",
                "lanlatro:default_lanlatro_ceranium priority=0 mode=PATCH"), run("/somake equipment list"));
        // The main hand emptied in setup gives this refusal.
        assertEquals(List.of("Hold an item in the main hand."), run("/somake equipment held"));

        run("/give Dev lanlatro:scorn");
        // Rule files go under config/lanlatro/equipment and take effect only on the next reload.
        Path rule = run.resolve("config/lanlatro/equipment/scorn.json");
        Files.writeString(rule, """
                {"rules": [{"id": "test:scorn", "selector": {"items": ["lanlatro:scorn"]},
                  "attributes": [{"attribute": "lanlatro:fire_damage", "id": "test:heat", "value": 4}]}]}""");
        run("/somake equipment reload");
        // With the default value at 0, the rule's 4 gives Dev 4.0 fire damage.
        assertEquals(4.0D, dev.m_21133_(ModAttributes.FIRE_DAMAGE.get()));

        // The item's own modifiers lack the rule's; those the Forge bus gives it carry it.
        List<String> held = run("/somake equipment held");
        assertEquals("Equipment item: lanlatro:scorn; matching rules: [test:scorn]", held.get(0));
        List<String> fire = held.stream().filter(line -> line.startsWith("mainhand lanlatro:fire_damage ")).toList();
        assertEquals(1, fire.size(), held.toString());
        // The rule's fire damage line appears only after the "Final evaluated" heading, as
        // ADDITION 4.0.
        assertTrue(fire.get(0).endsWith(" ADDITION 4.0") && held.indexOf(fire.get(0)) > held.indexOf("Final evaluated equipment modifiers:"), held.toString());
        assertTrue(held.contains("lanlatro:fire_damage 0.0 -> 4.0"), held.toString());

        // A rule dropped by the next reload leaves Dev too.
        Files.delete(rule);
        run("/somake equipment reload");
        // Deleting the file and reloading brings Dev's value back to 0.0.
        assertEquals(0.0D, dev.m_21133_(ModAttributes.FIRE_DAMAGE.get()));
    }

    @Test
    void aRuleSelectsTheItemsOfAShippedItemTag() throws Exception {
        run("/give Dev lanlatro:aqua_rune");
        Path rule = run.resolve("config/lanlatro/equipment/focus.json");
        Files.writeString(rule, """
                {"rules": [{"id": "test:focus", "selector": {"tags": ["lanlatro:school_focus/aqua"]},
                  "attributes": [{"attribute": "lanlatro:ice_damage", "id": "test:chill", "value": 2}]}]}""");
        run("/somake equipment reload");
        // The selector names a tag, not an item, yet the held aqua rune still matches.
        assertEquals("Equipment item: lanlatro:aqua_rune; matching rules: [test:focus]", run("/somake equipment held").get(0));
        assertEquals(2.0D, dev.m_21133_(ModAttributes.ICE_DAMAGE.get()));
        // Removed and reloaded so later tests on the shared launcher do not see this rule.
        Files.delete(rule);
        run("/somake equipment reload");
    }

    /** As the launcher's own loop: one command line, then one server tick. */
    private static List<String> run(String command) {
        List<String> printed = launcher.execute(command);
        // The tick comes after the output is taken, so anything the command schedules for that
        // tick has run before the caller looks at state.
        launcher.tick();
        return printed;
    }

    private static List<RedEchoEntity> echoes() {
        List<RedEchoEntity> echoes = new ArrayList<>();
        // Every entity in Dev's server level is walked, keeping only Red Echoes.
        dev.m_284548_().m_8583_().forEach(entity -> {
            if (entity instanceof RedEchoEntity echo) {
                echoes.add(echo);
            }
        });
        return echoes;
    }

    private static Map<String, Integer> upgrades() {
        // Each upgrade key is turned into its id string, and orElseThrow fails the call if a key
        // is absent.
        return UpgradeData.getUpgradeData(dev.m_21205_()).upgrades().entrySet().stream().collect(Collectors.toMap(
                entry -> entry.getKey().m_203543_().orElseThrow().m_135782_().toString(), Map.Entry::getValue));
    }
}
