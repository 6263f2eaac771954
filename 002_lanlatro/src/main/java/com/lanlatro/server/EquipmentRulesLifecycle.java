/*
 * Keeps equipment rules and the staff offhand flag in step with the player attribute modifiers
 * they produce. initialize and shutdown set the starting and empty states. reload prepares a
 * candidate snapshot and collects each online player's modifiers twice: once under the committed
 * rules and once under the candidate, exposed through a thread-local preview that
 * staffOffhandEnabled and previewSnapshot read. If every player passes the conflict check, it
 * applies vanilla attribute and Curios slot changes while recording undo actions, then commits.
 * Any failure replays those actions in reverse and restores the previous snapshot and flag. The
 * client keeps its own flag, set from outside and cleared on disconnect.
 */
package com.lanlatro.server;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.lanlatro.LanlaTro;
import com.lanlatro.config.Config;
import com.lanlatro.equipment.EquipmentRuleLoader;
import com.lanlatro.equipment.EquipmentRuleManager;
import com.lanlatro.equipment.EquipmentRuleSnapshot;
import com.lanlatro.network.PacketHandler;
import com.lanlatro.network.SyncEquipmentRulesPacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.util.thread.EffectiveSide;
import net.minecraftforge.network.PacketDistributor;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotAttribute;
import top.theillusivec4.curios.api.SlotContext;

public final class EquipmentRulesLifecycle {
    /**
     * Null means no value has been set since the last clear; staffOffhandEnabled reads null as
     * false.
     */
    private static volatile Boolean clientStaffOffhand;
    private static volatile boolean serverStaffOffhand;
    /**
     * Set only on the reloading thread while candidate modifiers are collected, so rule lookups
     * made during that collection see uncommitted values.
     */
    private static final ThreadLocal<Preview> PREVIEW = new ThreadLocal<>();

    private EquipmentRulesLifecycle() {
    }

    /**
     * An active preview wins over both sides; otherwise the client reads its nullable flag and the
     * server its committed flag.
     */
    public static boolean staffOffhandEnabled() {
        Preview preview = PREVIEW.get();
        if (preview != null) {
            return preview.staffOffhand();
        }
        return EffectiveSide.get().isClient()
            ? Boolean.TRUE.equals(clientStaffOffhand)
            : serverStaffOffhand;
    }

    public static EquipmentRuleSnapshot previewSnapshot() {
        Preview preview = PREVIEW.get();
        return preview == null ? null : preview.snapshot();
    }

    public static void setClientStaffOffhand(boolean enabled) {
        clientStaffOffhand = enabled;
    }

    public static void clearClientState() {
        clientStaffOffhand = null;
        EquipmentRuleManager.clearClientSnapshot();
    }

    /**
     * Calling shutdown first makes a repeated initialize start from the empty snapshot and a false
     * flag. A failed preset copy is only logged and the reload still runs. On a failed reload the
     * flag stays false.
     */
    public static void initialize() {
        shutdown();
        try {
            EquipmentRuleLoader.initializeBundledDefaults(EquipmentRuleManager.directory());
        } catch (IOException failure) {
            LanlaTro.LOGGER.error("Failed to initialize bundled equipment presets", failure);
        }
        EquipmentRuleManager.ReloadResult result = EquipmentRuleManager.reload();
        if (result.success()) {
            serverStaffOffhand = Config.STAFFS_USE_LEGACY_OFFHAND.get();
            LanlaTro.LOGGER.info("Loaded {} equipment rules", result.ruleCount());
        } else {
            LanlaTro.LOGGER.error("Equipment rules startup failed: {}", result.errors());
        }
    }

    /**
     * Clears only the current thread's preview, which is why reload also removes it itself on
     * every path.
     */
    public static void shutdown() {
        PREVIEW.remove();
        serverStaffOffhand = false;
        EquipmentRuleManager.commit(EquipmentRuleSnapshot.EMPTY);
    }

    /**
     * Works in two phases, compute and validate for all players, then apply, so a conflict for any
     * player aborts before any attribute is touched.
     */
    public static EquipmentRuleManager.ReloadResult reload(MinecraftServer server) {
        EquipmentRuleSnapshot previousSnapshot = EquipmentRuleManager.snapshot();
        boolean previousFlag = serverStaffOffhand;
        List<Runnable> undo = new ArrayList<>();
        try {
            EquipmentRuleSnapshot candidate = EquipmentRuleManager.prepare();
            boolean candidateFlag = Config.STAFFS_USE_LEGACY_OFFHAND.get();
            List<PlayerUpdate> updates = new ArrayList<>();
            for (ServerPlayer player : List.copyOf(server.m_6846_().m_11314_())) {
                List<AppliedModifier> previous = new ArrayList<>();
                // Collected with no preview set, so this reflects the committed rules.
                collectModifiers(player, previous);
                List<AppliedModifier> updated = new ArrayList<>();
                // The finally block removes the preview even if collection or validation throws,
                // so code that runs later on this thread goes back to committed state.
                PREVIEW.set(new Preview(candidate, candidateFlag));
                try {
                    collectModifiers(player, updated);
                    validateConflicts(updated);
                } finally {
                    PREVIEW.remove();
                }
                updates.add(new PlayerUpdate(player, previous, updated));
            }
            for (PlayerUpdate update : updates) {
                applyUpdate(update, undo);
            }
            // Committed only after every player's update has applied; until then the live snapshot
            // and flag are unchanged.
            EquipmentRuleManager.commit(candidate);
            serverStaffOffhand = candidateFlag;
        } catch (Exception failure) {
            PREVIEW.remove();
            // Undo runs newest first, so later changes to the same attribute are reverted before
            // earlier ones. A rollback failure is added as suppressed and does not stop the
            // remaining undos.
            for (int index = undo.size() - 1; index >= 0; index--) {
                try {
                    undo.get(index).run();
                } catch (RuntimeException rollbackFailure) {
                    failure.addSuppressed(rollbackFailure);
                }
            }
            EquipmentRuleManager.commit(previousSnapshot);
            serverStaffOffhand = previousFlag;
            LanlaTro.LOGGER.error("Equipment reload rejected; restoring previous state", failure);
            // Reports the previous rule count. The error text falls back to toString when the
            // exception has no message.
            return new EquipmentRuleManager.ReloadResult(
                false,
                previousSnapshot.rules().size(),
                List.of(failure.getMessage() == null ? failure.toString() : failure.getMessage())
            );
        }
        // Runs only after a successful commit. A send failure is logged and reported to that one
        // player, and the loop goes on with the rest.
        SyncEquipmentRulesPacket packet = SyncEquipmentRulesPacket.snapshot();
        for (ServerPlayer player : List.copyOf(server.m_6846_().m_11314_())) {
            try {
                PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
                player.f_36096_.m_38946_();
            } catch (RuntimeException failure) {
                LanlaTro.LOGGER.error("Failed to synchronize equipment rules to {}", player.m_6302_(), failure);
                player.f_8906_.m_9942_(Component.m_237113_("Equipment rules synchronization failed"));
            }
        }
        return new EquipmentRuleManager.ReloadResult(true, EquipmentRuleManager.snapshot().rules().size(), List.of());
    }

    /**
     * Duplicates with the same attribute and UUID are allowed only if both compared values match.
     * For example, two items giving one id to one attribute with values 2.0 and 3.0 throw here.
     */
    private static void validateConflicts(List<AppliedModifier> modifiers) {
        Map<ModifierKey, AttributeModifier> seen = new LinkedHashMap<>();
        for (AppliedModifier modifier : modifiers) {
            ModifierKey key = new ModifierKey(modifier.attribute(), modifier.modifier().m_22209_());
            AttributeModifier existing = seen.putIfAbsent(key, modifier.modifier());
            if (existing != null && (existing.m_22218_() != modifier.modifier().m_22218_()
                || existing.m_22217_() != modifier.modifier().m_22217_())) {
                throw new IllegalArgumentException("Conflicting equipped modifier " + key.id());
            }
        }
    }

    private static void applyUpdate(PlayerUpdate update, List<Runnable> undo) {
        // Keys from old and new lists are merged; the LinkedHashMap drops repeats while keeping
        // first-seen order.
        Map<ModifierKey, AppliedModifier> touched = new LinkedHashMap<>();
        update.previous().forEach(modifier ->
            touched.put(new ModifierKey(modifier.attribute(), modifier.modifier().m_22209_()), modifier)
        );
        update.updated().forEach(modifier ->
            touched.put(new ModifierKey(modifier.attribute(), modifier.modifier().m_22209_()), modifier)
        );
        Multimap<String, AttributeModifier> oldSlots = slotModifiers(update.previous());
        Multimap<String, AttributeModifier> newSlots = slotModifiers(update.updated());

        // For each touched vanilla attribute, the current state is saved, an undo is queued, and
        // the id is cleared so that modifiers the new rules drop do not remain.
        for (ModifierKey key : touched.keySet()) {
            // Curios slot attributes are left to the Curios inventory block below.
            if (key.attribute() instanceof SlotAttribute) {
                continue;
            }
            AttributeInstance instance = update.player().m_21051_(key.attribute());
            if (instance == null) {
                continue;
            }
            CompoundTag original = instance.m_22136_();
            List<AttributeModifier> originalModifiers = List.copyOf(instance.m_22122_());
            // The undo reloads the saved tag, then re-adds any original modifier that the reload
            // did not bring back, checked by UUID.
            undo.add(() -> {
                instance.m_22132_();
                instance.m_22113_(original);
                for (AttributeModifier modifier : originalModifiers) {
                    if (instance.m_22111_(modifier.m_22209_()) == null) {
                        instance.m_22118_(modifier);
                    }
                }
            });
            instance.m_22120_(key.id());
        }
        for (AppliedModifier modifier : update.updated()) {
            if (modifier.attribute() instanceof SlotAttribute) {
                continue;
            }
            AttributeInstance instance = update.player().m_21051_(modifier.attribute());
            // The id is cleared again right before adding, so a modifier already present under
            // that UUID cannot block the add.
            if (instance != null) {
                instance.m_22120_(modifier.modifier().m_22209_());
                instance.m_22118_(modifier.modifier());
            }
        }
        CuriosApi.getCuriosInventory(update.player()).ifPresent(inventory -> {
            // The affected set is old plus new slot modifiers. The original entries found for
            // their UUIDs are split into permanent ones and the rest, so undo can put each back in
            // its own category.
            Multimap<String, AttributeModifier> affected = HashMultimap.create(oldSlots);
            affected.putAll(newSlots);
            Multimap<String, AttributeModifier> original = HashMultimap.create();
            Multimap<String, AttributeModifier> permanent = HashMultimap.create();
            affected.forEach((slot, modifier) -> inventory.getModifiers().get(slot).stream()
                .filter(existing -> existing.m_22209_().equals(modifier.m_22209_()))
                .forEach(existing -> original.put(slot, existing)));
            original.forEach((slot, modifier) -> {
                var handler = inventory.getCurios().get(slot);
                if (handler != null && handler.getPermanentModifiers().contains(modifier)) {
                    permanent.put(slot, modifier);
                }
            });
            undo.add(() -> {
                inventory.removeSlotModifiers(affected);
                Multimap<String, AttributeModifier> transientModifiers = HashMultimap.create(original);
                permanent.forEach(transientModifiers::remove);
                inventory.addPermanentSlotModifiers(permanent);
                inventory.addTransientSlotModifiers(transientModifiers);
            });
            // Old slot modifiers are removed before new ones are added; new ones are always added
            // as transient.
            inventory.removeSlotModifiers(oldSlots);
            inventory.addTransientSlotModifiers(newSlots);
        });
    }

    /**
     * Groups only the slot attribute modifiers, keyed by slot identifier; other attributes are
     * ignored.
     */
    private static Multimap<String, AttributeModifier> slotModifiers(List<AppliedModifier> modifiers) {
        Multimap<String, AttributeModifier> slots = HashMultimap.create();
        modifiers.forEach(modifier -> {
            if (modifier.attribute() instanceof SlotAttribute slot) {
                slots.put(slot.getIdentifier(), modifier.modifier());
            }
        });
        return slots;
    }

    private static void collectModifiers(ServerPlayer player, List<AppliedModifier> modifiers) {
        // Reads every vanilla equipment slot for the modifiers its item gives in that slot.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            player.m_6844_(slot).m_41638_(slot).forEach((attribute, modifier) ->
                modifiers.add(new AppliedModifier(attribute, modifier))
            );
        }
        CuriosApi.getCuriosInventory(player).ifPresent(inventory ->
            inventory.getCurios().forEach((identifier, handler) -> {
                for (int index = 0; index < handler.getStacks().getSlots(); index++) {
                    ItemStack stack = handler.getStacks().getStackInSlot(index);
                    // Empty stacks contribute nothing. When the renders list is shorter than the
                    // stacks, the render flag defaults to false.
                    if (!stack.m_41619_()) {
                        SlotContext context = new SlotContext(
                            identifier,
                            player,
                            index,
                            false,
                            index < handler.getRenders().size() && handler.getRenders().get(index)
                        );
                        CuriosApi.getAttributeModifiers(context, CuriosApi.getSlotUuid(context), stack)
                            .forEach((attribute, modifier) ->
                                modifiers.add(new AppliedModifier(attribute, modifier)));
                    }
                }
            })
        );
    }

    private record AppliedModifier(Attribute attribute, AttributeModifier modifier) {
    }

    private record PlayerUpdate(ServerPlayer player, List<AppliedModifier> previous,
                                List<AppliedModifier> updated) {
    }

    /**
     * Record equality on attribute and UUID makes this the identity used for dedup and conflict
     * checks.
     */
    private record ModifierKey(Attribute attribute, UUID id) {
    }

    /**
     * Pairs the candidate snapshot with the candidate flag so both are seen together during
     * collection.
     */
    private record Preview(EquipmentRuleSnapshot snapshot, boolean staffOffhand) {
    }
}
