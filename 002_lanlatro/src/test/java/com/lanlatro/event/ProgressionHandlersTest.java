package com.lanlatro.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModStart;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Casts and kills reach the held book through the Forge bus, as Iron's Spells and the server post them. */
class ProgressionHandlersTest {
    private static final String SPELLBOOK_PROGRESS = "somake_spellbook_progress";
    private static final String GRIMOIRE_PROGRESS = "somake_dormant_grimoire_progress";

    @BeforeAll
    static void start() {
        ModStart.start();
        MinecraftForge.EVENT_BUS.register(SpellbookProgressionHandler.class);
        MinecraftForge.EVENT_BUS.register(DormantGrimoireProgressionHandler.class);
    }

    /** The player casts the spell at level 1, as Iron's Spells starts a cast. */
    private static void cast(ServerPlayer player, RegistryObject<AbstractSpell> spell, CastSource source) {
        spell.get().attemptInitiateCast(ItemStack.f_41583_, 1, player.m_9236_(), player, source, true, "mainhand");
    }

    private static void killedBy(ServerPlayer player, LivingEntity victim) {
        victim.m_6469_(victim.m_269291_().m_269333_(player), 100.0F);
    }

    @Test
    void spellbookCastsOfItsOwnSchoolCountAndMoveItToTheKillStage() {
        ServerPlayer player = new ServerPlayer(null, new ServerLevel());
        ItemStack book = new ItemStack(ModItems.BURNING_MAGMA_SPELL_BOOK.get());
        player.m_150109_().m_6836_(0, book);

        // Another school and another cast source leave the book alone.
        cast(player, SpellRegistry.ICICLE_SPELL, CastSource.SPELLBOOK);
        cast(player, SpellRegistry.FIREBALL_SPELL, CastSource.COMMAND);
        assertFalse(hasProgress(book, SPELLBOOK_PROGRESS));

        for (int i = 0; i < 119; i++) {
            cast(player, SpellRegistry.FIREBALL_SPELL, CastSource.SPELLBOOK);
        }
        CompoundTag counted = stored(book, SPELLBOOK_PROGRESS);
        assertEquals("burning_magma", counted.m_128461_("family"));
        assertEquals(List.of(0, 119), List.of(counted.m_128451_("stage"), counted.m_128451_("progress")));
        // The 120th cast (the shipped default) completes the cast stage.
        cast(player, SpellRegistry.FIREBALL_SPELL, CastSource.SPELLBOOK);
        CompoundTag next = stored(book, SPELLBOOK_PROGRESS);
        assertEquals(List.of(1, 0), List.of(next.m_128451_("stage"), next.m_128451_("progress")));
    }

    @Test
    void dormantGrimoireCountsAPlayersHostileKillOnTheHolyPathOnly() {
        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(null, level);
        ItemStack grimoire = new ItemStack(ModItems.DORMANT_GRIMOIRE.get());
        player.m_150109_().m_6836_(0, grimoire);

        // A holy cast before the holy cast stage and a kill without a killer count for nothing.
        cast(player, SpellRegistry.GUIDING_BOLT_SPELL, CastSource.SPELLBOOK);
        Blaze unowned = new Blaze(EntityType.f_20551_, level);
        unowned.m_6469_(unowned.m_269291_().m_269548_(), 100.0F);
        assertFalse(hasProgress(grimoire, GRIMOIRE_PROGRESS));

        killedBy(player, new Blaze(EntityType.f_20551_, level));
        CompoundTag progress = stored(grimoire, GRIMOIRE_PROGRESS);
        assertEquals(List.of(0, 1), List.of(progress.m_128451_("holy_stage"), progress.m_128451_("holy_progress")));
        assertEquals(List.of(0, 0), List.of(progress.m_128451_("blood_stage"), progress.m_128451_("blood_progress")));
    }

    /** The progress compound kept in the stack's tag, which the tooltips and the Upgrade Forge read back. */
    private static CompoundTag stored(ItemStack stack, String key) {
        assertTrue(hasProgress(stack, key), String.valueOf(stack.m_41783_()));
        return stack.m_41783_().m_128469_(key);
    }

    private static boolean hasProgress(ItemStack stack, String key) {
        return stack.m_41782_() && stack.m_41783_().m_128441_(key);
    }
}
