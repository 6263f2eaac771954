/*
 * Starts the client through the launcher with the mod list property set, then builds a client
 * level whose ground is one forge block under the origin. A local player stands there, moving
 * along +z under the combustioned effect. End-phase player tick events are posted on the Forge
 * bus, and the particles the level records are checked as the footprint decals. The expected
 * prints sit 0.15 either side of the walking line x = 0.5, at the player's z of 0.5.
 */
package com.lanlatro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanlatro.LanlaTro;
import com.lanlatro.registries.ModBlocks;
import com.lanlatro.registries.ModMobEffects;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** Mowzie's footprints of the local player walking with an elemental effect, as its client ticks. */
class ElementalFootprintTest {

    @Test
    void footprintsFallEitherSideOfThePath() throws Exception {
        // Set before the launcher starts, so the start already sees which extra mods to load.
        System.setProperty("lanlatro.mods", "mowziesmobs");
        StandInLauncher.start(Files.createTempDirectory("lanlatro-footprints"), true, LanlaTro.MODID,
                new PrintStream(OutputStream.nullOutputStream()));
        ClientLevel level = new ClientLevel();
        // The block one below the origin is the ground the player stands on and the footprints
        // land on.
        level.m_7731_(new BlockPos(0, -1, 0), ModBlocks.UPGRADE_FORGE.get().m_49966_(), 3);
        LocalPlayer local = new LocalPlayer(level, BlockPos.f_121853_, 0.0F);
        // Handlers that reach the level and player through Minecraft find these two.
        Minecraft.m_91087_().f_91073_ = level;
        Minecraft.m_91087_().f_91074_ = local;
        // Standing on the block's centre, facing and walking towards +z.
        local.m_6034_(0.5, 0.0, 0.5);
        local.m_20256_(new Vec3(0.0, 0.0, 0.2));
        local.m_7292_(new MobEffectInstance(ModMobEffects.COMBUSTIONED.get(), 200));

        // A step every 6 ticks: two footprints, one per foot.
        for (int tick = 0; tick < 7; tick++) {
            // Only the END phase is posted, once per loop pass, for this one player.
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, local));
        }
        List<Vec3> prints = level.particles().stream().map(ClientLevel.AddedParticle::pos).toList();
        // The message lists the recorded positions, so a wrong count shows where each print
        // landed.
        assertEquals(2, prints.size(), "each footprint's decal is added to the level: " + prints);
        // Rounding to hundredths absorbs floating-point noise, and sorting drops any order between
        // the feet: 0.5 − 0.15 gives 0.35 and 0.5 + 0.15 gives 0.65.
        assertEquals(List.of(0.35, 0.65), prints.stream().map(pos -> Math.round(pos.f_82479_ * 100) / 100.0).sorted().toList());
        // Both prints keep z at 0.5, so the feet are offset sideways across the path, not along
        // it.
        assertEquals(List.of(0.5, 0.5), prints.stream().map(pos -> Math.round(pos.f_82481_ * 100) / 100.0).toList());
    }
}
