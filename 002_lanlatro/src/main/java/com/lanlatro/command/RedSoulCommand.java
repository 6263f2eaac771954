/*
 * Adds a `red_soul` branch under `/somake` that starts or cancels a Red Echo duel. It acts either
 * on the calling player or on a player selector; the bare form and "on" both start a duel. Each
 * handler loops over the targets and calls `RedEchoEntity`. It counts only the calls that returned
 * true, then reports and returns that count.
 */
package com.lanlatro.command;

import com.mojang.brigadier.CommandDispatcher;
import com.lanlatro.entity.RedEchoEntity;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class RedSoulCommand {
    private RedSoulCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Forms without a selector wrap the caller in a one-element list, so they need a player
        // source; from the console the lookup throws.
        dispatcher.register(Commands.m_82127_("somake")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("red_soul")
                        .executes(context -> start(context.getSource(), List.of(context.getSource().m_81375_())))
                        .then(Commands.m_82127_("on")
                                .executes(context -> start(context.getSource(), List.of(context.getSource().m_81375_()))))
                        .then(Commands.m_82127_("off")
                                .executes(context -> cancel(context.getSource(), List.of(context.getSource().m_81375_()))))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(context -> start(context.getSource(), EntityArgument.m_91477_(context, "targets")))
                                .then(Commands.m_82127_("on")
                                        .executes(context -> start(context.getSource(),
                                                EntityArgument.m_91477_(context, "targets"))))
                                .then(Commands.m_82127_("off")
                                        .executes(context -> cancel(context.getSource(),
                                                EntityArgument.m_91477_(context, "targets")))))));
    }

    /**
     * Targets for which `startDuel` returns false are skipped silently. For example, selecting
     * three players where one call returns false reports and returns 2.
     */
    private static int start(CommandSourceStack source, Collection<ServerPlayer> targets) {
        int started = 0;
        for (ServerPlayer target : targets) {
            if (RedEchoEntity.startDuel(target)) {
                started++;
            }
        }
        // The counter is copied into a final local because the message lambda cannot capture the
        // mutated loop variable.
        int count = started;
        source.m_288197_(() -> Component.m_237113_("Red Echo duel started for " + count + " player(s)."), true);
        return started;
    }

    /**
     * Same counting scheme as `start`, using `cancelDuel` with true as its second argument; a
     * selector that matches no one reports 0.
     */
    private static int cancel(CommandSourceStack source, Collection<ServerPlayer> targets) {
        int canceled = 0;
        for (ServerPlayer target : targets) {
            if (RedEchoEntity.cancelDuel(target, true)) {
                canceled++;
            }
        }
        int count = canceled;
        source.m_288197_(() -> Component.m_237113_("Red Echo duel canceled for " + count + " player(s)."), true);
        return canceled;
    }
}
