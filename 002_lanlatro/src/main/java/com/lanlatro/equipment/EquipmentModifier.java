/*
 * Pairs an attribute with its modifier and the slot group where it applies; all three are
 * required, and the rule engine uses these records as its working entries.
 */
package com.lanlatro.equipment;

import java.util.Objects;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record EquipmentModifier(
		Attribute attribute,
		AttributeModifier modifier,
		EquipmentSlotGroup slot) {
	public EquipmentModifier {
		Objects.requireNonNull(attribute);
		Objects.requireNonNull(modifier);
		Objects.requireNonNull(slot);
	}
}
