package com.lanlatro.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;

import io.redspace.ironsspellbooks.IronsSpellbooks;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.StandInServer;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;

import org.junit.jupiter.api.Test;

/** An area entity in a level that holds entities, ticked as the server ticks its entities. */
class FirestormVortexTest {
    private static final Block GROUND = new Block(new BlockBehaviour.Properties());

    @Test
    void vortexPulsesOnOthersInsideItsReachUntilItsLifetimeEnds() {
        // As the loader does: Forge and the required library mod first, then this mod, then the register events.
        new ForgeMod();
        new IronsSpellbooks();
        new LanlaTro();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (ForgeRegistry<?> registry : RegistryManager.ACTIVE.getRegistries()) {
            modBus.post(new RegisterEvent(registry));
        }

        StandInServer server = new StandInServer();
        ServerPlayer caster = at(server, new Vec3(0, 0, 4));
        // As the spell does: made at its caster, then moved to where the caster looks, and added to the level.
        FirestormVortexEntity vortex = new FirestormVortexEntity(server.level(), caster, 3.0F, 4.0F, 40);
        vortex.m_6034_(0, 0, 5);
        server.level().m_7967_(vortex);
        // Reach is 7% past the radius of 4: 4.2 blocks is hit, 4.4 (still in the search box) is not.
        ServerPlayer inside = at(server, new Vec3(4.2, 0, 5));
        ServerPlayer outside = at(server, new Vec3(0, 0, 9.4));

        tick(server, 19);
        assertEquals(20.0F, inside.m_21223_());
        tick(server, 1);
        assertEquals(17.0F, inside.m_21223_());
        // Then every 8 ticks, the last at tick 36; the pulse at tick 28 falls in the first one's invulnerability (its
        // 3 no more than the 3 before), the one at tick 36 lands. It is gone at the end of its lifetime.
        tick(server, 8);
        assertEquals(17.0F, inside.m_21223_());
        tick(server, 11);
        assertEquals(14.0F, inside.m_21223_());
        assertFalse(vortex.m_213877_());
        tick(server, 1);
        assertTrue(vortex.m_213877_());
        assertEquals(20.0F, outside.m_21223_());
        assertEquals(20.0F, caster.m_21223_());
    }

    /** A player standing on a block of ground at the position. */
    private static ServerPlayer at(StandInServer server, Vec3 pos) {
        ServerPlayer player = new ServerPlayer(server, server.level());
        player.m_146884_(pos);
        server.level().m_7731_(player.m_20097_(), GROUND.m_49966_(), 3);
        server.level().m_7967_(player);
        return player;
    }

    /** Server ticks: each entity still in the level ticks once. */
    private static void tick(StandInServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            for (Entity entity : server.level().entities()) {
                if (!entity.m_213877_()) {
                    entity.m_8119_();
                }
            }
        }
    }
}
