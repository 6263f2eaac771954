package com.lanlatro.equipment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Splits an upgraded item's modifiers into its base and its upgrade bonuses, so rules run on the
 * base and the bonuses are restored after them. The attribute type is left open, so the split
 * only compares attributes for equality.
 */
public final class EquipmentUpgradePlan {
	private EquipmentUpgradePlan() {
	}

	public record Modifier<A>(
			A attribute,
			ResourceLocation id,
			AttributeModifier.Operation operation,
			double amount,
			EquipmentSlotGroup slot,
			UUID uuid,
			String name) {
	}

	/**
	 * One upgrade type on the stack; its bonus is amount times count.
	 */
	public record Upgrade<A>(
			A attribute,
			ResourceLocation id,
			AttributeModifier.Operation operation,
			double amount,
			int count) {
	}

	public record Plan<A>(List<Modifier<A>> base, List<Modifier<A>> bonuses) {
	}

	/**
	 * Iron's puts each upgrade's bonus under the native UUID, merged into the first entry of the
	 * same attribute and UUID when the operation matches. That entry goes back to its baseline
	 * form, or is dropped when the baseline has none, and each bonus it held is returned apart
	 * under the native UUID. A bonus with no such entry, or whose entry still equals the baseline,
	 * is not on the item, so nothing is split off for it.
	 */
	public static <A> Plan<A> normalize(
			List<Modifier<A>> current, List<Modifier<A>> baseline, List<Upgrade<A>> upgrades,
			String upgradedSlot, String curiosSlot, EquipmentSlot equipmentSlot, UUID nativeUuid) {
		// An upgrade only counts in the slot it was applied to; elsewhere the entries stay whole.
		String slot = curiosSlot != null ? curiosSlot : equipmentSlot.m_20751_();
		if (!slot.equals(upgradedSlot)) return new Plan<>(List.copyOf(current), List.of());
		// The same groups the engine gives this event's entries, so restoring can merge again.
		EquipmentSlotGroup group = curiosSlot != null ? EquipmentSlotGroup.ANY : EquipmentSlotGroup.bySlot(equipmentSlot);
		// Held by identity, so an equal entry elsewhere in the list is not taken for the holder.
		Set<Modifier<A>> holders = Collections.newSetFromMap(new IdentityHashMap<>());
		List<Modifier<A>> bonuses = new ArrayList<>();
		for (Upgrade<A> upgrade : upgrades) {
			Modifier<A> holder = nativeEntry(current, upgrade.attribute(), nativeUuid);
			if (holder == null || holder.operation() != upgrade.operation() || holder.slot() != group) continue;
			Modifier<A> original = nativeEntry(baseline, upgrade.attribute(), nativeUuid);
			if (original != null && original.operation() == holder.operation()
					&& original.amount() == holder.amount()) continue;
			holders.add(holder);
			// For example, upgrade irons_spellbooks:fire_power becomes
			// lanlatro:equipment_upgrade/irons_spellbooks/fire_power.
			ResourceLocation id = new ResourceLocation("lanlatro", "equipment_upgrade/"
					+ upgrade.id().m_135827_() + "/" + upgrade.id().m_135815_());
			bonuses.add(new Modifier<>(upgrade.attribute(), id, upgrade.operation(),
					upgrade.amount() * upgrade.count(), group, nativeUuid, id.toString()));
		}
		List<Modifier<A>> base = new ArrayList<>();
		for (Modifier<A> entry : current) {
			if (!holders.contains(entry)) {
				base.add(entry);
				continue;
			}
			Modifier<A> original = nativeEntry(baseline, entry.attribute(), nativeUuid);
			if (original != null && original.operation() == entry.operation()) base.add(original);
		}
		return new Plan<>(List.copyOf(base), List.copyOf(bonuses));
	}

	// Only the first entry with the attribute and UUID counts, as in the engine's restoreUpgrade.
	private static <A> Modifier<A> nativeEntry(List<Modifier<A>> entries, A attribute, UUID nativeUuid) {
		for (Modifier<A> entry : entries)
			if (entry.attribute().equals(attribute) && entry.uuid().equals(nativeUuid)) return entry;
		return null;
	}
}
