/*
 * Runs a book carrying two spells through the Upgrade Forge as a player would, and checks that the
 * second-tier book it makes keeps both. It loads the shipped recipes into a new StandInServer,
 * places the two halves of the forge, and opens the menu by using the main half. It then
 * shift-clicks in the book and exactly the materials the recipe takes, presses button 0 and closes
 * the menu. The result is read from the main half's block entity, where the upgraded book stays
 * after closing.
 */
package com.lanlatro.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.block.entity.UpgradeForgeBlockEntity;
import com.lanlatro.gui.upgrade_forge.UpgradeForgeMenu;
import com.lanlatro.item.spellbooks.SpellbookProgressHelper;
import com.lanlatro.registries.ModBlocks;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModSpells;
import com.lanlatro.registries.ModStart;

import io.redspace.ironsspellbooks.api.spells.IPresetSpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInServer;

import org.junit.jupiter.api.Test;

/** A book with spells goes through the Upgrade Forge menu (shift-clicks, the button, closing) and comes out with them. */
class UpgradeForgeKeepsSpellsTest {
    /**
     * The RIGHT half, which holds the items; its LEFT partner is placed one cell west at x = -1.
     */
    private static final BlockPos MAIN = new BlockPos(0, 64, 0);

    @Test
    void theUpgradedBookKeepsItsSpellsAtTheirSlots() throws Exception {
        ModStart.start();
        StandInServer server = new StandInServer();
        // Two getParent() calls climb from META-INF/mods.toml to the resource root that is passed
        // to loadRecipes.
        Path modRoot = Path.of(getClass().getResource("/META-INF/mods.toml").toURI()).getParent().getParent();
        // An empty result is required; anything else fails here, before the forge is used.
        assertEquals(List.of(), server.loadRecipes(List.of(modRoot)));
        BlockState main = ModBlocks.UPGRADE_FORGE.get().m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.SOUTH)
                .m_61124_(BlockStateProperties.f_61392_, ChestType.RIGHT).m_61124_(BlockStateProperties.f_61362_, false);
        // Both halves share one state and differ only in ChestType, and both are placed with flag
        // 3.
        server.level().m_7731_(new BlockPos(-1, 64, 0), main.m_61124_(BlockStateProperties.f_61392_, ChestType.LEFT), 3);
        server.level().m_7731_(MAIN, main, 3);
        ServerPlayer player = new ServerPlayer(server, server.level());
        player.m_6034_(0.5D, 64.0D, 2.0D);
        server.level().m_7967_(player);

        // A first-tier book with every progress track complete, since the recipe refuses one
        // without them.
        ItemStack book = SpellbookProgressHelper.createMaxProgressPreview(new ItemStack(ModItems.BURNING_MAGMA_SPELL_BOOK.get()));
        ((IPresetSpellContainer) book.m_41720_()).initializeSpellContainer(book);
        ISpellContainerMutable spells = ISpellContainer.get(book).mutableCopy();
        spells.addSpellAtIndex(ModSpells.DEVIL_TRIGGER.get(), 3, 0, false);
        spells.addSpellAtIndex(ModSpells.BLOOD_CUT.get(), 2, 5, true);
        ISpellContainer.set(book, spells.toImmutable());

        BlockHitResult hit = new BlockHitResult(new Vec3(0.5D, 64.5D, 1.0D), Direction.SOUTH, MAIN, false);
        main.m_60734_().m_6227_(main, server.level(), MAIN, player, InteractionHand.MAIN_HAND, hit);
        UpgradeForgeMenu menu = assertInstanceOf(UpgradeForgeMenu.class, player.f_36096_);
        for (ItemStack stack : List.of(book, new ItemStack(ModItems.MAGMARIUM_INGOT.get(), 2), new ItemStack(ModItems.IGNITIUM_CORE.get()),
                new ItemStack(ModItems.FIRE.get(), 4), new ItemStack(ModItems.SOUL_BLAZE_POWDER.get(), 8))) {
            // Inventory slot 0 is menu slot 27, and each stack is shift-clicked from there into
            // the forge; two ingots, one core, four fire and eight powder.
            player.m_150109_().m_6836_(0, stack);
            menu.m_7648_(player, 27);
        }
        // Button 0 must report true, that is, the upgrade went through.
        assertTrue(menu.m_6366_(player, 0));
        menu.m_6877_(player);

        ItemStack upgraded = ((UpgradeForgeBlockEntity) server.level().m_7702_(MAIN)).m_8020_(0);
        assertEquals(ModItems.BURNING_MAGMA_2_SPELL_BOOK.get(), upgraded.m_41720_());
        ISpellContainer kept = ISpellContainer.get(upgraded);
        // The second-tier book holds ten spell slots, and the spells sit at their old indices
        // inside them.
        assertEquals(10, kept.getMaxSpellCount());
        assertEquals(List.of("lanlatro:devil_trigger 3 0 false", "lanlatro:blood_cut 2 5 true"),
                kept.getActiveSpells().stream().map(UpgradeForgeKeepsSpellsTest::describe).toList());
    }

    private static String describe(SpellSlot slot) {
        // Spell id, level, index and lock flag joined by spaces.
        return slot.getSpell().getSpellId() + " " + slot.getLevel() + " " + slot.index() + " " + slot.isLocked();
    }
}
