/*
 * Drives the mod's somake command tree through a real Brigadier dispatcher. Setup loads a config
 * with enableSpellLockSystem on and posts RegisterEvent on a private mod bus: first for the
 * attribute registry, then for every active registry. It then registers ModEvents on the global
 * bus and posts RegisterCommandsEvent, so the commands land in DISPATCHER. Every test goes through
 * run(), which executes one command string as the shared source on a server-group thread and
 * leaves that command's feedback in OUTPUT. player, source and any rules or levels a test sets
 * persist across the tests in the class.
 */
package com.lanlatro.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanlatro.capabilities.PlayerSpellMastery;
import com.lanlatro.config.Config;
import com.lanlatro.event.ModEvents;
import com.lanlatro.network.PacketHandler;
import com.lanlatro.registries.ModAttributes;
import com.lanlatro.registries.ModSchools;
import com.lanlatro.registries.ModSpells;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;
import net.minecraftforge.fml.loading.StandInServer;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SomakeCommandsTest {
    /**
     * Filled once by the RegisterCommandsEvent posted in setup; run() parses each command string
     * against it.
     */
    private static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();
    private static final StandInServer SERVER = new StandInServer();
    /**
     * Receives the text of every message sent to the source's feedback lambda; run() clears it
     * first, so a test sees only the last command's lines.
     */
    private static final List<String> OUTPUT = new ArrayList<>();
    private static ServerPlayer player;
    private static CommandSourceStack source;

    @BeforeAll
    static void startWithTheSpellLockOn(@TempDir Path dir) throws Exception {
        Path config = dir.resolve("common.toml");
        // Written and loaded before anything registers, so the spell lock setting is on for every
        // command run here.
        Files.writeString(config, "enableSpellLockSystem = true\n");
        Config.SPEC.load(config);
        // The register calls are given this bus, and their entries come in as a RegisterEvent for
        // their registry is posted on it.
        EventBus modBus = new EventBus();
        ModAttributes.register(modBus);
        ModSchools.register(modBus);
        ModSpells.register(modBus);
        modBus.post(new RegisterEvent(ForgeRegistries.ATTRIBUTES));
        RegistryManager.ACTIVE.getRegistries().forEach(registry -> modBus.post(new RegisterEvent(registry)));
        PacketHandler.register();
        MinecraftForge.EVENT_BUS.register(ModEvents.class);
        // ModEvents must be on the global bus before this post, since the commands reach
        // DISPATCHER through this event.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(DISPATCHER));
        player = new ServerPlayer(SERVER, SERVER.level());
        // Level 4 is the permission level the source carries into every command; the lambda copies
        // each message's string into OUTPUT.
        source = new CommandSourceStack(message -> OUTPUT.add(message.getString()), Vec3.f_82478_, new Vec2(0, 0),
                SERVER.level(), 4, "Dev", Component.m_237113_("Dev"), SERVER, player);
    }

    /** Runs the command on the server thread, as the server does. */
    private static int run(String command) throws Exception {
        OUTPUT.clear();
        FutureTask<Integer> task = new FutureTask<>(() -> DISPATCHER.execute(command, source));
        // A fresh thread in SidedThreadGroups.SERVER on each call; get() blocks until it finishes
        // and returns the dispatcher's int result.
        new Thread(SidedThreadGroups.SERVER, task, "Server thread").start();
        try {
            return task.get();
        } catch (ExecutionException e) {
            // Unwraps the task's failure so a CommandSyntaxException from parsing reaches
            // assertThrows as itself rather than as ExecutionException.
            throw (Exception) e.getCause();
        }
    }

    @Test
    void learnAndForgetSetTheTargetsSpellLevelAndUnknownSpellsAreRefused() throws Exception {
        // A successful learn returns 1 and sets the unlocked level to exactly the given 3.
        assertEquals(1, run("somake learn @s lanlatro:crawling_current 3"));
        assertEquals(List.of("Set lanlatro:crawling_current to level 3 for "), OUTPUT);
        assertEquals(3, PlayerSpellMastery.of(player).getUnlockedLevel("lanlatro:crawling_current"));

        // forget returns 1 and drops the level back to 0, leaving the player as setup made it.
        assertEquals(1, run("somake forget @s lanlatro:crawling_current"));
        assertEquals(List.of("Removed lanlatro:crawling_current for "), OUTPUT);
        assertEquals(0, PlayerSpellMastery.of(player).getUnlockedLevel("lanlatro:crawling_current"));

        // An unknown spell id parses, but the command returns 0, reports it and stores nothing.
        assertEquals(0, run("somake learn @s nothing:such_spell 2"));
        assertEquals(List.of("Spell not found: nothing:such_spell"), OUTPUT);
        assertEquals(0, PlayerSpellMastery.of(player).getUnlockedLevel("nothing:such_spell"));
        // The level argument is bounded to 0..100.
        assertThrows(CommandSyntaxException.class, () -> run("somake learn @s lanlatro:crawling_current 101"));
        // Without Legendary Monsters the red_soul command is not registered.
        assertThrows(CommandSyntaxException.class, () -> run("somake red_soul off"));
    }

    @Test
    void equipmentReloadPublishesTheRuleFilesAndKeepsThemWhenAFileIsBroken(@TempDir Path game) throws Exception {
        // Points the game directory at this test's temp folder, where the equipment reload reads
        // config/lanlatro/equipment.
        FMLPaths.setGameDir(game);
        Path folder = game.resolve("config/lanlatro/equipment");
        Files.createDirectories(folder);
        // One rule: id test:blades, priority 2, mainhand only, adding 4 to lanlatro:fire_damage;
        // it gives no mode.
        Files.writeString(folder.resolve("blades.json"), """
                {"rules": [{"id": "test:blades", "priority": 2, "selector": {"slots": ["mainhand"]},
                  "attributes": [{"attribute": "lanlatro:fire_damage", "value": 4}]}]}""");

        assertEquals(1, run("somake equipment reload"));
        assertEquals(List.of("Equipment rules reloaded: 1. Equipped attributes refreshed and server snapshot synchronized."), OUTPUT);
        assertEquals(1, run("somake equipment list"));
        // list prints the count, then one line per rule with id, priority and mode; PATCH appears
        // even though the file sets no mode.
        assertEquals(List.of("Equipment rules: 1", "test:blades priority=2 mode=PATCH"), OUTPUT);

        Files.writeString(folder.resolve("broken.json"), "{\"rules\": [{\"id\": \"test:x\", \"selector\": {}}]}");
        // A second file whose selector is empty makes the whole reload return 0, naming the file
        // and the rule in the error.
        assertEquals(0, run("somake equipment reload"));
        assertEquals(List.of("Equipment reload rejected; previous rules retained.",
                "broken.json: Rule test:x: selector must contain at least one constraint"), OUTPUT);
        // Still 1: the rejected reload left the earlier single rule in place.
        assertEquals(1, run("somake equipment list"));
    }
}
