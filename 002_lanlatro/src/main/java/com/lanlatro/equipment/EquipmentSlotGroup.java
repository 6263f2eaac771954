/*
 * Maps the slot names that rule files use onto vanilla equipment slots. test asks whether a group
 * covers a slot, bySlot goes the other way to the single-slot group, and getSerializedName gives
 * the lowercase spelling.
 */
package com.lanlatro.equipment;

import java.util.Locale;

import net.minecraft.world.entity.EquipmentSlot;

/**
 * A named set of equipment slots, as rule files write them ("mainhand", "armor", "any", ...).
 */
public enum EquipmentSlotGroup {
	ANY,
	MAINHAND,
	OFFHAND,
	HAND,
	FEET,
	LEGS,
	CHEST,
	HEAD,
	ARMOR;

	/**
	 * ANY covers every slot, HAND both hands and ARMOR the four armor slots, so ARMOR.test(CHEST)
	 * is true and ARMOR.test(MAINHAND) is false.
	 */
	public boolean test(EquipmentSlot slot) {
		return switch (this) {
			case ANY -> true;
			case MAINHAND -> slot == EquipmentSlot.MAINHAND;
			case OFFHAND -> slot == EquipmentSlot.OFFHAND;
			case HAND -> slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND;
			case FEET -> slot == EquipmentSlot.FEET;
			case LEGS -> slot == EquipmentSlot.LEGS;
			case CHEST -> slot == EquipmentSlot.CHEST;
			case HEAD -> slot == EquipmentSlot.HEAD;
			case ARMOR -> slot == EquipmentSlot.FEET || slot == EquipmentSlot.LEGS
					|| slot == EquipmentSlot.CHEST || slot == EquipmentSlot.HEAD;
		};
	}

	/** The group holding exactly that slot. */
	public static EquipmentSlotGroup bySlot(EquipmentSlot slot) {
		// Returns only single-slot groups, never ANY, HAND or ARMOR.
		return switch (slot) {
			case MAINHAND -> MAINHAND;
			case OFFHAND -> OFFHAND;
			case FEET -> FEET;
			case LEGS -> LEGS;
			case CHEST -> CHEST;
			case HEAD -> HEAD;
		};
	}

	/**
	 * Locale.ROOT keeps the result independent of the default locale; under a Turkish locale
	 * MAINHAND would otherwise lowercase with a dotless i.
	 */
	public String getSerializedName() {
		return name().toLowerCase(Locale.ROOT);
	}
}
