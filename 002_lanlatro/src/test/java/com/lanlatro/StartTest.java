/*
 * Boots the mod inside this JVM from a fresh temp directory whose common config turns the spell
 * lock system on. It sends one learn command, ticks once, and then checks both the captured log
 * and the command's printed reply. The log must show the main mod class being constructed, an item
 * count line with a positive number, and the aqua data entry.
 */
package com.lanlatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** Starts the mod through the stand-in launcher (in this JVM) and runs one command as the player Dev. */
class StartTest {
    @Test
    void startsTheModAndRunsALearnCommand() throws Exception {
        Path run = Files.createTempDirectory("lanlatro-run");
        Path common = run.resolve("config/lanlatro/general/common.toml");
        Files.createDirectories(common.getParent());
        // Written before the launcher starts, and holding only this one key.
        Files.writeString(common, "enableSpellLockSystem = true\n");
        ByteArrayOutputStream log = new ByteArrayOutputStream();

        // Autoflush is on, so printed lines are pushed into the byte buffer as they are written
        // and are there when the log is read below.
        StandInLauncher launcher = StandInLauncher.start(run, false, LanlaTro.MODID, new PrintStream(log, true, StandardCharsets.UTF_8));
        List<String> printed = launcher.execute("/somake learn Dev lanlatro:devil_trigger 1");
        launcher.tick();

        String started = log.toString(StandardCharsets.UTF_8);
        assertTrue(started.contains("Constructed com.lanlatro.LanlaTro"), started);
        // The regex needs a count of at least 1 with no leading zero, so a line reading item: 0
        // fails.
        assertTrue(started.lines().anyMatch(line -> line.matches("item: [1-9][0-9]*")), started);
        assertTrue(started.contains("builtin/standalone_aqua_data"), started);
        assertEquals(List.of("Set lanlatro:devil_trigger to level 1 for Dev"), printed);
    }
}
