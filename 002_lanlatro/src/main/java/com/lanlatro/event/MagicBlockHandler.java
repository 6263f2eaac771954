/*
 * Server-side check before a spell cast. It cancels the cast when the requested level is above the
 * level unlocked in the player's PlayerSpellMastery, and shows a red translated error.
 * CRIMSON_REFLECTION is exempt at any level.
 */
package com.lanlatro.event;

import com.lanlatro.capabilities.PlayerSpellMastery;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanlatro")
public final class MagicBlockHandler {
    private MagicBlockHandler() {
    }

    @SubscribeEvent
    public static void onSpellPreCast(SpellPreCastEvent event) {
        Player player = event.getEntity();
        if (player.m_9236_().f_46443_ || player.m_7500_()) {
            return;
        }

        // The null and presence checks stop an unregistered spell from throwing, and a match lets
        // the cast through without the mastery check.
        if (ModSpells.CRIMSON_REFLECTION != null
                && ModSpells.CRIMSON_REFLECTION.isPresent()
                && ModSpells.CRIMSON_REFLECTION.get().getSpellId().equals(event.getSpellId())) {
            return;
        }

        // Example: with level 2 unlocked, a level 3 cast is cancelled and a level 2 cast proceeds.
        if (event.getSpellLevel() > PlayerSpellMastery.of(player).getUnlockedLevel(event.getSpellId())) {
            event.setCanceled(true);
            player.m_5661_(Component.m_237115_("ui.irons_spellbooks.cast_error_unlearned").m_130940_(ChatFormatting.RED), true);
        }
    }
}
