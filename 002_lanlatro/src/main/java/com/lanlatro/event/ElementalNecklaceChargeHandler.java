/*
 * Spends one charge from an equipped elemental necklace when a fire-school spell is cast. A cast
 * passes these filters in order: the m_5776_ check and a non-null school, the fire school id, not
 * the ritual flame spell, no stored recast for the spell, and a FireElementContext that is neither
 * from a held item nor normal fire. Infernal fire looks for the Infernal Fire necklace, and only
 * when Born in Chaos is loaded; any other element looks for the Soul Fire necklace. When a charge
 * is spent and none remain, the player gets the empty message.
 */
package com.lanlatro.event;

import com.lanlatro.compat.BornInChaosCompat;
import com.lanlatro.item.ElementalChargeNecklaceItem;
import com.lanlatro.registries.ModCompatItems;
import com.lanlatro.registries.ModItems;
import com.lanlatro.util.FireElementContext;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Consumes one charge from the equipped Soul Fire or Infernal Fire necklace
 * whenever a fire school spell is cast with that element from a source other
 * than a held item.
 */
@Mod.EventBusSubscriber(modid = "lanlatro", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ElementalNecklaceChargeHandler {
    /**
     * This is compared with the full namespaced string from event.getSpellId().
     */
    private static final String RITUAL_FLAME_SPELL_ID = "lanlatro:ritual_flame";

    private ElementalNecklaceChargeHandler() {
    }

    @SubscribeEvent
    public static void onSpellCast(SpellOnCastEvent event) {
        if (event.getEntity().m_9236_().m_5776_() || event.getSchoolType() == null) {
            return;
        }
        if (!SchoolRegistry.FIRE_RESOURCE.equals(event.getSchoolType().getId())) {
            return;
        }
        // Ritual Flame never consumes charges.
        if (RITUAL_FLAME_SPELL_ID.equals(event.getSpellId())) {
            return;
        }
        Player player = event.getEntity();
        // A cast made while a recast is stored for the same spell id does not spend a charge.
        if (MagicData.getPlayerMagicData(player).getPlayerRecasts().hasRecastForSpell(event.getSpellId())) {
            return;
        }

        FireElementContext context = FireElementContext.resolve(player);
        // Held fire sources are handled by the held-fire handlers instead, and normal fire has no
        // necklace.
        if (context.fromHeldItem() || context.isNormalFire()) {
            return;
        }

        Optional<ItemStack> necklaceStack;
        if (context.isInfernalFire()) {
            necklaceStack = BornInChaosCompat.isLoaded()
                    ? ElementalChargeNecklaceItem.findEquippedStack(player, ModCompatItems.INFERNAL_FIRE_NECKLACE.get())
                    : Optional.empty();
        } else {
            necklaceStack = ElementalChargeNecklaceItem.findEquippedStack(player, ModItems.SOUL_FIRE_NECKLACE.get());
        }
        // The pattern check also binds necklace, so the charge calls go through the stack's own
        // item.
        if (necklaceStack.isEmpty() || !(necklaceStack.get().m_41720_() instanceof ElementalChargeNecklaceItem necklace)) {
            return;
        }

        // When consumeCharge returns false, nothing was spent and the empty message is not sent.
        if (!necklace.consumeCharge(necklaceStack.get())) {
            return;
        }
        // The warning appears only on the cast that spends the last charge, not on later casts.
        if (!necklace.hasCharges(necklaceStack.get())) {
            player.m_5661_(Component.m_237115_("item.lanlatro.elemental_necklace.empty"), true);
        }
    }
}
