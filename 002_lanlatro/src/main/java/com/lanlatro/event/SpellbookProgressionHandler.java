package com.lanlatro.event;

import com.lanlatro.item.spellbooks.AbstractElementalProgressSpellBook;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.util.Utils;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Listens for spell casting and kill events to progress Elemental Progress
 * Spell Books.
 */
@Mod.EventBusSubscriber(modid = "lanlatro", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpellbookProgressionHandler {

    /**
     * Track spell casting progress for the equipped book's school.
     */
    @SubscribeEvent
    public static void onSpellCast(SpellOnCastEvent event) {
        // Only on server
        if (event.getEntity().m_9236_().f_46443_ ||
            event.getCastSource() != CastSource.SPELLBOOK ||
            event.getSchoolType() == null) {
            // Besides the side check, only casts from SPELLBOOK that carry a school count. Scrolls
            // and other sources never progress a book.
            return;
        }

        // Get the player's equipped spellbook
        var spellbookStack = Utils.getPlayerSpellbookStack(event.getEntity());
        // Null and empty stacks are both treated as no book.
        if (spellbookStack == null || spellbookStack.m_41619_()) {
            return;
        }

        // Check if it's an elemental spell book and matches the school being cast
        if (spellbookStack.m_41720_() instanceof AbstractElementalProgressSpellBook book) {
            // A book tracks exactly one school, and casts of any other school leave it unchanged.
            if (!book.getTrackedSchoolId().equals(event.getSchoolType().getId())) {
                return;
            }

            // Record the cast
            com.lanlatro.item.spellbooks.SpellbookProgressHelper.recordSpellCast(
                spellbookStack, book);
        }
    }

    /**
     * Track kill progress for the equipped book.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Only on server
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        // Check if killer is a player
        if (!(event.getSource().m_7639_() instanceof net.minecraft.world.entity.player.Player player)) {
            // Kills count when m_7639_ is a Player, including kills of non-hostile entities.
            return;
        }

        // Get the player's equipped spellbook
        var spellbookStack = Utils.getPlayerSpellbookStack(player);
        if (spellbookStack == null || spellbookStack.m_41619_()) {
            return;
        }

        // Check if it's an elemental spell book
        if (spellbookStack.m_41720_() instanceof AbstractElementalProgressSpellBook book) {
            // Record the kill
            LivingEntity target = event.getEntity();
            // Unlike casts, the book's school is not checked here. The victim is passed so
            // recordKill can judge it.
            com.lanlatro.item.spellbooks.SpellbookProgressHelper.recordKill(
                spellbookStack, book, target);
        }
    }
}
