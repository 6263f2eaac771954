/*
 * Gives players who have the Red Soul effect extra effect time when they kill hostile mobs. On
 * each living death, onLivingDeath needs a ServerPlayer as the source's m_7639_ entity, and that
 * player must have RED_SOUL. It then skips the player as victim, RedEchoEntity victims and
 * non-Enemy victims. Next it asks getKillBonus for a tick amount and passes it to
 * RedSoulDurationHelper.addTime, and it sends a message only when addTime returns true.
 */
package com.lanlatro.event;

import com.lanlatro.entity.RedEchoEntity;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.util.RedSoulDurationHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.raid.Raider;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles Gameplay events for Red Soul.
 */
@Mod.EventBusSubscriber(modid = "lanlatro")
public final class RedSoulCombatHandler {

    private static final int NORMAL_KILL_TICKS = 20 * 2; // 2 seconds
    private static final int ELITE_KILL_TICKS = 20 * 5;  // 5 seconds
    private static final int BOSS_KILL_TICKS = 20 * 10;  // 10 seconds

    private RedSoulCombatHandler() {
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Returning early while the registry object is null keeps the later get() calls from
        // running before RED_SOUL is set.
        if (ModMobEffects.RED_SOUL == null) {
            return;
        }

        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) {
            return;
        }

        if (!player.m_21023_(ModMobEffects.RED_SOUL.get())) {
            return;
        }

        LivingEntity victim = event.getEntity();

        // Don't give time for killing the player or Red Echoes
        if (victim == player || victim instanceof RedEchoEntity) {
            return;
        }

        // Only give bonus for killing actual hostile enemies
        if (!(victim instanceof Enemy)) {
            return;
        }

        int bonusTicks = getKillBonus(victim);

        if (RedSoulDurationHelper.addTime(player, bonusTicks)) {
            // bonusTicks / 20 turns ticks into whole seconds for the translated message, so 100
            // elite ticks show as 5 and 200 boss ticks as 10.
            player.m_5661_(Component.m_237113_("[Red Soul] ")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD)
                    .m_7220_(Component.m_237110_("message.lanlatro.red_soul.time_gained", bonusTicks / 20)
                            .m_130940_(ChatFormatting.RED)), true);
        }
    }

    /**
     * The checks run from the largest reward down, so the first match wins. A Raider with an
     * m_21233_ value of 250 gets 200 boss ticks, not 100 elite ticks. An untagged non-Raider enemy
     * gets 100 ticks at 60 and 40 ticks at 20.
     */
    private static int getKillBonus(LivingEntity victim) {
        // Bosses
        if (victim instanceof EnderDragon || victim instanceof WitherBoss || victim.m_21233_() >= 200.0f) {
            return BOSS_KILL_TICKS;
        }

        // Elites / Raid mobs
        if (victim instanceof Raider || victim.m_6095_().m_204039_(EntityTypeTags.f_13121_) || victim.m_21233_() >= 50.0f) {
            return ELITE_KILL_TICKS;
        }

        // Normal enemies
        return NORMAL_KILL_TICKS;
    }
}
