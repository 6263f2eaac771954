/*
 * Rewrites the attribute modifiers that Forge equipment events and Curios events report for an
 * item, using the rules in a snapshot. Each apply overload keeps the matching rules for its target
 * and slot and copies the event's modifiers into a working list. It then calls evaluate and
 * replaces the event's modifiers with the result. evaluate first splits the stack's upgrade
 * bonuses from the base modifiers through rebuildUpgrades, then runs the rules in snapshot order
 * and adds the bonuses back last. Generated modifiers get ids in the lanlatro namespace, scoped by
 * slot, and UUIDs derived from those ids, so repeated events yield the same UUIDs.
 */
package com.lanlatro.equipment;

import io.redspace.ironsspellbooks.api.item.UpgradeData;
import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import io.redspace.ironsspellbooks.util.UpgradeUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.event.CurioAttributeModifierEvent;

public final class EquipmentRuleEngine {
	private EquipmentRuleEngine() {
	}

	/**
	 * Keeps the snapshot's order, which matters to callers: later rules override earlier ones in
	 * showInListings and act after them in evaluate.
	 */
	public static List<EquipmentRule> matchingRules(ItemStack stack, EquipmentRuleSnapshot snapshot) {
		return snapshot.rules().stream()
				.filter(rule -> matches(stack, rule.selector()))
				.toList();
	}

	// The last matching rule that sets a value wins.
	public static Boolean showInListings(ItemStack stack, EquipmentRuleSnapshot snapshot) {
		Boolean result = null;
		for (EquipmentRule rule : matchingRules(stack, snapshot))
			if (rule.showInListings() != null) result = rule.showInListings();
		return result;
	}

	/**
	 * Each non-empty criterion must hold (AND), while within the item or tag list any single entry
	 * suffices. Empty lists and empty strings impose no constraint, so a selector with all
	 * criteria empty matches every stack.
	 */
	private static boolean matches(ItemStack stack, EquipmentRule.Selector selector) {
		ResourceLocation item = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
		return (selector.items().isEmpty() || selector.items().contains(item))
				&& (selector.tags().isEmpty() || selector.tags().stream().anyMatch(tag -> stack.m_204117_(
				TagKey.m_203882_(Registries.f_256913_, tag))))
				&& (selector.namespace().isEmpty() || selector.namespace().equals(item.m_135827_()))
				&& (selector.prefix().isEmpty() || item.m_135815_().startsWith(selector.prefix()));
	}

	/**
	 * Without a baseline, any stack whose upgrades apply to this slot makes evaluate throw.
	 */
	public static int apply(ItemAttributeModifierEvent event, EquipmentRuleSnapshot snapshot) {
		return apply(event, snapshot, null);
	}

	public static int apply(
			ItemAttributeModifierEvent event, EquipmentRuleSnapshot snapshot,
			List<EquipmentModifier> baseline) {
		return apply(event, snapshot, baseline, List.of());
	}

	public static int apply(
			ItemAttributeModifierEvent event, EquipmentRuleSnapshot snapshot,
			List<EquipmentModifier> baseline, List<EquipmentModifier> projectedUpgrades) {
		EquipmentSlot slot = event.getSlotType();
		List<EquipmentRule> rules = matchingRules(event.getItemStack(), snapshot).stream()
				.filter(rule -> rule.target() == EquipmentRule.Target.EQUIPMENT)
				.filter(rule -> rule.selector().slots().isEmpty() || rule.selector().slots().stream().anyMatch(
						group -> group.test(slot)))
				.toList();
		UpgradeData upgrades = UpgradeData.getUpgradeData(event.getItemStack());
		// Upgrades count only when the stack has some and the slot's name equals the stack's
		// upgraded slot.
		boolean upgraded = !upgrades.upgrades().isEmpty() && slot.m_20751_().equals(upgrades.getUpgradedSlot());
		// Returning early leaves the event's modifiers untouched. The count of 0 tells the caller
		// that no rule applied.
		if (rules.isEmpty() && !upgraded && projectedUpgrades.isEmpty()) return 0;
		List<EquipmentModifier> entries = new ArrayList<>();
		// Every existing modifier is tagged with the group for this event's slot, so the re-add
		// filter below keeps all of them unless a rule replaces them.
		event.getModifiers().forEach((attribute, modifier) -> entries.add(new EquipmentModifier(
				attribute, modifier, EquipmentSlotGroup.bySlot(slot))));
		// The baseline and projected upgrades are narrowed to entries whose group covers this
		// slot. Upgrade data and the native UUID are passed only when the upgrades target this
		// slot, which keeps evaluate from rebuilding them elsewhere.
		evaluate(entries, rules, event.getItemStack(), slot, null, "",
				upgraded ? upgrades : UpgradeData.NONE,
				baseline == null ? null : baseline.stream().filter(
						baselineEntry -> baselineEntry.slot().test(slot)).toList(),
				upgraded ? UpgradeUtils.UUIDForSlot(slot) : null,
				projectedUpgrades.stream().filter(projectedEntry -> projectedEntry.slot().test(slot)).toList());
		// Iterates over a copy because removeModifier changes the collection being read.
		for (Map.Entry<Attribute, AttributeModifier> entry : new ArrayList<>(event.getModifiers().entries()))
			event.removeModifier(entry.getKey(), entry.getValue());
		// Upgrade entries restored by evaluate keep their own slot group, so they are added only
		// if that group covers this event's slot.
		for (EquipmentModifier entry : entries)
			if (entry.slot().test(slot)) event.addModifier(entry.attribute(), entry.modifier());
		// Reports the number of rules applied, not the number of modifiers changed. A call that
		// only rebuilt upgrades therefore returns 0 even though it rewrote the event.
		return rules.size();
	}

	public static int apply(CurioAttributeModifierEvent event, EquipmentRuleSnapshot snapshot) {
		return apply(event, snapshot, null);
	}

	public static int apply(
			CurioAttributeModifierEvent event, EquipmentRuleSnapshot snapshot,
			List<EquipmentModifier> baseline) {
		// Curio rules are matched by slot identifier string rather than EquipmentSlotGroup.
		String slot = event.getSlotContext().identifier();
		List<EquipmentRule> rules = matchingRules(event.getItemStack(), snapshot).stream()
				.filter(rule -> rule.target() == EquipmentRule.Target.CURIOS)
				.filter(rule -> rule.selector().curiosSlots().isEmpty() || rule.selector().curiosSlots()
						.contains(slot))
				.toList();
		UpgradeData upgrades = UpgradeData.getUpgradeData(event.getItemStack());
		boolean upgraded = !upgrades.upgrades().isEmpty() && slot.equals(upgrades.getUpgradedSlot());
		if (rules.isEmpty() && !upgraded) return 0;
		List<EquipmentModifier> entries = new ArrayList<>();
		// Curio entries use ANY because the slot is described by the identifier instead. The "/" +
		// index suffix keeps two copies of the same curio slot type apart in generated ids.
		event.getModifiers().forEach((attribute, modifier) -> entries.add(new EquipmentModifier(
				attribute, modifier, EquipmentSlotGroup.ANY)));
		// The full baseline is passed, the event's own UUID serves as the native one, and curios
		// get no projected upgrades.
		evaluate(entries, rules, event.getItemStack(), null, slot, "/" + event.getSlotContext().index(),
				upgraded ? upgrades : UpgradeData.NONE, baseline,
				upgraded ? event.getUuid() : null, List.of());
		for (Map.Entry<Attribute, AttributeModifier> entry : new ArrayList<>(event.getModifiers().entries()))
			event.removeModifier(entry.getKey(), entry.getValue());
		// All entries are added back with no slot test, since curio entries aren't scoped to an
		// EquipmentSlot.
		for (EquipmentModifier entry : entries)
			event.addModifier(entry.attribute(), entry.modifier());
		return rules.size();
	}

	/**
	 * Mutates entries in place. Exactly one of equipmentSlot and curiosSlot is non-null, which
	 * chooses how ids are scoped and slots resolved. If the stack has upgrades, they are rebuilt
	 * before any rule runs, so rules act on base modifiers alone, and the bonuses are merged back
	 * after every rule has run.
	 */
	private static void evaluate(
			List<EquipmentModifier> entries, List<EquipmentRule> rules, ItemStack stack, EquipmentSlot equipmentSlot,
			String curiosSlot, String contextSuffix, UpgradeData data, List<EquipmentModifier> baseline,
			UUID nativeUuid, List<EquipmentModifier> projectedUpgrades) {
		if (baseline == null && !data.upgrades().isEmpty())
			throw new IllegalStateException("Equipment rules require a pre-Iron's baseline for upgraded stacks");
		// rebuildUpgrades replaces entries with the base modifiers and returns the bonuses. The
		// fresh ArrayList in the other branch keeps addAll and clear below usable.
		List<EquipmentModifier> upgrades = data.upgrades().isEmpty() ? new ArrayList<>() :
				rebuildUpgrades(entries, baseline, data, equipmentSlot, curiosSlot, nativeUuid);
		upgrades.addAll(projectedUpgrades);
		for (EquipmentRule rule : rules) {
			// REBUILD drops everything gathered so far, including additions made by earlier rules,
			// before this rule's own removals and changes.
			if (rule.mode() == EquipmentRule.Mode.REBUILD) entries.clear();
			entries.removeIf(entry -> {
				ResourceLocation attributeId = ForgeRegistries.ATTRIBUTES.getKey(entry.attribute());
				return removes(rule, entry, curiosSlot, contextSuffix)
						|| attributeId != null && rule.removeAttributes().contains(attributeId);
			});
			// Any single rule without preserveUpgrades discards all pending bonuses, even ones
			// that earlier rules preserved.
			if (!rule.preserveUpgrades()) upgrades.clear();
			for (EquipmentRule.AttributeChange change : rule.attributes()) {
				// Without an explicit slot: any curio slot, the armor's own slot, or the main hand.
				EquipmentSlotGroup resolvedSlot = change.slot() != null ? change.slot()
						: curiosSlot != null ? EquipmentSlotGroup.ANY
						: stack.m_41720_() instanceof ArmorItem armor ? EquipmentSlotGroup.bySlot(
								armor.m_266204_().m_266308_()) : EquipmentSlotGroup.MAINHAND;
				if (!rule.selector().includes(resolvedSlot)) continue;
				// For equipment, a change whose resolved group doesn't cover the event's slot is
				// skipped, so a chest-only change adds nothing in the main-hand event.
				if (equipmentSlot != null && !resolvedSlot.test(equipmentSlot)) continue;
				// For example, change id foo:bar in curio slot "ring", index 0, becomes
				// lanlatro:equipment/ring/0/foo/bar.
				ResourceLocation outputId = scopedId(change.id(),
						curiosSlot == null ? resolvedSlot.getSerializedName() : curiosSlot + contextSuffix);
				Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(change.attribute());
				if (attribute == null)
					throw new IllegalStateException("Unvalidated attribute " + change.attribute());
				// REPLACE removes every entry of that attribute, including ones added by earlier
				// changes in this same rule.
				if (change.action() == EquipmentRule.Action.REPLACE)
					entries.removeIf(entry -> entry.attribute().equals(attribute));
				UUID uuid = modifierUuid(outputId);
				// Because the UUID is derived from the scoped id, a change whose id and slot are
				// already present is not added again. A second ADD with the same id is therefore
				// ignored rather than stacked.
				boolean exists = entries.stream().anyMatch(entry -> entry.attribute().equals(attribute)
						&& entry.modifier().m_22209_().equals(uuid));
				if (!exists) entries.add(new EquipmentModifier(attribute, new AttributeModifier(
						uuid, outputId.toString(), change.value(), change.operation()), resolvedSlot));
			}
		}
		for (EquipmentModifier upgrade : upgrades) {
			if (curiosSlot != null) {
				// Curio bonuses are re-scoped by slot and index, so the same upgrade in two curio
				// slots gets distinct UUIDs. Equipment bonuses keep the UUIDs the plan gave them.
				ResourceLocation id = scopedId(modifierId(upgrade.modifier()), curiosSlot + contextSuffix);
				upgrade = new EquipmentModifier(upgrade.attribute(), new AttributeModifier(modifierUuid(id),
						id.toString(), upgrade.modifier().m_22218_(), upgrade.modifier().m_22217_()),
						upgrade.slot());
			}
			restoreUpgrade(entries, upgrade);
		}
	}

	/**
	 * A removal id matches in three ways: the modifier's own id, its minecraft:uuid/<uuid> form,
	 * or the id scopedId would have generated for this slot context. A rule can therefore remove
	 * foo:bar by naming it even after it became lanlatro:equipment/<context>/foo/bar.
	 */
	private static boolean removes(EquipmentRule rule, EquipmentModifier entry, String curiosSlot, String suffix) {
		ResourceLocation id = modifierId(entry.modifier());
		for (ResourceLocation removed : rule.remove())
			if (removed.equals(id) || removed.equals(uuidId(entry.modifier().m_22209_())) || id.equals(
					scopedId(removed, curiosSlot == null ? entry.slot().getSerializedName()
							: curiosSlot + suffix))) return true;
		return false;
	}

	private static ResourceLocation scopedId(ResourceLocation id, String context) {
		return new ResourceLocation("lanlatro",
				"equipment/" + context + "/" + id.m_135827_() + "/" + id.m_135815_());
	}

	public static ResourceLocation modifierId(AttributeModifier modifier) {
		String name = modifier.m_22214_();
		// A name without a colon, or one whose parse yields null, falls back to the
		// minecraft:uuid/<uuid> form.
		ResourceLocation id = name.contains(":") ? ResourceLocation.m_135820_(name) : null;
		return id == null ? uuidId(modifier.m_22209_()) : id;
	}

	// Ids of the form minecraft:uuid/<uuid> map back to that UUID; others get a name-based UUID.
	public static UUID modifierUuid(ResourceLocation id) {
		if (id.m_135827_().equals("minecraft") && id.m_135815_().startsWith("uuid/")) {
			String value = id.m_135815_().substring("uuid/".length());
			try {
				UUID uuid = UUID.fromString(value);
				// The round-trip check accepts only the canonical lowercase text. An uppercase
				// UUID string therefore falls through to the name-based UUID.
				if (uuid.toString().equals(value)) return uuid;
			} catch (IllegalArgumentException ignored) {
			}
		}
		// nameUUIDFromBytes gives a type 3 (MD5) UUID, so the same id always yields the same UUID
		// across calls and runs.
		return UUID.nameUUIDFromBytes(id.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static ResourceLocation uuidId(UUID uuid) {
		return new ResourceLocation("minecraft", "uuid/" + uuid);
	}

	/**
	 * Converts each upgrade holder and its count into a plan entry and lets
	 * EquipmentUpgradePlan.normalize split the current entries into base modifiers and bonuses.
	 * Entries are overwritten with the base, and the bonuses are returned as a mutable list.
	 */
	static List<EquipmentModifier> rebuildUpgrades(
			List<EquipmentModifier> entries, List<EquipmentModifier> baseline, UpgradeData data,
			EquipmentSlot equipmentSlot, String curiosSlot, UUID nativeUuid) {
		List<EquipmentUpgradePlan.Upgrade<Attribute>> upgrades = new ArrayList<>();
		for (Map.Entry<Holder<UpgradeOrbType>, Integer> upgrade : data.upgrades().entrySet()) {
			UpgradeOrbType type = upgrade.getKey().m_203334_();
			// An orb without a registry key gets a synthetic id from its attribute, lowercased
			// operation and the hex bits of its amount. For example, an amount of 1.0 contributes
			// 3ff0000000000000, so equal orbs share an id.
			ResourceLocation id = upgrade.getKey().m_203543_().map(key -> key.m_135782_()).orElseGet(() -> {
				ResourceLocation attribute = ForgeRegistries.ATTRIBUTES.getKey(type.attribute().m_203334_());
				if (attribute == null) throw new IllegalStateException("Unregistered upgrade attribute");
				return new ResourceLocation("lanlatro", "anonymous_upgrade/" + attribute.m_135827_()
						+ "/" + attribute.m_135815_() + "/" + type.operation().name().toLowerCase(Locale.ROOT)
						+ "/" + Long.toHexString(Double.doubleToLongBits(type.amount())));
			});
			upgrades.add(new EquipmentUpgradePlan.Upgrade<>(type.attribute().m_203334_(), id,
					type.operation(), type.amount(), upgrade.getValue()));
		}
		EquipmentUpgradePlan.Plan<Attribute> plan = EquipmentUpgradePlan.normalize(
				entries.stream().map(EquipmentRuleEngine::numeric).toList(),
				baseline.stream().map(EquipmentRuleEngine::numeric).toList(), upgrades, data.getUpgradedSlot(),
				curiosSlot, equipmentSlot, nativeUuid);
		entries.clear();
		plan.base().stream().map(EquipmentRuleEngine::entry).forEach(entries::add);
		return new ArrayList<>(plan.bonuses().stream().map(EquipmentRuleEngine::entry).toList());
	}

	/**
	 * numeric and entry carry the UUID and name across, so converting an entry to a plan modifier
	 * and back keeps its identity.
	 */
	private static EquipmentUpgradePlan.Modifier<Attribute> numeric(EquipmentModifier entry) {
		return new EquipmentUpgradePlan.Modifier<>(entry.attribute(), modifierId(entry.modifier()),
				entry.modifier().m_22217_(), entry.modifier().m_22218_(), entry.slot(),
				entry.modifier().m_22209_(), entry.modifier().m_22214_());
	}

	private static EquipmentModifier entry(EquipmentUpgradePlan.Modifier<Attribute> modifier) {
		return new EquipmentModifier(modifier.attribute(), new AttributeModifier(modifier.uuid(), modifier.name(),
				modifier.amount(), modifier.operation()), modifier.slot());
	}

	// Merges into a modifier with the same UUID when compatible, otherwise adds it under a preserved id.
	private static void restoreUpgrade(List<EquipmentModifier> entries, EquipmentModifier upgrade) {
		// Only an entry with the same attribute and the same UUID counts as a match, and the first
		// match ends the search.
		for (int i = 0; i < entries.size(); i++) {
			EquipmentModifier entry = entries.get(i);
			if (!entry.attribute().equals(upgrade.attribute())
					|| !entry.modifier().m_22209_().equals(upgrade.modifier().m_22209_())) continue;
			// With the same operation and slot group the amounts are summed under the existing
			// name. For example, an existing 2.0 plus a restored 0.5 becomes one 2.5 modifier.
			if (entry.modifier().m_22217_() == upgrade.modifier().m_22217_()
					&& entry.slot() == upgrade.slot()) {
				entries.set(i, new EquipmentModifier(entry.attribute(), new AttributeModifier(entry.modifier().m_22209_(),
						entry.modifier().m_22214_(), entry.modifier().m_22218_() + upgrade.modifier().m_22218_(),
						entry.modifier().m_22217_()), entry.slot()));
			} else {
				// A matching UUID with a different operation or slot can't be merged. The bonus is
				// kept as a separate modifier whose id and UUID derive from the upgrade's id path,
				// so the two don't collide.
				ResourceLocation id = new ResourceLocation("lanlatro", "equipment_preserved/"
						+ modifierId(upgrade.modifier()).m_135815_());
				entries.add(new EquipmentModifier(upgrade.attribute(), new AttributeModifier(modifierUuid(id),
						id.toString(), upgrade.modifier().m_22218_(), upgrade.modifier().m_22217_()),
						upgrade.slot()));
			}
			return;
		}
		// No entry with this attribute and UUID exists, so the bonus is appended unchanged.
		entries.add(upgrade);
	}
}
