/*
 * Splits a staff's attribute modifiers between hands when the staff-offhand setting is on. The
 * mainhand keeps only combat attributes, and the offhand receives the rest, copied from the
 * stack's mainhand modifiers under new ids. prepareStaffModifiers handles offhand events and holds
 * equipment-upgrade modifiers per event for a later takeProjectedUpgrades call.
 * remapStaffModifiers handles mainhand events, and rulesForEvent swaps in offhand-only rules. A
 * thread-local flag marks the nested mainhand query so that these three handlers step aside during
 * it.
 */
package com.lanlatro.util;

import com.lanlatro.compat.BornInChaosCompat;
import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.equipment.EquipmentModifier;
import com.lanlatro.equipment.EquipmentRule;
import com.lanlatro.equipment.EquipmentRuleSnapshot;
import com.lanlatro.equipment.EquipmentSlotGroup;
import com.lanlatro.server.EquipmentRulesLifecycle;

import io.redspace.ironsspellbooks.item.weapons.StaffItem;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.ItemAttributeModifierEvent;

/** Internal translation layer used when mainhand-owned staff rules must also affect the offhand slot. */
public final class StaffHandCompat {
    /**
     * True only while prepareStaffModifiers asks the stack for its mainhand modifiers. Handlers
     * that see it return early, so the nested query keeps the non-combat modifiers that
     * remapStaffModifiers would otherwise strip.
     */
    private static final ThreadLocal<Boolean> CANONICAL_QUERY = ThreadLocal.withInitial(() -> false);
    /**
     * Upgrade modifiers waiting to be taken, keyed by event. Weak keys let events that are never
     * taken be collected, and the synchronized wrapper guards access from several threads.
     */
    private static final Map<ItemAttributeModifierEvent, List<EquipmentModifier>> PROJECTED_UPGRADES =
            Collections.synchronizedMap(new WeakHashMap<>());

    private StaffHandCompat() {
    }

    public static EquipmentSlot getConfiguredStaffSlot() {
        return EquipmentRulesLifecycle.staffOffhandEnabled() ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND;
    }

    public static boolean isStaff(ItemStack stack) {
        ResourceLocation itemKey = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return stack.m_41720_() instanceof StaffItem
                || (BornInChaosCompat.isLoaded() && BornInChaosCompat.isCompatStaff(itemKey))
                || (LegendaryMonstersCompat.isLoaded() && LegendaryMonstersCompat.isCompatStaff(itemKey));
    }

    public static void prepareStaffModifiers(ItemAttributeModifierEvent event) {
        if (CANONICAL_QUERY.get() || !EquipmentRulesLifecycle.staffOffhandEnabled()
                || event.getSlotType() != EquipmentSlot.OFFHAND || !isStaff(event.getItemStack())) {
            return;
        }

        // The key set is copied first because attributes are removed from the same map during the
        // loop.
        for (Attribute attribute : List.copyOf(event.getModifiers().keySet())) {
            if (isCombatAttribute(attribute)) {
                event.removeAttribute(attribute);
            }
        }

        CANONICAL_QUERY.set(true);
        List<EquipmentModifier> upgrades = new ArrayList<>();
        try {
            event.getItemStack().m_41638_(EquipmentSlot.MAINHAND).forEach((attribute, original) -> {
                if (isCombatAttribute(attribute)) {
                    return;
                }
                // Offhand modifiers that share the original's UUID are removed first, so the
                // projected copy does not sit beside them.
                for (AttributeModifier existing : List.copyOf(event.getModifiers().get(attribute))) {
                    if (existing.m_22209_().equals(original.m_22209_())) {
                        event.removeModifier(attribute, existing);
                    }
                }
                // The UUID is derived from a name that embeds the original UUID, so the same
                // source modifier always projects to the same id on every query.
                String projectionName = "lanlatro:staff_hand/offhand/" + original.m_22209_();
                AttributeModifier projected = new AttributeModifier(
                        UUID.nameUUIDFromBytes(projectionName.getBytes(StandardCharsets.UTF_8)),
                        projectionName,
                        original.m_22218_(),
                        original.m_22217_());
                // Upgrade and preserved modifiers are not added here; they are returned later
                // through takeProjectedUpgrades for the caller to apply.
                if (original.m_22214_().startsWith("lanlatro:equipment_upgrade/")
                        || original.m_22214_().startsWith("lanlatro:equipment_preserved/")) {
                    upgrades.add(new EquipmentModifier(attribute, projected, EquipmentSlotGroup.OFFHAND));
                } else {
                    event.addModifier(attribute, projected);
                }
            });
        } finally {
            // The flag is cleared in finally, so an exception during the query cannot leave the
            // guard set on this thread.
            CANONICAL_QUERY.remove();
        }
        PROJECTED_UPGRADES.put(event, List.copyOf(upgrades));
    }

    public static List<EquipmentModifier> takeProjectedUpgrades(ItemAttributeModifierEvent event) {
        // Removing the entry means each list can be taken only once. A second call, or an event
        // that was never prepared, gets an empty list.
        List<EquipmentModifier> upgrades = PROJECTED_UPGRADES.remove(event);
        return upgrades == null ? List.of() : upgrades;
    }

    public static void remapStaffModifiers(ItemAttributeModifierEvent event) {
        if (CANONICAL_QUERY.get() || !EquipmentRulesLifecycle.staffOffhandEnabled()
                || event.getSlotType() != EquipmentSlot.MAINHAND || !isStaff(event.getItemStack())) {
            return;
        }

        // Keep only combat attributes in the mainhand; the other staff modifiers
        // are projected onto the offhand by prepareStaffModifiers.
        for (Attribute attribute : List.copyOf(event.getModifiers().keySet())) {
            if (!isCombatAttribute(attribute)) {
                event.removeAttribute(attribute);
            }
        }
    }

    public static EquipmentRuleSnapshot rulesForEvent(ItemAttributeModifierEvent event, EquipmentRuleSnapshot snapshot) {
        if (CANONICAL_QUERY.get() || !EquipmentRulesLifecycle.staffOffhandEnabled()
                || event.getSlotType() != EquipmentSlot.OFFHAND || !isStaff(event.getItemStack())) {
            return snapshot;
        }
        return rulesForProjectedOffhand(snapshot);
    }

    /**
     * Builds the equipment rules that apply to a staff projected into the offhand.
     * Rules that also apply in the mainhand keep only their offhand-only attribute
     * changes instead of applying both branches.
     */
    public static EquipmentRuleSnapshot rulesForProjectedOffhand(EquipmentRuleSnapshot snapshot) {
        List<EquipmentRule> offhandRules = new ArrayList<>();
        for (EquipmentRule rule : snapshot.rules()) {
            // Only EQUIPMENT-target rules are carried over; rules with any other target are
            // dropped from the result.
            if (rule.target() != EquipmentRule.Target.EQUIPMENT) {
                continue;
            }

            // A rule with no slot list counts as applying everywhere, the mainhand included.
            boolean appliesInMainhand = rule.selector().slots().isEmpty()
                    || rule.selector().slots().stream().anyMatch(slot -> slot.test(EquipmentSlot.MAINHAND));
            if (!appliesInMainhand) {
                offhandRules.add(rule);
                continue;
            }

            // Slot selectors match if any slot matches, so a selector that covers the mainhand
            // is reduced to a separate patch holding only the offhand-only attribute changes.
            List<EquipmentRule.AttributeChange> explicitOffhandChanges = rule.attributes().stream()
                    .filter(change -> change.slot() != null
                            && change.slot().test(EquipmentSlot.OFFHAND)
                            && !change.slot().test(EquipmentSlot.MAINHAND))
                    .toList();
            // For example, a rule with one change for any slot and one change for the offhand
            // alone yields a PATCH rule holding only the offhand change. A mainhand-covering rule
            // with no offhand-only change is dropped.
            if (!explicitOffhandChanges.isEmpty()) {
                offhandRules.add(new EquipmentRule(
                        rule.id(), rule.priority(), rule.source(), rule.selector(), EquipmentRule.Mode.PATCH,
                        true, List.of(), explicitOffhandChanges, rule.target(), rule.showInListings(), List.of()));
            }
        }

        return new EquipmentRuleSnapshot(offhandRules);
    }

    private static boolean isCombatAttribute(Attribute attribute) {
        // Combat attributes are the two vanilla attributes below plus Forge's entity and block
        // reach; these stay with the mainhand.
        return attribute == Attributes.f_22281_
                || attribute == Attributes.f_22283_
                || attribute == ForgeMod.ENTITY_REACH.get()
                || attribute == ForgeMod.BLOCK_REACH.get();
    }
}
