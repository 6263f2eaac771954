/*
 * Registers `/somake learn`, `forget`, `upgrade` and `downgrade`, but only when the spell lock
 * config is enabled at registration time. `learn` and `forget` set a player's unlocked level for
 * one spell in `PlayerSpellMastery`, then push that player's full unlocked set to their client.
 * `upgrade` and `downgrade` edit the upgrade data on the target's main-hand item. Both handlers
 * catch any exception, report it as a failure message and return 0.
 */
package com.lanlatro.command;

import com.google.common.collect.ImmutableMap;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.lanlatro.capabilities.PlayerSpellMastery;
import com.lanlatro.config.Config;
import com.lanlatro.network.PacketHandler;
import com.lanlatro.network.SyncSpellMasteryPacket;

import io.redspace.ironsspellbooks.api.item.UpgradeData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import io.redspace.ironsspellbooks.registries.UpgradeOrbTypeRegistry;
import io.redspace.ironsspellbooks.util.UpgradeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceKeyArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

public final class SpellCommand {
    private SpellCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The config is read once here, so turning it on later has no effect until commands are
        // registered again.
        if (!Config.ENABLE_SPELL_LOCK_SYSTEM.get()) {
            return;
        }

        // `upgrade` and `downgrade` share one shape, and "slot" is optional. Without it,
        // `changeUpgrade` receives null and picks the slot itself. Brigadier rejects a level
        // outside 0..100 or an amount below 1 before any handler runs.
        dispatcher.register(Commands.m_82127_("somake")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("learn")
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("spell", ResourceLocationArgument.m_106984_())
                                        .suggests(SpellCommand::suggestSpells)
                                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(0, 100))
                                                .executes(SpellCommand::learnSpell)))))
                .then(Commands.m_82127_("forget")
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("spell", ResourceLocationArgument.m_106984_())
                                        .suggests(SpellCommand::suggestSpells)
                                        .executes(SpellCommand::forgetSpell))))
                .then(Commands.m_82127_("upgrade")
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("type", ResourceKeyArgument.m_212386_(UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY))
                                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                                .executes(context -> changeUpgrade(context, null, false))
                                                .then(Commands.m_82129_("slot", StringArgumentType.word())
                                                        .executes(context -> changeUpgrade(context,
                                                                StringArgumentType.getString(context, "slot"), false)))))))
                .then(Commands.m_82127_("downgrade")
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("type", ResourceKeyArgument.m_212386_(UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY))
                                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                                .executes(context -> changeUpgrade(context, null, true))
                                                .then(Commands.m_82129_("slot", StringArgumentType.word())
                                                        .executes(context -> changeUpgrade(context,
                                                                StringArgumentType.getString(context, "slot"), true)))))))
        );
    }

    private static CompletableFuture<Suggestions> suggestSpells(CommandContext<CommandSourceStack> context,
            SuggestionsBuilder builder) {
        // Suggestions offer only the resource ids of enabled spells; typed ids are still checked
        // separately in `setSpell`.
        return SharedSuggestionProvider.m_82957_(SpellRegistry.getEnabledSpells().stream()
                .map(AbstractSpell::getSpellResource), builder);
    }

    private static int learnSpell(CommandContext<CommandSourceStack> context) {
        return setSpell(context, IntegerArgumentType.getInteger(context, "level"));
    }

    /**
     * `forget` is `learn` at level 0; `setSpell` reports level 0 as a removal.
     */
    private static int forgetSpell(CommandContext<CommandSourceStack> context) {
        return setSpell(context, 0);
    }

    private static int setSpell(CommandContext<CommandSourceStack> context, int level) {
        try {
            ServerPlayer target = EntityArgument.m_91474_(context, "target");
            ResourceLocation spellId = ResourceLocationArgument.m_107011_(context, "spell");
            // An unknown id resolves to the registry's none sentinel, which is compared by
            // identity.
            if (SpellRegistry.getSpell(spellId) == SpellRegistry.none()) {
                context.getSource().m_81352_(Component.m_237113_("Spell not found: " + spellId));
                return 0;
            }

            PlayerSpellMastery mastery = PlayerSpellMastery.of(target);
            // The level is stored under the id's string form, for example "namespace:path".
            mastery.setUnlockedLevel(target, spellId.toString(), level);

            // The complete unlocked set is sent, not just this one change, and only to the target
            // player.
            PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> target),
                    new SyncSpellMasteryPacket(mastery.getAllUnlockedSpells()));

            // Level 0 gives "Removed <spell> for <name>"; level 3 gives "Set <spell> to level 3
            // for <name>".
            context.getSource().m_288197_(() -> Component.m_237113_((level > 0 ? "Set " : "Removed ") + spellId
                    + (level > 0 ? " to level " + level : "")
                    + " for " + target.m_7755_().getString()), true);
            return 1;
        } catch (Exception exception) {
            context.getSource().m_81352_(Component.m_237113_("Error updating spell mastery: " + exception.getMessage()));
            return 0;
        }
    }

    private static int changeUpgrade(CommandContext<CommandSourceStack> context, String requestedSlot,
            boolean downgrade) {
        try {
            ServerPlayer target = EntityArgument.m_91474_(context, "target");
            ItemStack stack = target.m_21205_();
            if (stack.m_41619_()) {
                context.getSource().m_81352_(Component.m_237113_("Target is not holding an item"));
                return 0;
            }

            // The argument is stored as a raw `ResourceKey`, hence the unchecked cast; the
            // argument type was built from the orb registry key.
            @SuppressWarnings("unchecked")
            ResourceKey<UpgradeOrbType> typeKey = (ResourceKey<UpgradeOrbType>) context.getArgument(
                    "type", ResourceKey.class);
            // `orElseThrow` throws when the key is absent from the server's registry, and the
            // catch below reports it.
            Holder<UpgradeOrbType> type = UpgradeOrbTypeRegistry
                    .upgradeTypeRegistry(context.getSource().m_5894_())
                    .m_203636_(typeKey)
                    .orElseThrow();
            int amount = IntegerArgumentType.getInteger(context, "amount");

            UpgradeData current = UpgradeData.getUpgradeData(stack);
            // Slot priority: an explicit slot first, then the slot already recorded on the item's
            // upgrade data, then the slot derived from the item itself. An already-upgraded item
            // therefore keeps its slot when none is given.
            String slot = requestedSlot != null ? requestedSlot
                    : current != UpgradeData.NONE ? current.getUpgradedSlot()
                    : UpgradeUtils.getRelevantEquipmentSlot(stack);
            UpgradeData updated;
            if (downgrade) {
                // Downgrading an item with no upgrade data, or without this orb type, fails and
                // changes nothing.
                if (current == UpgradeData.NONE || !current.upgrades().containsKey(type)) {
                    context.getSource().m_81352_(Component.m_237113_("Item does not have upgrade: " + typeKey.m_135782_()));
                    return 0;
                }

                Map<Holder<UpgradeOrbType>, Integer> upgrades = new HashMap<>(current.upgrades());
                // The count is clamped at zero, and the entry is dropped when nothing remains. For
                // example, 3 minus 5 gives 0 and removes the type, while 3 minus 1 leaves 2.
                int remaining = Math.max(0, upgrades.get(type) - amount);
                if (remaining == 0) {
                    upgrades.remove(type);
                } else {
                    upgrades.put(type, remaining);
                }
                // The rebuilt data also carries the chosen slot, so a downgrade with an explicit
                // slot rewrites the item's slot as well.
                updated = new UpgradeData(ImmutableMap.copyOf(upgrades), slot);
                UpgradeData.set(stack, updated);
            } else if (requestedSlot != null && current != UpgradeData.NONE
                    && !current.getUpgradedSlot().equals(requestedSlot)) {
                // Slot differs from the existing one: rebuild the data so the requested slot is used
                Map<Holder<UpgradeOrbType>, Integer> upgrades = new HashMap<>(current.upgrades());
                // `merge` adds the amount to the existing count or inserts it. This path sums the
                // count directly instead of going through `addUpgrade`.
                upgrades.merge(type, amount, Integer::sum);
                updated = new UpgradeData(ImmutableMap.copyOf(upgrades), slot);
                UpgradeData.set(stack, updated);
            } else {
                // Otherwise `addUpgrade` is called once per unit, starting from the current data
                // even when it is NONE. For example, amount 3 means three calls, each returning
                // new data that feeds the next.
                updated = current;
                for (int i = 0; i < amount; i++) {
                    updated = updated.addUpgrade(stack, type, slot);
                }
                UpgradeData.set(stack, updated);
            }

            String action = downgrade ? "Downgraded" : "Upgraded";
            context.getSource().m_288197_(() -> Component.m_237113_(action + " item for " + target.m_7755_().getString()
                    + " with " + typeKey.m_135782_() + " x" + amount
                    + " (slot: " + slot + ")"), true);
            // The return value is the requested amount, not the actual change; downgrading by 5 an
            // upgrade at 3 still returns 5.
            return amount;
        } catch (Exception exception) {
            context.getSource().m_81352_(Component.m_237113_("Error updating item upgrades: " + exception.getMessage()));
            return 0;
        }
    }
}
