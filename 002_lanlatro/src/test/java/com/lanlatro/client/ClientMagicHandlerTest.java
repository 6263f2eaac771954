/*
 * Posts Forge bus events to the client handler and checks what it adds: description lines on
 * elemental fire items, the unlearned line on scrolls and spell books whose spell level is above
 * the synced mastery, and flame particles over nearby fire item entities on the local player's end
 * tick. The one-time setup writes a common config with the spell lock system on into a temporary
 * run directory, names born_in_chaos_v1 in the lanlatro.mods property and starts StandInLauncher
 * with its output discarded. The particle test installs its own level and local player in
 * Minecraft before posting ticks.
 */
package com.lanlatro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.network.PacketHandler;
import com.lanlatro.network.SyncSpellMasteryPacket;
import com.lanlatro.registries.ModCompatItems;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModParticles;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Item tooltips and dropped-fire particles built on the client by ClientMagicHandler, posted on the Forge bus the launcher subscribed it to. */
class ClientMagicHandlerTest {

    @BeforeAll
    static void start() throws Exception {
        Path run = Files.createTempDirectory("lanlatro-tooltips");
        Path common = run.resolve("config/lanlatro/general/common.toml");
        Files.createDirectories(common.getParent());
        // enableSpellLockSystem is the only key written into the common config.
        Files.writeString(common, "enableSpellLockSystem = true\n");
        System.setProperty("lanlatro.mods", "born_in_chaos_v1");
        // A PrintStream over a null output stream swallows everything the launcher prints.
        StandInLauncher.start(run, true, LanlaTro.MODID, new PrintStream(OutputStream.nullOutputStream()));
    }

    /**
     * Builds a tooltip from the given lines and posts an ItemTooltipEvent with a null player so
     * handlers can edit the list in place. It returns the final lines as strings, so with no lines
     * given, any line that comes back was added by a handler.
     */
    private static List<String> tooltip(ItemStack stack, String... lines) {
        List<Component> tooltip = new ArrayList<>();
        for (String line : lines) {
            tooltip.add(Component.m_237113_(line));
        }
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, null, tooltip));
        return tooltip.stream().map(Component::getString).toList();
    }

    private static ItemStack withSpells(Item item, int... levels) {
        // Only two spells are listed, so this helper takes at most two levels: slot 0 gets
        // fireball and slot 1 gets lanlatro:fire_blast.
        AbstractSpell[] spells = {SpellRegistry.FIREBALL_SPELL.get(), SpellRegistry.getSpell("lanlatro:fire_blast")};
        // A container sized to the number of levels is turned into a mutable copy so spells can be
        // added, then frozen with toImmutable before it goes on the stack.
        ISpellContainerMutable container = ISpellContainer.create(levels.length, true, false).mutableCopy();
        for (int i = 0; i < levels.length; i++) {
            container.addSpellAtIndex(spells[i], levels[i], i, false);
        }
        ItemStack stack = new ItemStack(item);
        ISpellContainer.set(stack, container.toImmutable());
        return stack;
    }

    @Test
    void eachElementalFireGetsItsOwnDescriptionLines() {
        // Tooltips that start with an empty first line: the description lines follow it.
        for (Map.Entry<Item, String> fire : Map.of(ModItems.FIRE.get(), "item.lanlatro.fire",
                ModItems.SOUL_FIRE.get(), "item.lanlatro.soul_fire",
                ModCompatItems.INFERNAL_FIRE.get(), "item.lanlatro.infernal_fire").entrySet()) {
            String key = fire.getValue();
            // Each fire is checked on its own, with its key as the failure message. For
            // item.lanlatro.fire the fourth line is one string: item.lanlatro.fire.desc.3.prefix
            // followed directly by the .bonus and .suffix keys.
            assertEquals(List.of("", key + ".desc.1", key + ".desc.2", key + ".desc.3.prefix" + key + ".desc.3.bonus" + key + ".desc.3.suffix"),
                    tooltip(new ItemStack(fire.getKey())), key);
        }
        // A non-fire item gets nothing added, so its single line comes back unchanged.
        assertEquals(List.of("Plain"), tooltip(new ItemStack(ModItems.TIDEBOUND_SPELL_BOOK.get()), "Plain"));
    }

    @Test
    void scrollsAndBooksAboveTheSyncedMasteryGetTheUnlearnedLine() {
        // The synced mastery unlocks fireball to level 2 and fire_blast to level 1, and every
        // expectation below compares a slot's level with these.
        PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> null),
                new SyncSpellMasteryPacket(Map.of("irons_spellbooks:fireball", 2, "lanlatro:fire_blast", 1)));
        String unlearned = "ui.irons_spellbooks.unlearned_error";
        Item scroll = ItemRegistry.SCROLL.get();
        Item book = ModItems.TIDEBOUND_SPELL_BOOK.get();

        // A scroll gets the line right under its name, only above the unlocked level.
        assertEquals(List.of("Scroll", unlearned, "Level"), tooltip(withSpells(scroll, 3), "Scroll", "Level"));
        // Level 2 equals the unlocked fireball level, so no line is added.
        assertEquals(List.of("Scroll", "Level"), tooltip(withSpells(scroll, 2), "Scroll", "Level"));

        // A book appends it once, whichever slot is over.
        assertEquals(List.of("Book", unlearned), tooltip(withSpells(book, 2, 2), "Book"));
        // Both slots are over (3 > 2 and 5 > 1), yet the line still appears only once.
        assertEquals(List.of("Book", unlearned), tooltip(withSpells(book, 3, 5), "Book"));
        // 2 ≤ 2 and 1 ≤ 1, so neither slot is over and the tooltip stays as it was.
        assertEquals(List.of("Book"), tooltip(withSpells(book, 2, 1), "Book"));
    }

    @Test
    void elementalFireItemsNearTheLocalPlayerEmitTheirFlamesOnItsEndTick() {
        ClientLevel level = new ClientLevel();
        LocalPlayer local = new LocalPlayer(level, BlockPos.f_121853_, 0.0F);
        // A new level and player replace whatever an earlier test left in the Minecraft instance,
        // so only this test's particles are counted.
        Minecraft.m_91087_().f_91073_ = level;
        Minecraft.m_91087_().f_91074_ = local;
        // Fire, soul fire and infernal fire in reach, a non-fire item, and fire out of reach.
        Item[] items = {ModItems.FIRE.get(), ModItems.SOUL_FIRE.get(), ModCompatItems.INFERNAL_FIRE.get(),
                ModItems.TIDEBOUND_SPELL_BOOK.get(), ModItems.FIRE.get()};
        // All items sit at y 0 and z 0: fire, soul fire and infernal fire at x 4, 8 and 12, the
        // book at 16, and a fire at 40 that must stay silent.
        int[] xs = {4, 8, 12, 16, 40};
        for (int i = 0; i < items.length; i++) {
            level.m_7967_(new ItemEntity(level, xs[i], 0, 0, new ItemStack(items[i])));
        }

        // Neither the start phase nor another player's tick spawns anything.
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, local));
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, new LocalPlayer(level, BlockPos.f_121853_, 0.0F)));
        assertEquals(List.of(), level.particles());

        // A hundred end ticks give the random emission enough tries to check both the count and
        // the positions.
        for (int tick = 0; tick < 100; tick++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, local));
        }
        List<ClientLevel.AddedParticle> particles = level.particles();
        // One in four chances a tick for each of the three fires in reach.
        assertTrue(particles.size() > 30 && particles.size() < 150, particles.size() + " particles");
        // Rounding each particle's x and keeping the distinct values must give only 4, 8 and 12,
        // so neither the book at 16 nor the far fire at 40 emitted anything.
        List<Integer> over = particles.stream().map(added -> (int) Math.round(added.pos().f_82479_)).distinct().sorted().toList();
        assertEquals(List.of(4, 8, 12), over);
        for (ClientLevel.AddedParticle added : particles) {
            // Every flame lies within 0.09 of its item in x and z, and between 0.52 and 0.66 above
            // the item's y of 0.
            assertTrue(Math.abs(added.pos().f_82479_ - Math.round(added.pos().f_82479_)) <= 0.09 && added.pos().f_82480_ >= 0.52
                    && added.pos().f_82480_ <= 0.66 && Math.abs(added.pos().f_82481_) <= 0.09, added.pos().toString());
            // Comparing the two booleans checks both directions: the flames over x 12 are
            // infernal, and no other flame is.
            assertEquals(Math.round(added.pos().f_82479_) == 12, added.particle() == ModParticles.INFERNAL_FIRE_FLAME.get());
        }
    }
}
