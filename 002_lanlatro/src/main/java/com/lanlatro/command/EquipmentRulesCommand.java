/*
 * Registers a permission-gated `/somake equipment` branch with three actions: reload the rule set
 * through the server lifecycle, list the current rules snapshot, and inspect the caller's
 * main-hand item. The list and inspect handlers read `EquipmentRuleManager.snapshot()`; reload
 * goes through `EquipmentRulesLifecycle`. Each handler reports through chat messages on the
 * command source. Each returns a number that command blocks and functions can read.
 */
package com.lanlatro.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.lanlatro.equipment.EquipmentRule;
import com.lanlatro.equipment.EquipmentRuleEngine;
import com.lanlatro.equipment.EquipmentRuleManager;
import com.lanlatro.server.EquipmentRulesLifecycle;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class EquipmentRulesCommand {
    private EquipmentRulesCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Other command classes also register a "somake" root, and Brigadier merges literals of
        // the same name, so each class adds its own branch. The permission check sits on the root,
        // so it gates every subcommand below it.
        dispatcher.register(Commands.m_82127_("somake")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("equipment")
                        .then(Commands.m_82127_("reload")
                                .executes(context -> reload(context.getSource())))
                        .then(Commands.m_82127_("list")
                                .executes(context -> list(context.getSource())))
                        .then(Commands.m_82127_("held")
                                .executes(context -> held(context.getSource())))));
    }

    /**
     * On failure, a summary line is sent first, then each error string as its own failure message,
     * and the command returns 0. On success it returns 1.
     */
    private static int reload(CommandSourceStack source) {
        EquipmentRuleManager.ReloadResult result = EquipmentRulesLifecycle.reload(source.m_81377_());
        if (!result.success()) {
            source.m_81352_(Component.m_237113_("Equipment reload rejected; previous rules retained."));
            result.errors().forEach(error -> source.m_81352_(Component.m_237113_(error)));
            return 0;
        }
        // The true flag also broadcasts the message to other operators, so a reload is visible
        // server-wide to admins.
        source.m_288197_(() -> Component.m_237113_("Equipment rules reloaded: " + result.ruleCount()
                + ". Equipped attributes refreshed and server snapshot synchronized."), true);
        return 1;
    }

    private static int list(CommandSourceStack source) {
        // The snapshot is read once, so the count line and the listed entries come from the same
        // list. The return value is the rule count, so an empty rule set yields 0.
        List<EquipmentRule> rules = EquipmentRuleManager.snapshot().rules();
        source.m_288197_(() -> Component.m_237113_("Equipment rules: " + rules.size()), false);
        rules.forEach(rule -> source.m_288197_(() -> Component.m_237113_(rule.id() + " priority=" + rule.priority()
                + " mode=" + rule.mode()), false));
        return rules.size();
    }

    /**
     * The player lookup throws when the source is not a player, such as the console; Brigadier
     * then reports it as a command error.
     */
    private static int held(CommandSourceStack source) throws CommandSyntaxException {
        net.minecraft.world.entity.player.Player player = source.m_81375_();
        ItemStack stack = player.m_21205_();
        if (stack.m_41619_()) {
            source.m_81352_(Component.m_237113_("Hold an item in the main hand."));
            return 0;
        }

        // Matching uses the current snapshot, so the result reflects the last successful reload.
        List<EquipmentRule> matches = EquipmentRuleEngine.matchingRules(stack, EquipmentRuleManager.snapshot());
        source.m_288197_(() -> Component.m_237113_("Equipment item: "
                + BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_())
                + "; matching rules: "
                + matches.stream().map(rule -> rule.id().toString()).toList()), false);
        // Two passes follow. The first prints the item type's own default modifiers per slot; the
        // second prints the stack's evaluated modifiers. Comparing the two lines for a slot shows
        // what the rules and events changed.
        source.m_288197_(() -> Component.m_237113_("Original item defaults (before equipment events/upgrades):"), false);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            stack.m_41720_().m_7167_(slot).forEach((attribute, modifier) -> source.m_288197_(
                    () -> Component.m_237113_(slot.m_20751_() + " "
                            + BuiltInRegistries.f_256951_.m_7981_(attribute) + " "
                            + modifier.m_22209_() + " " + modifier.m_22217_() + " " + modifier.m_22218_()),
                    false));
        }
        source.m_288197_(() -> Component.m_237113_("Final evaluated equipment modifiers:"), false);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            stack.m_41638_(slot).forEach((attribute, modifier) -> source.m_288197_(
                    () -> Component.m_237113_(slot.m_20751_() + " "
                            + BuiltInRegistries.f_256951_.m_7981_(attribute) + " "
                            + modifier.m_22209_() + " " + modifier.m_22217_() + " " + modifier.m_22218_()),
                    false));
        }
        source.m_288197_(() -> Component.m_237113_("Player final attributes (base -> current):"), false);
        // Lists every attribute instance the player has, as registry id, base value and current
        // value.
        player.m_21204_().m_22170_().forEach(instance -> source.m_288197_(
                () -> Component.m_237113_(BuiltInRegistries.f_256951_.m_7981_(instance.m_22099_())
                        + " " + instance.m_22115_() + " -> " + instance.m_22135_()),
                false));
        // The result is the number of matching rules, so an item that matches nothing returns 0
        // even though the full report was printed.
        return matches.size();
    }
}
