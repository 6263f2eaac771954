package com.lanlatro.equipment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * An immutable set of loaded rules. Rules run in ascending priority, so a higher priority runs
 * later and wins; equal priorities keep their load order (files sorted by path).
 */
public record EquipmentRuleSnapshot(List<EquipmentRule> rules) {
	public static final EquipmentRuleSnapshot EMPTY = new EquipmentRuleSnapshot(List.of());

	public EquipmentRuleSnapshot {
		List<EquipmentRule> sorted = new ArrayList<>(rules);
		sorted.sort(Comparator.comparingInt(EquipmentRule::priority));
		rules = List.copyOf(sorted);
	}
}
