/*
 * Advances a dormant grimoire held by the player through DormantGrimoireProgressHelper on two
 * events, both skipped when the m_5776_ check is true. On a death whose source m_7639_ is a
 * player, the killed entity is recorded. On an Iron's Spellbooks cast, the school id is recorded.
 * Both paths stop when getHeldDormantGrimoire returns a stack for which m_41619_ is true.
 */
package com.lanlatro.event;

import com.lanlatro.item.DormantGrimoireProgressHelper;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanlatro", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DormantGrimoireProgressionHandler {

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        // A kill only counts when the source entity is a Player, because the grimoire is looked up
        // on that player.
        if (!(event.getSource().m_7639_() instanceof Player player)) {
            return;
        }

        ItemStack grimoire = DormantGrimoireProgressHelper.getHeldDormantGrimoire(player);
        if (grimoire.m_41619_()) {
            return;
        }

        LivingEntity killed = event.getEntity();
        DormantGrimoireProgressHelper.recordKill(grimoire, killed);
    }

    @SubscribeEvent
    public static void onSpellCast(SpellOnCastEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        // A cast without a school has no id to record, so it is ignored before the grimoire
        // lookup.
        if (event.getSchoolType() == null) {
            return;
        }

        Player player = event.getEntity();
        ItemStack grimoire = DormantGrimoireProgressHelper.getHeldDormantGrimoire(player);
        if (grimoire.m_41619_()) {
            return;
        }

        DormantGrimoireProgressHelper.recordSpellCast(grimoire, event.getSchoolType().getId());
    }


}
