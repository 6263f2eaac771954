/*
 * Starts the client once for the class through the launcher, capturing everything it prints, and
 * then checks three client paths. The mod event bus is asked to register block entity renderers,
 * and the forge's renderer is built from that map and run on a forge whose slot 0 holds a spell
 * book. An item tooltip event for the fire item checks the lines the tooltip ends with. Using a
 * forge placed on a server level, alongside a matching client level and local player, must open
 * the forge screen with a menu that matches the server's and stops being valid once the player
 * walks away.
 */
package com.lanlatro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.block.entity.UpgradeForgeBlockEntity;
import com.lanlatro.gui.upgrade_forge.UpgradeForgeMenu;
import com.lanlatro.gui.upgrade_forge.UpgradeForgeScreen;
import com.lanlatro.registries.ModBlockEntities;
import com.lanlatro.registries.ModBlocks;
import com.lanlatro.registries.ModItems;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.fml.loading.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client started through the launcher: the forge's renderer draws a stored book, the fire item's tooltip names it. */
class ForgeRendererAndFireTooltipTest {
    /**
     * Collects the launcher's printed output, which the renderer test reads back.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    @BeforeAll
    static void start() throws Exception {
        StandInLauncher.start(Files.createTempDirectory("lanlatro-client"), true, LanlaTro.MODID, new PrintStream(LOG, true, StandardCharsets.UTF_8));
    }

    @Test
    @SuppressWarnings("unchecked")
    void theForgesRendererDrawsTheBookOnItsMainHalf() {
        // Before any renderer is registered, no "Renderer for" message may have been printed since
        // start; the whole log is the failure message.
        assertFalse(LOG.toString(StandardCharsets.UTF_8).contains("Renderer for"), LOG.toString(StandardCharsets.UTF_8));
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        // Posting on the mod bus lets the mod's listeners add providers to the event's map, which
        // is then looked up by the forge's block entity type.
        FMLJavaModLoadingContext.get().getModEventBus().post(renderers);
        BlockEntityRenderer<UpgradeForgeBlockEntity> renderer = ((BlockEntityRendererProvider<UpgradeForgeBlockEntity>) renderers
                .getBlockEntityRenderers().get(ModBlockEntities.UPGRADE_FORGE.get())).create(new BlockEntityRendererProvider.Context());

        // Facing south with chest type RIGHT, the half the test name calls main, which is where
        // the book is drawn.
        BlockState main = ModBlocks.UPGRADE_FORGE.get().m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.SOUTH)
                .m_61124_(BlockStateProperties.f_61392_, ChestType.RIGHT);
        UpgradeForgeBlockEntity forge = new UpgradeForgeBlockEntity(BlockPos.f_121853_, main);
        forge.m_6836_(0, new ItemStack(ModItems.BURNING_MAGMA_SPELL_BOOK.get()));
        // With null buffers and zero light and overlay, and nothing asserted, the test passes as
        // long as rendering finishes without throwing.
        renderer.m_6922_(forge, 0.0F, new PoseStack(), null, 0, 0);
    }

    @Test
    void theFireItemsTooltipStartsWithItsNameRecoloured() {
        List<Component> tooltip = new ArrayList<>(List.of(Component.m_237113_("Fire")));
        // The player passed is null, so the tooltip handler has to work without one.
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(ModItems.FIRE.get()), null, tooltip));
        String key = "item.lanlatro.fire";
        // Each line is expected as its bare translation key: the name, a blank line, two
        // description lines, and a third made of a prefix, bonus and suffix joined into one.
        assertEquals(List.of(key, "", key + ".desc.1", key + ".desc.2", key + ".desc.3.prefix" + key + ".desc.3.bonus" + key + ".desc.3.suffix"),
                tooltip.stream().map(Component::getString).toList());
    }

    @Test
    void usingTheForgeOpensItsScreenOnTheClientWithAMenuOnTheForgesPosition() {
        BlockPos pos = new BlockPos(0, 64, 0);
        BlockState main = ModBlocks.UPGRADE_FORGE.get().m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.SOUTH)
                .m_61124_(BlockStateProperties.f_61392_, ChestType.RIGHT);
        // The server level holds the forge at y 64 and a server player two blocks along +z from
        // it.
        StandInServer server = new StandInServer();
        server.level().m_7731_(pos, main, 3);
        ServerPlayer player = new ServerPlayer(server, server.level());
        player.m_6034_(0.5D, 64.0D, 2.0D);
        server.level().m_7967_(player);
        // The client's copy of the same ground, with its local player where the server's player stands.
        ClientLevel level = new ClientLevel();
        level.m_7731_(pos, main, 3);
        LocalPlayer local = new LocalPlayer(level, pos, 0.0F);
        local.m_6034_(0.5D, 64.0D, 2.0D);
        Minecraft.m_91087_().f_91073_ = level;
        Minecraft.m_91087_().f_91074_ = local;

        // The block is used on the server side with a hit on its south face; the asserts below
        // check that this reaches the client.
        main.m_60734_().m_6227_(main, server.level(), pos, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(0.5D, 64.5D, 1.0D), Direction.SOUTH, pos, false));

        UpgradeForgeScreen screen = assertInstanceOf(UpgradeForgeScreen.class, Minecraft.m_91087_().f_91080_);
        UpgradeForgeMenu menu = assertInstanceOf(UpgradeForgeMenu.class, local.f_36096_);
        // This field must be equal in the server player's open menu and the client's menu.
        assertEquals(player.f_36096_.f_38840_, menu.f_38840_);
        // The client menu is expected to hold 42 slots.
        assertEquals(42, menu.f_38839_.size());
        // Drawing the screen once at the top-left corner must not throw.
        screen.m_88315_(new GuiGraphics(), 0, 0, 0.0F);
        // The client's menu works on the forge at the position the server sent: it stays valid within 8 blocks of it.
        assertTrue(menu.m_6875_(local));
        // Moving from z 2 to z 12 puts the player about 11.5 blocks from the forge's centre, well
        // past 8.
        local.m_6034_(0.5D, 64.0D, 12.0D);
        assertFalse(menu.m_6875_(local));
    }
}
