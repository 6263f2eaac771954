package com.lanlatro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.equipment.EquipmentRuleManager;
import com.lanlatro.equipment.EquipmentRuleSnapshot;
import com.lanlatro.item.ToggleableSpellbladeItem;
import com.lanlatro.network.PacketHandler;
import com.lanlatro.network.SyncEquipmentRulesPacket;
import com.lanlatro.registries.ModCompatItems;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModMenus;
import com.lanlatro.server.EquipmentRulesLifecycle;

import io.redspace.ironsspellbooks.item.SpellBook;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

/** The client started through the stand-in launcher with every compat mod, one rule file and the legacy staff offhand on. */
class ClientStartTest {

    @BeforeAll
    static void start() throws Exception {
        Path run = Files.createTempDirectory("lanlatro-client");
        Path config = run.resolve("config/lanlatro");
        Files.createDirectories(config.resolve("general"));
        Files.writeString(config.resolve("general/common.toml"), "staffsUseLegacyOffhand = true\n");
        Files.createDirectories(config.resolve("equipment"));
        // The bundled defaults were written before and removed since: only the rule file below is loaded.
        Files.writeString(config.resolve("equipment/.defaults_initialized"), "1\n");
        Files.writeString(config.resolve("equipment/blades.json"), """
                {"version": 1, "rules": [{"id": "test:blades", "selector": {"slots": ["mainhand"]},
                 "attributes": [{"attribute": "lanlatro:fire_damage", "id": "test:heat", "value": 4}]}]}""");
        System.setProperty("lanlatro.mods", "legendary_monsters,born_in_chaos_v1,iss_magicfromtheeast,mowziesmobs,gtbcs_geomancy_plus,familiarslib");
        StandInLauncher.start(run, true, LanlaTro.MODID, new PrintStream(OutputStream.nullOutputStream()));
    }

    @Test
    void clientSetupGivesEverySpellBookACurioRendererEverySaberItsActivePredicateAndTheForgeItsScreen() throws Exception {
        Map<String, Object> items = ClientBoot.registered(ModItems.class, ModCompatItems.class);
        Set<Object> books = items.values().stream().filter(SpellBook.class::isInstance).collect(Collectors.toSet());
        assertTrue(books.size() > 40, books.toString());
        assertEquals(books, CuriosRendererRegistry.getRenderers().keySet());

        List<Object> sabers = items.values().stream().filter(ToggleableSpellbladeItem.class::isInstance).toList();
        assertEquals(8, sabers.size());
        for (Object saber : sabers) {
            ClampedItemPropertyFunction active = ItemProperties.getProperties((ToggleableSpellbladeItem) saber)
                    .get(new ResourceLocation("lanlatro", "active"));
            ItemStack stack = new ItemStack((ToggleableSpellbladeItem) saber);
            assertEquals(0.0F, active.m_142187_(stack, null, null, 0), saber.toString());
            ToggleableSpellbladeItem.setActive(stack, true);
            assertEquals(1.0F, active.m_142187_(stack, null, null, 0), saber.toString());
        }

        assertNotNull(MenuScreens.getConstructor(ModMenus.UPGRADE_FORGE_MENU.get()));
    }

    @Test
    void logInSyncsRulesAndStaffOffhandToTheClientAndInvalidRulesDisconnectKeepingThem() {
        // This thread is the client side: the log-in sync has already arrived.
        EquipmentRuleSnapshot synced = EquipmentRuleManager.snapshot();
        assertEquals(List.of("test:blades"), synced.rules().stream().map(rule -> rule.id().toString()).toList());
        assertTrue(EquipmentRulesLifecycle.staffOffhandEnabled());
        assertNull(SimpleChannel.connection().getDisconnectReason());

        // A server whose rules name an attribute this client lacks.
        String json = EquipmentRuleManager.snapshotJson().replace("lanlatro:fire_damage", "lanlatro:not_here");
        PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> null), new SyncEquipmentRulesPacket(json, false));

        assertEquals("Invalid server equipment rules: test:blades: Unknown attribute lanlatro:not_here",
                SimpleChannel.connection().getDisconnectReason().getString());
        assertEquals(synced, EquipmentRuleManager.snapshot());
        assertTrue(EquipmentRulesLifecycle.staffOffhandEnabled());
    }
}
