package com.lanlatro.item;

import static com.lanlatro.registries.ModStart.onServer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/**
 * Spirit casts as Iron's Spells posts them fill Dev's lanterns (the launcher registers the mod's handlers, Legendary
 * Monsters loaded), and Crimson Reflection's cast spends a charge.
 */
class RedSoulLanternTest {
    private static volatile ServerPlayer dev;
    private static StandInLauncher launcher;

    @SubscribeEvent
    static void onLogIn(PlayerEvent.PlayerLoggedInEvent event) {
        dev = (ServerPlayer) event.getEntity();
    }

    @Test
    void spiritCastsFillTheOffhandLanternFirstAndACastSpendsOneChargeEach() throws Exception {
        System.setProperty("lanlatro.mods", "legendary_monsters");
        MinecraftForge.EVENT_BUS.register(RedSoulLanternTest.class);
        launcher = StandInLauncher.start(Files.createTempDirectory("lanlatro-run"), false, LanlaTro.MODID,
                new PrintStream(OutputStream.nullOutputStream()));
        ItemStack slotFive = new ItemStack(ModItems.RED_SOUL_LANTERN.get());
        ItemStack offhand = new ItemStack(ModItems.RED_SOUL_LANTERN.get());
        offhand.m_41721_(15);
        dev.m_150109_().m_6836_(5, slotFive);
        dev.m_150109_().m_6836_(40, offhand);

        // Only listed spirit spells (the evocation school without the eastern school's mod), not from commands, count.
        cast("spirit_empowerment", CastSource.SPELLBOOK);
        cast("soul_bastion", CastSource.COMMAND);
        cast("irons_spellbooks:slow", CastSource.SPELLBOOK);
        assertEquals(List.of("lanlatro:spirit_empowerment"), RedSoulLanternProgressHelper.getStoredSpells(offhand));
        // The fuller lantern takes a new spell; one it already holds goes to the other lantern.
        cast("procession_of_souls", CastSource.SPELLBOOK);
        cast("spirit_empowerment", CastSource.SPELLBOOK);
        cast("grave_sigil", CastSource.SPELLBOOK);
        cast("procession_of_souls", CastSource.SPELLBOOK);
        cast("grave_sigil", CastSource.SPELLBOOK);
        List<String> three = List.of("lanlatro:spirit_empowerment", "lanlatro:procession_of_souls", "lanlatro:grave_sigil");
        assertEquals(three, RedSoulLanternProgressHelper.getStoredSpells(offhand));
        assertEquals(three, RedSoulLanternProgressHelper.getStoredSpells(slotFive));

        // Both are charged: the offhand one is spent first and, on its last point of durability, breaks.
        onServer(() -> reflect());
        assertTrue(offhand.m_41619_());
        assertEquals(three, RedSoulLanternProgressHelper.getStoredSpells(slotFive));
        launcher.execute("/somake red_soul off");
        launcher.tick();
        onServer(() -> reflect());
        assertEquals(List.of(), RedSoulLanternProgressHelper.getStoredSpells(slotFive));
        assertEquals(1, slotFive.m_41773_());
        assertEquals(1, slotFive.m_41613_());
    }

    /** Dev casts the spell at level 1, as Iron's Spells starts a cast, and the server ticks until the cast is over. */
    private static void cast(String spell, CastSource source) throws Exception {
        AbstractSpell cast = SpellRegistry.getSpell(spell.contains(":") ? spell : "lanlatro:" + spell);
        assertTrue(onServer(() -> cast.attemptInitiateCast(ItemStack.f_41583_, 1, dev.m_9236_(), dev, source, true, "mainhand")));
        for (int tick = 0; tick < 100 && MagicData.getPlayerMagicData(dev).isCasting(); tick++) {
            launcher.tick();
        }
    }

    private static Object reflect() {
        ModSpells.CRIMSON_REFLECTION.get().onCast(dev.m_9236_(), 1, dev, CastSource.SPELLBOOK, MagicData.getPlayerMagicData(dev));
        return null;
    }
}
