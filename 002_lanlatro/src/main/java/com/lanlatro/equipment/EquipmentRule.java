/*
 * Describes one data-driven attribute rule for equipment or curio items. Each rule has a selector
 * that picks items and slots, and a mode and removal lists that decide which existing modifiers
 * are dropped. Its attribute changes add new modifiers, and a flag decides whether upgrade bonuses
 * survive the rule. The constructors reject null required fields and copy every list, so a built
 * rule can't be changed afterward.
 */
package com.lanlatro.equipment;

import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * showInListings is nullable, and null means this rule leaves the listing choice to other matching
 * rules.
 */
public record EquipmentRule(
		ResourceLocation id,
		int priority,
		String source,
		Selector selector,
		Mode mode,
		boolean preserveUpgrades,
		List<ResourceLocation> remove,
		List<AttributeChange> attributes,
		Target target,
		Boolean showInListings,
		List<ResourceLocation> removeAttributes) {
	public EquipmentRule {
		Objects.requireNonNull(id);
		Objects.requireNonNull(source);
		Objects.requireNonNull(selector);
		Objects.requireNonNull(mode);
		Objects.requireNonNull(target);
		// List.copyOf returns unmodifiable lists and throws on a null list or a null element, so
		// callers must pass empty lists, not null.
		remove = List.copyOf(remove);
		attributes = List.copyOf(attributes);
		removeAttributes = List.copyOf(removeAttributes);
	}

	public enum Mode {
		PATCH,
		REBUILD
	}

	public enum Action {
		REPLACE,
		ADD
	}

	public enum Target {
		EQUIPMENT,
		CURIOS
	}

	public record Selector(
			List<ResourceLocation> items,
			List<ResourceLocation> tags,
			String namespace,
			String prefix,
			List<EquipmentSlotGroup> slots,
			List<String> curiosSlots) {
		public Selector {
			items = List.copyOf(items);
			tags = List.copyOf(tags);
			Objects.requireNonNull(namespace);
			Objects.requireNonNull(prefix);
			slots = List.copyOf(slots);
			curiosSlots = List.copyOf(curiosSlots);
		}

		public boolean includes(EquipmentSlotGroup group) {
			// An empty slot list selects every group. Otherwise one selected group that shares at
			// least one EquipmentSlot with the given group is enough.
			return slots.isEmpty() || slots.stream().anyMatch(selected -> overlaps(selected, group));
		}

		public static boolean overlaps(EquipmentSlotGroup first, EquipmentSlotGroup second) {
			// Checks every EquipmentSlot against both groups, so two groups overlap only if some
			// single slot passes both tests.
			for (EquipmentSlot slot : EquipmentSlot.values())
				if (first.test(slot) && second.test(slot)) return true;
			return false;
		}
	}

	public record AttributeChange(
			ResourceLocation attribute,
			ResourceLocation id,
			Action action,
			AttributeModifier.Operation operation,
			double value,
			EquipmentSlotGroup slot) {
		public AttributeChange {
			Objects.requireNonNull(attribute);
			Objects.requireNonNull(id);
			Objects.requireNonNull(action);
			Objects.requireNonNull(operation);
			// NaN and infinite values are rejected here, so every change that is built carries a
			// usable amount.
			if (!Double.isFinite(value)) throw new IllegalArgumentException("Attribute value must be finite");
		}
	}
}
