package com.lanlatro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lanlatro.LanlaTro;
import com.lanlatro.block.entity.UpgradeForgeBlockEntity;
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

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client started through the launcher: the forge's renderer draws a stored book, the fire item's tooltip names it. */
class ForgeRendererAndFireTooltipTest {
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    @BeforeAll
    static void start() throws Exception {
        StandInLauncher.start(Files.createTempDirectory("lanlatro-client"), true, LanlaTro.MODID, new PrintStream(LOG, true, StandardCharsets.UTF_8));
    }

    @Test
    @SuppressWarnings("unchecked")
    void theForgesRendererDrawsTheBookOnItsMainHalf() {
        assertFalse(LOG.toString(StandardCharsets.UTF_8).contains("Renderer for"), LOG.toString(StandardCharsets.UTF_8));
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        FMLJavaModLoadingContext.get().getModEventBus().post(renderers);
        BlockEntityRenderer<UpgradeForgeBlockEntity> renderer = ((BlockEntityRendererProvider<UpgradeForgeBlockEntity>) renderers
                .getBlockEntityRenderers().get(ModBlockEntities.UPGRADE_FORGE.get())).create(new BlockEntityRendererProvider.Context());

        BlockState main = ModBlocks.UPGRADE_FORGE.get().m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.SOUTH)
                .m_61124_(BlockStateProperties.f_61392_, ChestType.RIGHT);
        UpgradeForgeBlockEntity forge = new UpgradeForgeBlockEntity(BlockPos.f_121853_, main);
        forge.m_6836_(0, new ItemStack(ModItems.BURNING_MAGMA_SPELL_BOOK.get()));
        renderer.m_6922_(forge, 0.0F, new PoseStack(), null, 0, 0);
    }

    @Test
    void theFireItemsTooltipStartsWithItsNameRecoloured() {
        List<Component> tooltip = new ArrayList<>(List.of(Component.m_237113_("Fire")));
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(ModItems.FIRE.get()), null, tooltip));
        String key = "item.lanlatro.fire";
        assertEquals(List.of(key, "", key + ".desc.1", key + ".desc.2", key + ".desc.3.prefix" + key + ".desc.3.bonus" + key + ".desc.3.suffix"),
                tooltip.stream().map(Component::getString).toList());
    }
}
