package com.lanlatro.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.lanlatro.LanlaTro;
import com.lanlatro.registries.ModItems;
import com.mojang.serialization.JsonOps;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Minecraft's own mobs that the mod's progression defaults and shipped loot modifiers name by id. */
class VanillaMobKillTest {
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static volatile ServerPlayer dev;

    @BeforeAll
    static void start() throws Exception {
        MinecraftForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> dev = (ServerPlayer) event.getEntity());
        // The mod logs through SLF4J to standard error.
        PrintStream err = System.err;
        System.setErr(new PrintStream(LOG, true, StandardCharsets.UTF_8));
        try {
            StandInLauncher.start(Files.createTempDirectory("lanlatro-run"), false, LanlaTro.MODID, new PrintStream(OutputStream.nullOutputStream()));
        } finally {
            System.setErr(err);
        }
    }

    @Test
    void theStartFindsEveryVanillaMobOfTheProgressionDefaults() {
        String log = LOG.toString(StandardCharsets.UTF_8);
        assertTrue(log.contains("LanlaTro Common Setup"), log);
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
        book.m_41784_().m_128365_("somake_spellbook_progress", progress);
        dev.m_150109_().m_6836_(dev.m_150109_().f_35977_, book);
        Blaze blaze = EntityType.f_20551_.m_20615_(dev.m_284548_());
        dev.m_284548_().m_7967_(blaze);

        FutureTask<Boolean> kill = new FutureTask<>(() -> blaze.m_6469_(dev.m_269291_().m_269333_(dev), 100.0F));
        new Thread(SidedThreadGroups.SERVER, kill, "Server thread").start();
        assertTrue(kill.get());
        CompoundTag counted = book.m_41783_().m_128469_("somake_spellbook_progress");
        assertEquals(List.of(2, 1), List.of(counted.m_128451_("stage"), counted.m_128451_("progress")));

        SpellScrollLootModifier scrollDrop;
        try (Reader reader = new InputStreamReader(getClass().getResourceAsStream("/data/lanlatro/loot_modifiers/blaze_fire_blast_scroll.json"), StandardCharsets.UTF_8)) {
            scrollDrop = SpellScrollLootModifier.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader)).result().orElseThrow();
        }
        Map<LootContextParam<?>, Object> params = new HashMap<>();
        params.put(LootContextParams.f_81455_, blaze);
        List<ItemStack> loot = scrollDrop.doApply(new ObjectArrayList<>(), new LootContext(params, rollsOfZero()));
        assertEquals(1, loot.size());
        assertEquals(ItemRegistry.SCROLL.get(), loot.get(0).m_41720_());
        assertEquals("lanlatro:fire_blast", ISpellContainer.get(loot.get(0)).getActiveSpells().get(0).getSpell().getSpellId());
    }

    /** Every roll 0: under the shipped 5% chance. */
    private static RandomSource rollsOfZero() {
        return new RandomSource() {
            public int m_188502_() { return 0; }
            public int m_188503_(int bound) { return 0; }
            public long m_188505_() { return 0L; }
            public boolean m_188499_() { return false; }
            public float m_188501_() { return 0.0F; }
            public double m_188500_() { return 0.0; }
            public double m_188583_() { return 0.0; }
        };
    }
}
