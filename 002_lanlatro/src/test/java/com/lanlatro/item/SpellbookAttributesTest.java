/*
 * Checks what a spellbook gives in its Curios spellbook slot after AttributeBalanceHandler has
 * handled the Curios attribute event. inSlot asks the book for its modifiers and wraps them in a
 * CurioAttributeModifierEvent. It then posts the event on the Forge bus and turns the result into
 * a map of each attribute to its operation and amount. The first test relies on the default
 * balance config. The second loads its own file, and the loaded values stay in force for any later
 * test.
 */
package com.lanlatro.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.Multimap;
import com.lanlatro.config.SpellbookBalanceConfig;
import com.lanlatro.event.AttributeBalanceHandler;
import com.lanlatro.registries.ModCompatItems;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModStart;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.SpellBook;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.event.CurioAttributeModifierEvent;

/** A spellbook's bonuses in its curio slot, as Curios asks the book and then posts its attribute event (the loaded config stays: defaults first). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SpellbookAttributesTest {
    /**
     * The same slot UUID goes to the book and to the event, so the modifiers asked for and the
     * ones posted belong to one slot.
     */
    private static final UUID SLOT = UUID.fromString("12345678-1234-1234-1234-123456789abc");

    @BeforeAll
    static void start() {
        // Geomancy is loaded, but nothing registers its spell power attribute.
        ModList.get().setLoaded("gtbcs_geomancy_plus", null);
        // The geomancy mod is marked loaded before the start runs, so the start sees it as
        // present.
        ModStart.start();
        // Registering the class hooks up its static listeners, which then receive every event that
        // inSlot posts.
        MinecraftForge.EVENT_BUS.register(AttributeBalanceHandler.class);
    }

    @Test
    @Order(1)
    void aBookWhoseSchoolPowerAttributeIsNotRegisteredKeepsItsManaAlone() {
        // The codex keeps only its 100 max mana, and its school power attribute adds no entry.
        assertEquals(Map.of(AttributeRegistry.MAX_MANA.get(), "ADDITION 100.0"), inSlot(ModCompatItems.STONEHEART_CODEX_SPELL_BOOK.get()));
    }

    @Test
    @Order(2)
    void anEnabledConfigOverrideReplacesOnlyTheAttributesItOverrides(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("spellbooks.toml");
        // Two entries: the enabled burning magma entry overrides mana, fire power and spell power,
        // while the storm scriptures entry also overrides mana but is disabled.
        Files.writeString(file, String.join("\n",
                "[spellbookBalance.somake.burningMagmaSpellBook]",
                "enabled = true",
                "overrideMaxMana = true",
                "maxMana = 50.0",
                "overrideFireSpellPower = true",
                "fireSpellPower = 0.0",
                "overrideSpellPower = true",
                "spellPower = 0.2",
                "[spellbookBalance.somake.stormScripturesSpellBook]",
                "enabled = false",
                "overrideMaxMana = true",
                "maxMana = 1.0",
                ""));
        // The loaded balance file replaces the defaults for this test and for any test that runs
        // after it in this class.
        SpellbookBalanceConfig.SPEC.load(file);

        // A zero amount strips the book's fire power; mana is replaced, spell power added.
        assertEquals(Map.of(AttributeRegistry.MAX_MANA.get(), "ADDITION 50.0", AttributeRegistry.SPELL_POWER.get(), "MULTIPLY_BASE 0.2"),
                inSlot(ModItems.BURNING_MAGMA_SPELL_BOOK.get()));
        // A disabled entry leaves the book's own bonuses.
        assertEquals(Map.of(AttributeRegistry.LIGHTNING_SPELL_POWER.get(), "MULTIPLY_BASE 0.1", AttributeRegistry.MAX_MANA.get(), "ADDITION 200.0"),
                inSlot(ModItems.STORM_SCRIPTURES_SPELL_BOOK.get()));
    }

    /** What the book gives for the spellbook slot after the attribute event, attribute to "operation amount". */
    private static Map<Attribute, String> inSlot(Item book) {
        ItemStack stack = new ItemStack(book);
        // The context names the spellbook slot at index 0 for a new player, not cosmetic and
        // visible.
        SlotContext context = new SlotContext("spellbook", new ServerPlayer(null, new ServerLevel()), 0, false, true);
        // These are the book's own modifiers, before the handler has seen them.
        Multimap<Attribute, AttributeModifier> asked = ((SpellBook) book).getAttributeModifiers(context, SLOT, stack);
        CurioAttributeModifierEvent event = new CurioAttributeModifierEvent(stack, context, SLOT, asked);
        // The result is read from the event after the post, so it holds whatever the handler
        // changed.
        MinecraftForge.EVENT_BUS.post(event);
        // Collectors.toMap throws on a duplicate key, so a book that yields two modifiers for one
        // attribute fails here. Each value is its operation and amount, e.g. "ADDITION 50.0".
        return event.getModifiers().entries().stream().collect(Collectors.toMap(Map.Entry::getKey,
                entry -> entry.getValue().m_22217_() + " " + entry.getValue().m_22218_()));
    }
}
