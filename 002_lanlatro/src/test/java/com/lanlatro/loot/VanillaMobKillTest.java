/*
 * Launches the mod once for the whole class and checks it against Minecraft's own blaze and
 * zombie. During the launch, standard error is captured into LOG, and a login listener stores the
 * joining player in dev. The kill test then has that player kill mobs on a thread in the server
 * thread group. It reads the book's progress back from the stack's tag and the drops from the
 * player's level.
 */
package com.lanlatro.loot;

import static com.lanlatro.registries.ModStart.onServer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.registries.ModItems;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Minecraft's own mobs that the mod's progression defaults and shipped loot modifiers name by id. */
class VanillaMobKillTest {
    /**
     * Holds everything written to standard error during the launch; the tests read it only after
     * System.err has been restored.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    /**
     * volatile, so the player set by the login listener is visible to the test thread whichever
     * thread the event fires on.
     */
    private static volatile ServerPlayer dev;

    @BeforeAll
    static void start() throws Exception {
        // The listener is added before the launch, so it is in place when the player logs in
        // during the start.
        MinecraftForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> dev = (ServerPlayer) event.getEntity());
        // The mod logs through SLF4J to standard error.
        PrintStream err = System.err;
        System.setErr(new PrintStream(LOG, true, StandardCharsets.UTF_8));
        try {
            StandInLauncher.start(Files.createTempDirectory("lanlatro-run"), false, LanlaTro.MODID, new PrintStream(OutputStream.nullOutputStream()));
        } finally {
            // Standard error is restored even if the launch throws, so output from later tests is
            // not captured.
            System.setErr(err);
        }
    }

    @Test
    void theStartFindsEveryVanillaMobOfTheProgressionDefaults() {
        String log = LOG.toString(StandardCharsets.UTF_8);
        assertTrue(log.contains("LanlaTro Common Setup"), log);
        // A warning about an invalid progression mob in the minecraft namespace would mean a
        // default names a vanilla mob that the start could not find.
        assertFalse(log.lines().anyMatch(line -> line.contains("Invalid spellbook progression mob") && line.contains(": minecraft:")), log);
    }

    @Test
    void devKillingABlazeCountsForHisBurningMagmaBookAndItsLootGetsTheShippedScroll() throws Exception {
        // Burning Magma tier 1 at its stage 2: kill minecraft:blaze.
        ItemStack book = new ItemStack(ModItems.BURNING_MAGMA_SPELL_BOOK.get());
        CompoundTag progress = new CompoundTag();
        progress.m_128359_("family", "burning_magma");
        progress.m_128405_("tier", 1);
        progress.m_128405_("stage", 2);
        // The book starts at burning_magma tier 1, stage 2, with no progress count, so a single
        // blaze kill should raise the progress to 1.
        book.m_41784_().m_128365_("somake_spellbook_progress", progress);
        dev.m_150109_().m_6836_(dev.m_150109_().f_35977_, book);
        Blaze blaze = EntityType.f_20551_.m_20615_(dev.m_284548_());
        dev.m_284548_().m_7967_(blaze);

        FutureTask<Boolean> kill = new FutureTask<>(() -> blaze.m_6469_(dev.m_269291_().m_269333_(dev), 100.0F));
        // The kill runs in Forge's server thread group, and get() waits for it to finish.
        new Thread(SidedThreadGroups.SERVER, kill, "Server thread").start();
        assertTrue(kill.get());
        CompoundTag counted = book.m_41783_().m_128469_("somake_spellbook_progress");
        // After one kill the book is still at stage 2, with progress 1.
        assertEquals(List.of(2, 1), List.of(counted.m_128451_("stage"), counted.m_128451_("progress")));

        // The shipped modifier drops the scroll from one blaze kill in twenty: Dev kills blazes until one drops it,
        // where that blaze died.
        Blaze killed = blaze;
        List<ItemEntity> drops = itemsIn(dev);
        // Up to 999 more blazes are killed until one leaves an item, on top of the first, for 1000
        // kills in all. At one in twenty this is far more than needed.
        for (int kills = 1; drops.isEmpty() && kills < 1000; kills++) {
            Blaze next = EntityType.f_20551_.m_20615_(dev.m_284548_());
            // Each blaze stands at x = kills % 16, y 0 and z 5, so that nearby kills die at
            // different spots and the drop can be matched to the blaze it came from.
            next.m_6034_(kills % 16, 0.0, 5.0);
            dev.m_284548_().m_7967_(next);
            onServer(() -> next.m_6469_(dev.m_269291_().m_269333_(dev), 100.0F));
            killed = next;
            drops = itemsIn(dev);
        }
        assertEquals(1, drops.size());
        // The scroll lies exactly where its blaze died.
        assertEquals(killed.m_20182_(), drops.get(0).m_20182_());
        ItemStack scroll = drops.get(0).m_32055_();
        assertEquals(ItemRegistry.SCROLL.get(), scroll.m_41720_());
        assertEquals("lanlatro:fire_blast", ISpellContainer.get(scroll).getActiveSpells().get(0).getSpell().getSpellId());
        // The scroll entity is removed, so the zombie check below starts with no items in the
        // level.
        drops.get(0).m_146870_();

        // Another mob's loot gets nothing from it.
        for (int kills = 0; kills < 100; kills++) {
            Zombie zombie = (Zombie) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft", "zombie")).m_20615_(dev.m_284548_());
            dev.m_284548_().m_7967_(zombie);
            onServer(() -> zombie.m_6469_(dev.m_269291_().m_269333_(dev), 100.0F));
        }
        // After 100 zombie kills, no item is left in the level.
        assertEquals(List.of(), itemsIn(dev));
    }

    /**
     * Gathers the item entities from the whole of the player's level, not only those near the
     * player.
     */
    private static List<ItemEntity> itemsIn(ServerPlayer dev) {
        List<ItemEntity> items = new ArrayList<>();
        for (Entity entity : dev.m_284548_().m_8583_()) {
            if (entity instanceof ItemEntity item && !item.m_213877_()) {
                items.add(item);
            }
        }
        return items;
    }
}
