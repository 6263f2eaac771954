/*
 * Rebalances the attribute modifiers that held items, worn armor and curios grant, by handling
 * Forge's item attribute event and the Curios attribute event. For each stack it resolves override
 * values, taking values synced to the client first and local config second. It applies them in a
 * fixed order: staff magic stats, per-piece custom armor, armor set values, spellblade main-hand
 * stats, then weapon totals. Each new modifier gets a UUID hashed from a stable string key. On the
 * item path, Iron's Spellbooks upgrade-orb modifiers are kept or folded into the new amounts.
 * Equipment rules from the effective snapshot run last in both handlers, over the overridden
 * result.
 */
package com.lanlatro.event;

import com.google.common.collect.Multimap;
import com.lanlatro.compat.AquaCompat;
import com.lanlatro.compat.BornInChaosCompat;
import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.config.ArmorBalanceConfig;
import com.lanlatro.config.Config;
import com.lanlatro.config.SpellbookBalanceConfig;
import com.lanlatro.config.StaffBalanceConfig;
import com.lanlatro.config.WeaponBalanceConfig;
import com.lanlatro.config.magic.MagicAttributeOverrideValues;
import com.lanlatro.equipment.EquipmentModifier;
import com.lanlatro.equipment.EquipmentRuleEngine;
import com.lanlatro.equipment.EquipmentRuleManager;
import com.lanlatro.equipment.EquipmentRuleSnapshot;
import com.lanlatro.equipment.EquipmentSlotGroup;
import com.lanlatro.item.ToggleableSpellbladeItem;
import com.lanlatro.network.WeaponBalanceClientState;
import com.lanlatro.registries.ModAttributes;
import com.lanlatro.server.EquipmentRulesLifecycle;
import com.lanlatro.util.StaffHandCompat;

import io.redspace.ironsspellbooks.api.item.UpgradeData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.SpellBook;
import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import io.redspace.ironsspellbooks.item.weapons.StaffItem;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.event.CurioAttributeModifierEvent;

@Mod.EventBusSubscriber(modid = "lanlatro", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AttributeBalanceHandler {
    /**
     * Mod ids used in several ways: the first two gate set bindings and name optional attributes,
     * and the third prefixes Iron's set keys and identifies upgrade modifiers by name.
     */
    private static final String FAMILIARSLIB_MODID = "familiarslib";
    private static final String GEOMANCY_MODID = "gtbcs_geomancy_plus";
    private static final String IRONS_SPELLBOOKS_MODID = "irons_spellbooks";
    /**
     * Attributes of other mods, looked up by id at use time through optionalAttribute, so when the
     * mod is absent the lookup yields null and the override for that attribute is skipped instead
     * of failing.
     */
    private static final ResourceLocation SOUND_ATTRIBUTE_ID = ResourceLocation.m_214293_(FAMILIARSLIB_MODID, "sound_spell_power");
    private static final ResourceLocation GEO_ATTRIBUTE_ID = ResourceLocation.m_214293_(GEOMANCY_MODID, "geo_spell_power");
    private static final ResourceLocation SPIRIT_ATTRIBUTE_ID = ResourceLocation.m_214293_("iss_magicfromtheeast", "spirit_spell_power");
    private static final ResourceLocation SYMMETRY_ATTRIBUTE_ID = ResourceLocation.m_214293_("iss_magicfromtheeast", "symmetry_spell_power");
    /**
     * Maps item ids to armor set config keys by namespace and path prefix; the two booleans
     * require the familiars library and the geomancy mod respectively. onItemAttributes stops at
     * the first binding whose prefix matches, so a new entry whose prefix overlaps an existing one
     * in the same namespace must be ordered with that in mind.
     */
    private static final List<ArmorSetBinding> ARMOR_SET_BINDINGS = List.of(
            new ArmorSetBinding("cataclysm:ignitium", "cataclysm", "ignitium_", false, false),
            new ArmorSetBinding("cataclysm:cursium", "cataclysm", "cursium_", false, false),
            new ArmorSetBinding("companions:crystallized_blood", "companions", "crystallized_blood_", false, false),
            new ArmorSetBinding("lanlatro:ceranium", "lanlatro", "ceranium_", false, false),
            new ArmorSetBinding("lanlatro:abyssium", "lanlatro", "abyssium_", false, false),
            new ArmorSetBinding("lanlatro:dark_metal_battlemage", "lanlatro", "dark_metal_battlemage_", false, false),
            new ArmorSetBinding("born_in_chaos_v1:dark_metal_armor", "born_in_chaos_v1", "dark_metal_armor_", false, false),
            new ArmorSetBinding("mowziesmobs:geomancer", "mowziesmobs", "geomancer_", false, true),
            new ArmorSetBinding(IRONS_SPELLBOOKS_MODID + ":cultist", IRONS_SPELLBOOKS_MODID, "cultist_", false, false),
            new ArmorSetBinding(IRONS_SPELLBOOKS_MODID + ":cryomancer", IRONS_SPELLBOOKS_MODID, "cryomancer_", false, false),
            new ArmorSetBinding(IRONS_SPELLBOOKS_MODID + ":electromancer", IRONS_SPELLBOOKS_MODID, "electromancer_", false, false),
            new ArmorSetBinding(IRONS_SPELLBOOKS_MODID + ":pyromancer", IRONS_SPELLBOOKS_MODID, "pyromancer_", false, false),
            new ArmorSetBinding(IRONS_SPELLBOOKS_MODID + ":priest", IRONS_SPELLBOOKS_MODID, "priest_", false, false),
            new ArmorSetBinding(IRONS_SPELLBOOKS_MODID + ":plagued", IRONS_SPELLBOOKS_MODID, "plagued_", false, false),
            new ArmorSetBinding("iss_magicfromtheeast:onmyoji", "iss_magicfromtheeast", "onmyoji_", false, false),
            new ArmorSetBinding("iss_magicfromtheeast:taoist", "iss_magicfromtheeast", "taoist_", false, false),
            new ArmorSetBinding(IRONS_SPELLBOOKS_MODID + ":archevoker", IRONS_SPELLBOOKS_MODID, "archevoker_", false, false),
            new ArmorSetBinding(IRONS_SPELLBOOKS_MODID + ":shadowwalker", IRONS_SPELLBOOKS_MODID, "shadowwalker_", false, false),
            new ArmorSetBinding("lanlatro:aquamancer", "lanlatro", "aquamancer_", false, false),
            new ArmorSetBinding("alshanex_familiars:bard", "alshanex_familiars", "bard_", true, false)
    );

    /**
     * Called for one item stack and one slot at a time; every step below works on the same mutable
     * event, so later steps see, and may replace, what earlier steps added.
     */
    @SubscribeEvent
    public static void onItemAttributes(ItemAttributeModifierEvent event) {
        // The stack's registry id; the staff, armor and weapon override lookups below are keyed by
        // it.
        Item item = event.getItemStack().m_41720_();
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(item);
        // Runs before any override so that, in legacy offhand mode, the staff override below
        // removes and replaces the modifiers projected into the offhand. If it ran afterwards, the
        // projected copies would be added again on top of the override.
        StaffHandCompat.remapStaffModifiers(event);
        StaffHandCompat.prepareStaffModifiers(event);
        // Staff overrides apply only in the configured hand. In legacy mode the main hand has
        // already been reduced to its combat attributes above.
        if (isStaff(event.getItemStack()) && event.getSlotType() == getConfiguredStaffSlot()) {
            MagicAttributeOverrideValues staffValues = resolveStaffOverride(itemId);
            // A null result means no staff entry exists for this id, and an entry with enabled
            // false is ignored the same way. The profile string "staff" keeps these modifier keys
            // apart from the custom armor and spellbook profiles of the same item.
            if (staffValues != null && staffValues.enabled()) {
                applyMagicAttributes(event, staffValues, itemId, "staff");
            }
        }

        // An armor piece can receive both a per-piece custom override and a set override. The set
        // override runs second: its armor step clears the whole armor attribute and its magic
        // steps drop non-upgrade modifiers, so its values win wherever both override the same
        // attribute.
        if (item instanceof ArmorItem armorItem) {
            ArmorBalanceConfig.DynamicArmorPieceValues customValues = resolveCustomArmorOverride(itemId);
            // The slot check limits the override to the piece's own armor slot, so nothing is
            // added when the same item is queried for any other slot.
            if (customValues != null && customValues.enabled() && event.getSlotType() == armorItem.m_266204_().m_266308_()) {
                applyCustomArmorOverride(event, itemId, customValues);
            }

            // Only the first matching set binding is considered
            for (ArmorSetBinding binding : ARMOR_SET_BINDINGS) {
                if (!binding.matches(itemId)) {
                    continue;
                }
                // A binding whose required mod is absent ends the search rather than falling
                // through to later bindings, so the piece gets no set override at all.
                if (binding.requiresFamiliarsLib && !ModList.get().isLoaded(FAMILIARSLIB_MODID)) {
                    break;
                }
                if (binding.requiresGeomancy && !ModList.get().isLoaded(GEOMANCY_MODID)) {
                    break;
                }
                // Set values are keyed by the binding's armor key, so every piece of one set
                // shares one config entry; the per-piece armor value is picked inside
                // applyArmorOverride.
                ArmorBalanceConfig.ArmorSetOverrideValues values = resolveArmorOverride(binding.armorKey);
                if (values != null && values.enabled() && event.getSlotType() == armorItem.m_266204_().m_266308_()) {
                    applyArmorOverride(event, itemId, armorItem, values);
                }
                // Leaves after the first match whether or not an override was applied.
                break;
            }
        }

        // Runs after the armor section and before the weapon override. If the item also has an
        // enabled weapon override, that step strips any non-upgrade attack damage, attack speed
        // and reach modifiers added here.
        if (item instanceof ToggleableSpellbladeItem toggleableSpellbladeItem && event.getSlotType() == EquipmentSlot.MAINHAND) {
            toggleableSpellbladeItem.applyMainhandAttributes(event);
        }

        // Looked up for every item regardless of slot, but only applied when the event is for the
        // main hand.
        WeaponBalanceConfig.WeaponOverrideValues values = resolveWeaponOverride(itemId);
        if (values != null && values.enabled() && event.getSlotType() == EquipmentSlot.MAINHAND) {
            applyWeaponOverride(event, values);
        }

        // Equipment rules run last, on top of the overrides. The event's original modifiers are
        // the pre-Iron's baseline the engine splits upgrade bonuses against.
        EquipmentRuleEngine.apply(event, StaffHandCompat.rulesForEvent(event, effectiveSnapshot()),
                baseline(event.getOriginalModifiers(), EquipmentSlotGroup.bySlot(event.getSlotType())),
                StaffHandCompat.takeProjectedUpgrades(event));
    }

    /**
     * The rules in effect on this thread: a reload's candidate while it is being previewed here,
     * otherwise the committed snapshot of this side.
     */
    public static EquipmentRuleSnapshot effectiveSnapshot() {
        EquipmentRuleSnapshot preview = EquipmentRulesLifecycle.previewSnapshot();
        return preview != null ? preview : EquipmentRuleManager.snapshot();
    }

    // Tags each modifier with the slot group the engine gives the event's own entries.
    private static List<EquipmentModifier> baseline(Multimap<Attribute, AttributeModifier> modifiers, EquipmentSlotGroup slot) {
        // Each multimap entry becomes one element, so an attribute with two modifiers yields two
        // elements; Stream.toList returns an unmodifiable list.
        return modifiers.entries().stream()
                .map(entry -> new EquipmentModifier(entry.getKey(), entry.getValue(), slot))
                .toList();
    }

    /**
     * The value synced to the client wins over the local config, and a null from both means no
     * override. The four lookups below follow the same order for their own kinds of override.
     */
    private static ArmorBalanceConfig.ArmorSetOverrideValues resolveArmorOverride(String armorKey) {
        ArmorBalanceConfig.ArmorSetOverrideValues synced = WeaponBalanceClientState.getArmorForKey(armorKey);
        return synced != null ? synced : ArmorBalanceConfig.getLocalArmorOverride(armorKey);
    }

    private static WeaponBalanceConfig.WeaponOverrideValues resolveWeaponOverride(ResourceLocation itemId) {
        WeaponBalanceConfig.WeaponOverrideValues synced = WeaponBalanceClientState.getWeaponForItem(itemId);
        return synced != null ? synced : WeaponBalanceConfig.getLocalWeaponOverride(itemId);
    }

    private static ArmorBalanceConfig.DynamicArmorPieceValues resolveCustomArmorOverride(ResourceLocation itemId) {
        ArmorBalanceConfig.DynamicArmorPieceValues synced = WeaponBalanceClientState.getCustomArmorForItem(itemId);
        return synced != null ? synced : ArmorBalanceConfig.getLocalCustomArmorPieceOverride(itemId);
    }

    private static MagicAttributeOverrideValues resolveStaffOverride(ResourceLocation itemId) {
        MagicAttributeOverrideValues synced = WeaponBalanceClientState.getStaffForItem(itemId);
        return synced != null ? synced : StaffBalanceConfig.getLocalStaffOverride(itemId);
    }

    private static MagicAttributeOverrideValues resolveSpellbookOverride(ResourceLocation itemId) {
        MagicAttributeOverrideValues synced = WeaponBalanceClientState.getSpellbookForItem(itemId);
        return synced != null ? synced : SpellbookBalanceConfig.getLocalSpellbookOverride(itemId);
    }

    /**
     * A staff is recognised either by Iron's StaffItem class or by id through the compat lists.
     * Each compat check is evaluated only when its mod reports loaded, because the &&
     * short-circuits.
     */
    private static boolean isStaff(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return stack.m_41720_() instanceof StaffItem
                || (BornInChaosCompat.isLoaded() && BornInChaosCompat.isCompatStaff(id))
                || (LegendaryMonstersCompat.isLoaded() && LegendaryMonstersCompat.isCompatStaff(id));
    }

    /**
     * Offhand when the legacy config flag is on, main hand otherwise; the flag is read on every
     * call, not cached here.
     */
    private static EquipmentSlot getConfiguredStaffSlot() {
        return Config.STAFFS_USE_LEGACY_OFFHAND.get() ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND;
    }

    // In legacy offhand mode, staff modifiers move from the main hand to the offhand
    private static void remapStaffModifiers(ItemAttributeModifierEvent event) {
        if (!isStaff(event.getItemStack()) || !Config.STAFFS_USE_LEGACY_OFFHAND.get()) {
            return;
        }

        if (event.getSlotType() == EquipmentSlot.MAINHAND) {
            List.copyOf(event.getModifiers().keySet()).forEach(event::removeAttribute);
        } else if (event.getSlotType() == EquipmentSlot.OFFHAND) {
            event.getItemStack().m_41720_().m_7167_(EquipmentSlot.MAINHAND).forEach(event::addModifier);
        }
    }

    /**
     * Applies set values to one armor piece. Unlike applyOptionalAttribute, the armor and
     * toughness steps remove every modifier on those attributes, upgrade ones included, before
     * adding the configured flat amount.
     */
    private static void applyArmorOverride(ItemAttributeModifierEvent event, ResourceLocation itemId, ArmorItem armorItem, ArmorBalanceConfig.ArmorSetOverrideValues values) {
        String slotName = armorItem.m_266204_().m_266355_();
        // The key holds the item id and the slot name, so each piece of a set gets its own
        // modifier UUIDs even though all pieces share one config entry.
        String itemPrefix = itemId.m_135827_() + ":" + itemId.m_135815_() + ":" + slotName;

        if (values.overrideArmor()) {
            event.removeAttribute(Attributes.f_22284_);
            // The config stores one armor value per piece type; any other type falls back to 0.0,
            // which after the removal above leaves the piece with no armor modifier.
            double armorValue = switch (armorItem.m_266204_()) {
                case HELMET -> values.armorHelmet();
                case CHESTPLATE -> values.armorChestplate();
                case LEGGINGS -> values.armorLeggings();
                case BOOTS -> values.armorBoots();
                default -> 0.0;
            };
            // Amounts within 0.000001 of zero count as zero, so a zeroed value removes the
            // attribute instead of adding an empty modifier; the same threshold is used in every
            // helper below.
            if (Math.abs(armorValue) > 0.000001) {
                event.addModifier(Attributes.f_22284_, new AttributeModifier(uuid(itemPrefix + ":armor"), "armor_balance_armor", armorValue, AttributeModifier.Operation.ADDITION));
            }
        }

        // Toughness is a single value shared by every piece of the set, unlike the per-piece armor
        // values.
        if (values.overrideArmorToughness()) {
            event.removeAttribute(Attributes.f_22285_);
            if (Math.abs(values.armorToughness()) > 0.000001) {
                event.addModifier(Attributes.f_22285_, new AttributeModifier(uuid(itemPrefix + ":armor_toughness"), "armor_balance_armor_toughness", values.armorToughness(), AttributeModifier.Operation.ADDITION));
            }
        }

        // Max mana is a flat ADDITION, while each spell power line below uses MULTIPLY_BASE, so a
        // configured 0.1 adds ten percent of the attribute's base value.
        applyOptionalAttribute(event, values.overrideMaxMana(), AttributeRegistry.MAX_MANA.get(), values.maxMana(), itemPrefix + ":max_mana", AttributeModifier.Operation.ADDITION);
        applyOptionalAttribute(event, values.overrideSpellPower(), AttributeRegistry.SPELL_POWER.get(), values.spellPower(), itemPrefix + ":spell_power", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideFireSpellPower(), AttributeRegistry.FIRE_SPELL_POWER.get(), values.fireSpellPower(), itemPrefix + ":fire", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideIceSpellPower(), AttributeRegistry.ICE_SPELL_POWER.get(), values.iceSpellPower(), itemPrefix + ":ice", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideLightningSpellPower(), AttributeRegistry.LIGHTNING_SPELL_POWER.get(), values.lightningSpellPower(), itemPrefix + ":lightning", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideEnderSpellPower(), AttributeRegistry.ENDER_SPELL_POWER.get(), values.enderSpellPower(), itemPrefix + ":ender", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideBloodSpellPower(), AttributeRegistry.BLOOD_SPELL_POWER.get(), values.bloodSpellPower(), itemPrefix + ":blood", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideNatureSpellPower(), AttributeRegistry.NATURE_SPELL_POWER.get(), values.natureSpellPower(), itemPrefix + ":nature", AttributeModifier.Operation.MULTIPLY_BASE);
        // A null from the attribute supplier would make this call a no-op, as
        // applyOptionalAttribute skips null attributes.
        applyOptionalAttribute(event, values.overrideAquaSpellPower(), AquaCompat.aquaSpellPowerAttribute().get(), values.aquaSpellPower(), itemPrefix + ":aqua", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideHolySpellPower(), AttributeRegistry.HOLY_SPELL_POWER.get(), values.holySpellPower(), itemPrefix + ":holy", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideEvocationSpellPower(), AttributeRegistry.EVOCATION_SPELL_POWER.get(), values.evocationSpellPower(), itemPrefix + ":evocation", AttributeModifier.Operation.MULTIPLY_BASE);
        // spiritAttribute and optionalAttribute can return null (LegendaryMonstersCompat not
        // loaded, or an id that is not registered), which turns these calls into no-ops.
        applyOptionalAttribute(event, values.overrideSpiritSpellPower(), spiritAttribute(), values.spiritSpellPower(), itemPrefix + ":spirit", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideSymmetrySpellPower(), optionalAttribute(SYMMETRY_ATTRIBUTE_ID), values.symmetrySpellPower(), itemPrefix + ":symmetry", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideSoundSpellPower(), optionalAttribute(SOUND_ATTRIBUTE_ID), values.soundSpellPower(), itemPrefix + ":sound", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideGeoSpellPower(), optionalAttribute(GEO_ATTRIBUTE_ID), values.geoSpellPower(), itemPrefix + ":geo", AttributeModifier.Operation.MULTIPLY_BASE);
    }

    /**
     * Replaces a main-hand weapon's combat stats with configured totals and optional magic stats.
     * Because only non-upgrade modifiers are removed, Iron's upgrade-orb bonuses on these three
     * attributes stay alongside the new values.
     */
    private static void applyWeaponOverride(ItemAttributeModifierEvent event, WeaponBalanceConfig.WeaponOverrideValues values) {
        removeNonUpgradeModifiersFor(event, Attributes.f_22281_);
        removeNonUpgradeModifiersFor(event, Attributes.f_22283_);
        removeNonUpgradeModifiersFor(event, ForgeMod.ENTITY_REACH.get());

        // Configured values are totals; subtract the player's base damage, speed and reach
        event.addModifier(Attributes.f_22281_, new AttributeModifier(uuid("weapon:attack_damage"), "weapon_balance_attack_damage", values.attackDamage() - 1.0, AttributeModifier.Operation.ADDITION));
        // With a configured speed of 1.6 the modifier is 1.6 - 4.0 = -2.4, and a configured damage
        // of 7.0 gives 7.0 - 1.0 = +6.0. Both are added even when the difference is zero, unlike
        // reach.
        event.addModifier(Attributes.f_22283_, new AttributeModifier(uuid("weapon:attack_speed"), "weapon_balance_attack_speed", values.attackSpeed() - 4.0, AttributeModifier.Operation.ADDITION));
        double rangeDelta = values.entityInteractionRange() - 3.0;
        // Reach is only added when it differs from 3.0: a configured 3.0 gives a delta of 0 and no
        // modifier, while 4.5 gives +1.5.
        if (Math.abs(rangeDelta) > 0.000001) {
            event.addModifier(ForgeMod.ENTITY_REACH.get(), new AttributeModifier(uuid("weapon:reach"), "weapon_balance_reach", rangeDelta, AttributeModifier.Operation.ADDITION));
        }

        // The keys here are fixed strings without the item id, so every overridden weapon uses the
        // same UUID for a given attribute. Infernal fire power is only applied when Born in Chaos
        // reports loaded; otherwise the null attribute makes the call a no-op.
        applyOptionalAttribute(event, values.overrideInfernalFireSpellPower(), BornInChaosCompat.isLoaded() ? ModAttributes.INFERNAL_FIRE_SPELL_POWER.get() : null, values.infernalFireSpellPower(), "weapon:infernal_fire", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideFireSpellPower(), AttributeRegistry.FIRE_SPELL_POWER.get(), values.fireSpellPower(), "weapon:fire", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideIceSpellPower(), AttributeRegistry.ICE_SPELL_POWER.get(), values.iceSpellPower(), "weapon:ice", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideLightningSpellPower(), AttributeRegistry.LIGHTNING_SPELL_POWER.get(), values.lightningSpellPower(), "weapon:lightning", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideEnderSpellPower(), AttributeRegistry.ENDER_SPELL_POWER.get(), values.enderSpellPower(), "weapon:ender", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideBloodSpellPower(), AttributeRegistry.BLOOD_SPELL_POWER.get(), values.bloodSpellPower(), "weapon:blood", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideNatureSpellPower(), AttributeRegistry.NATURE_SPELL_POWER.get(), values.natureSpellPower(), "weapon:nature", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideSpiritSpellPower(), spiritAttribute(), values.spiritSpellPower(), "weapon:spirit", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideSymmetrySpellPower(), optionalAttribute(SYMMETRY_ATTRIBUTE_ID), values.symmetrySpellPower(), "weapon:symmetry", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideAquaSpellPower(), AquaCompat.aquaSpellPowerAttribute().get(), values.aquaSpellPower(), "weapon:aqua", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideHolySpellPower(), AttributeRegistry.HOLY_SPELL_POWER.get(), values.holySpellPower(), "weapon:holy", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideEldritchSpellPower(), AttributeRegistry.ELDRITCH_SPELL_POWER.get(), values.eldritchSpellPower(), "weapon:eldritch", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideEvocationSpellPower(), AttributeRegistry.EVOCATION_SPELL_POWER.get(), values.evocationSpellPower(), "weapon:evocation", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideSoundSpellPower(), optionalAttribute(SOUND_ATTRIBUTE_ID), values.soundSpellPower(), "weapon:sound", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideGeoSpellPower(), optionalAttribute(GEO_ATTRIBUTE_ID), values.geoSpellPower(), "weapon:geo", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideSpellResist(), AttributeRegistry.SPELL_RESIST.get(), values.spellResist(), "weapon:spell_resist", AttributeModifier.Operation.MULTIPLY_BASE);
    }

    /**
     * Handles curio slots, where only spellbooks get an override. The baseline is tagged with
     * EquipmentSlotGroup.ANY rather than a slot-derived group, and no projected upgrades are
     * passed to the engine.
     */
    @SubscribeEvent
    public static void onCurioAttributes(CurioAttributeModifierEvent event) {
        applySpellbookOverride(event);
        // As for items, equipment rules run after the override, against the original modifiers.
        EquipmentRuleEngine.apply(event, effectiveSnapshot(), baseline(event.getOriginalModifiers(), EquipmentSlotGroup.ANY));
    }

    /**
     * Curios that are not spellbooks, and spellbooks without an enabled override, leave the event
     * untouched.
     */
    private static void applySpellbookOverride(CurioAttributeModifierEvent event) {
        if (!(event.getItemStack().m_41720_() instanceof SpellBook)) {
            return;
        }

        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(event.getItemStack().m_41720_());
        MagicAttributeOverrideValues values = resolveSpellbookOverride(itemId);
        if (values == null || !values.enabled()) {
            return;
        }

        applyMagicAttributes(event, values, itemId, "spellbook");
    }

    /**
     * Per-item armor override: armor and toughness are each replaced wholesale when flagged, then
     * the magic overload for armor pieces handles the magic stats under the "custom_armor"
     * profile.
     */
    private static void applyCustomArmorOverride(ItemAttributeModifierEvent event, ResourceLocation itemId, ArmorBalanceConfig.DynamicArmorPieceValues values) {
        // ResourceLocation prints as namespace:path, so keys look like
        // "custom_armor:<namespace>:<path>:armor".
        String prefix = "custom_armor:" + itemId;

        if (values.overrideArmor()) {
            event.removeAttribute(Attributes.f_22284_);
            addAttribute(event, Attributes.f_22284_, values.armorValue(), prefix + ":armor", AttributeModifier.Operation.ADDITION);
        }
        if (values.overrideArmorToughness()) {
            event.removeAttribute(Attributes.f_22285_);
            addAttribute(event, Attributes.f_22285_, values.armorToughness(), prefix + ":toughness", AttributeModifier.Operation.ADDITION);
        }

        // Runs even when neither armor flag is set; each magic attribute is still gated by its own
        // flag.
        applyMagicAttributes(event, values, itemId, "custom_armor");
    }

    /**
     * Magic override for item slots, used for staffs. Keys look like "magic:staff:<item id>:fire",
     * so staff, custom armor and spellbook entries for one item never share a UUID.
     */
    private static void applyMagicAttributes(ItemAttributeModifierEvent event, MagicAttributeOverrideValues values, ResourceLocation itemId, String profile) {
        String prefix = "magic:" + profile + ":" + itemId;

        applyOptionalAttribute(event, values.overrideMaxMana(), AttributeRegistry.MAX_MANA.get(), values.maxMana(), prefix + ":max_mana", AttributeModifier.Operation.ADDITION);
        applyOptionalAttribute(event, values.overrideManaRegen(), AttributeRegistry.MANA_REGEN.get(), values.manaRegen(), prefix + ":mana_regen", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideSpellPower(), AttributeRegistry.SPELL_POWER.get(), values.spellPower(), prefix + ":spell_power", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideCastTimeReduction(), AttributeRegistry.CAST_TIME_REDUCTION.get(), values.castTimeReduction(), prefix + ":cast_time", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideCooldownReduction(), AttributeRegistry.COOLDOWN_REDUCTION.get(), values.cooldownReduction(), prefix + ":cooldown", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideSpellResist(), AttributeRegistry.SPELL_RESIST.get(), values.spellResist(), prefix + ":spell_resist", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideSummonDamage(), AttributeRegistry.SUMMON_DAMAGE.get(), values.summonDamage(), prefix + ":summon_damage", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideFireSpellPower(), AttributeRegistry.FIRE_SPELL_POWER.get(), values.fireSpellPower(), prefix + ":fire", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideIceSpellPower(), AttributeRegistry.ICE_SPELL_POWER.get(), values.iceSpellPower(), prefix + ":ice", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideLightningSpellPower(), AttributeRegistry.LIGHTNING_SPELL_POWER.get(), values.lightningSpellPower(), prefix + ":lightning", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideEnderSpellPower(), AttributeRegistry.ENDER_SPELL_POWER.get(), values.enderSpellPower(), prefix + ":ender", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideBloodSpellPower(), AttributeRegistry.BLOOD_SPELL_POWER.get(), values.bloodSpellPower(), prefix + ":blood", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideNatureSpellPower(), AttributeRegistry.NATURE_SPELL_POWER.get(), values.natureSpellPower(), prefix + ":nature", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideHolySpellPower(), AttributeRegistry.HOLY_SPELL_POWER.get(), values.holySpellPower(), prefix + ":holy", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideEvocationSpellPower(), AttributeRegistry.EVOCATION_SPELL_POWER.get(), values.evocationSpellPower(), prefix + ":evocation", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideEldritchSpellPower(), AttributeRegistry.ELDRITCH_SPELL_POWER.get(), values.eldritchSpellPower(), prefix + ":eldritch", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideAquaSpellPower(), AquaCompat.aquaSpellPowerAttribute().get(), values.aquaSpellPower(), prefix + ":aqua", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideSpiritSpellPower(), spiritAttribute(), values.spiritSpellPower(), prefix + ":spirit", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideSymmetrySpellPower(), optionalAttribute(SYMMETRY_ATTRIBUTE_ID), values.symmetrySpellPower(), prefix + ":symmetry", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideSoundSpellPower(), optionalAttribute(SOUND_ATTRIBUTE_ID), values.soundSpellPower(), prefix + ":sound", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideGeoSpellPower(), optionalAttribute(GEO_ATTRIBUTE_ID), values.geoSpellPower(), prefix + ":geo", AttributeModifier.Operation.MULTIPLY_BASE);

        // Unlike applyWeaponOverride, these combat values are added as given, with no base
        // subtracted: an attack damage of 5.0 adds 5.0 on top of the attribute's base. Non-upgrade
        // modifiers are removed first, and the new amount does not absorb upgrade bonuses, so
        // upgrade modifiers stay as separate entries.
        if (values.overrideAttackDamage()) {
            removeNonUpgradeModifiersFor(event, Attributes.f_22281_);
            addAttribute(event, Attributes.f_22281_, values.attackDamage(), prefix + ":attack_damage", AttributeModifier.Operation.ADDITION);
        }
        if (values.overrideAttackSpeed()) {
            removeNonUpgradeModifiersFor(event, Attributes.f_22283_);
            addAttribute(event, Attributes.f_22283_, values.attackSpeed(), prefix + ":attack_speed", AttributeModifier.Operation.ADDITION);
        }
        if (values.overrideEntityInteractionRange()) {
            removeNonUpgradeModifiersFor(event, ForgeMod.ENTITY_REACH.get());
            addAttribute(event, ForgeMod.ENTITY_REACH.get(), values.entityInteractionRange(), prefix + ":reach", AttributeModifier.Operation.ADDITION);
        }
    }

    /**
     * Narrower overload for custom armor pieces. It covers max mana, spell power and the school
     * powers, with no mana regen, cast time, cooldown, resist, summon, eldritch or combat stats.
     */
    private static void applyMagicAttributes(ItemAttributeModifierEvent event, ArmorBalanceConfig.DynamicArmorPieceValues values, ResourceLocation itemId, String profile) {
        String prefix = "magic:" + profile + ":" + itemId;

        applyOptionalAttribute(event, values.overrideMaxMana(), AttributeRegistry.MAX_MANA.get(), values.maxMana(), prefix + ":max_mana", AttributeModifier.Operation.ADDITION);
        applyOptionalAttribute(event, values.overrideSpellPower(), AttributeRegistry.SPELL_POWER.get(), values.spellPower(), prefix + ":spell_power", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideFireSpellPower(), AttributeRegistry.FIRE_SPELL_POWER.get(), values.fireSpellPower(), prefix + ":fire", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideIceSpellPower(), AttributeRegistry.ICE_SPELL_POWER.get(), values.iceSpellPower(), prefix + ":ice", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideLightningSpellPower(), AttributeRegistry.LIGHTNING_SPELL_POWER.get(), values.lightningSpellPower(), prefix + ":lightning", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideEnderSpellPower(), AttributeRegistry.ENDER_SPELL_POWER.get(), values.enderSpellPower(), prefix + ":ender", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideBloodSpellPower(), AttributeRegistry.BLOOD_SPELL_POWER.get(), values.bloodSpellPower(), prefix + ":blood", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideNatureSpellPower(), AttributeRegistry.NATURE_SPELL_POWER.get(), values.natureSpellPower(), prefix + ":nature", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideAquaSpellPower(), AquaCompat.aquaSpellPowerAttribute().get(), values.aquaSpellPower(), prefix + ":aqua", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideHolySpellPower(), AttributeRegistry.HOLY_SPELL_POWER.get(), values.holySpellPower(), prefix + ":holy", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideEvocationSpellPower(), AttributeRegistry.EVOCATION_SPELL_POWER.get(), values.evocationSpellPower(), prefix + ":evocation", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideSpiritSpellPower(), spiritAttribute(), values.spiritSpellPower(), prefix + ":spirit", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideSymmetrySpellPower(), optionalAttribute(SYMMETRY_ATTRIBUTE_ID), values.symmetrySpellPower(), prefix + ":symmetry", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideSoundSpellPower(), optionalAttribute(SOUND_ATTRIBUTE_ID), values.soundSpellPower(), prefix + ":sound", AttributeModifier.Operation.MULTIPLY_BASE);
        applyOptionalAttribute(event, values.overrideGeoSpellPower(), optionalAttribute(GEO_ATTRIBUTE_ID), values.geoSpellPower(), prefix + ":geo", AttributeModifier.Operation.MULTIPLY_BASE);
    }

    /**
     * Curio overload with the same magic attributes as the staff overload and no combat stats.
     * Every attribute goes through applyCurioAttribute, which does not keep upgrade modifiers.
     */
    private static void applyMagicAttributes(CurioAttributeModifierEvent event, MagicAttributeOverrideValues values, ResourceLocation itemId, String profile) {
        String prefix = "magic:" + profile + ":" + itemId;

        applyCurioAttribute(event, values.overrideMaxMana(), AttributeRegistry.MAX_MANA.get(), values.maxMana(), prefix + ":max_mana", AttributeModifier.Operation.ADDITION);
        applyCurioAttribute(event, values.overrideManaRegen(), AttributeRegistry.MANA_REGEN.get(), values.manaRegen(), prefix + ":mana_regen", AttributeModifier.Operation.MULTIPLY_BASE);
        applyCurioAttribute(event, values.overrideSpellPower(), AttributeRegistry.SPELL_POWER.get(), values.spellPower(), prefix + ":spell_power", AttributeModifier.Operation.MULTIPLY_BASE);
        applyCurioAttribute(event, values.overrideCastTimeReduction(), AttributeRegistry.CAST_TIME_REDUCTION.get(), values.castTimeReduction(), prefix + ":cast_time", AttributeModifier.Operation.MULTIPLY_BASE);
        applyCurioAttribute(event, values.overrideCooldownReduction(), AttributeRegistry.COOLDOWN_REDUCTION.get(), values.cooldownReduction(), prefix + ":cooldown", AttributeModifier.Operation.MULTIPLY_BASE);
        applyCurioAttribute(event, values.overrideSpellResist(), AttributeRegistry.SPELL_RESIST.get(), values.spellResist(), prefix + ":spell_resist", AttributeModifier.Operation.MULTIPLY_BASE);
        applyCurioAttribute(event, values.overrideSummonDamage(), AttributeRegistry.SUMMON_DAMAGE.get(), values.summonDamage(), prefix + ":summon_damage", AttributeModifier.Operation.MULTIPLY_BASE);
        applyCurioAttribute(event, values.overrideFireSpellPower(), AttributeRegistry.FIRE_SPELL_POWER.get(), values.fireSpellPower(), prefix + ":fire", AttributeModifier.Operation.MULTIPLY_BASE);
        applyCurioAttribute(event, values.overrideIceSpellPower(), AttributeRegistry.ICE_SPELL_POWER.get(), values.iceSpellPower(), prefix + ":ice", AttributeModifier.Operation.MULTIPLY_BASE);
        applyCurioAttribute(event, values.overrideLightningSpellPower(), AttributeRegistry.LIGHTNING_SPELL_POWER.get(), values.lightningSpellPower(), prefix + ":lightning", AttributeModifier.Operation.MULTIPLY_BASE);
        applyCurioAttribute(event, values.overrideEnderSpellPower(), AttributeRegistry.ENDER_SPELL_POWER.get(), values.enderSpellPower(), prefix + ":ender", AttributeModifier.Operation.MULTIPLY_BASE);
        applyCurioAttribute(event, values.overrideBloodSpellPower(), AttributeRegistry.BLOOD_SPELL_POWER.get(), values.bloodSpellPower(), prefix + ":blood", AttributeModifier.Operation.MULTIPLY_BASE);
        applyCurioAttribute(event, values.overrideNatureSpellPower(), AttributeRegistry.NATURE_SPELL_POWER.get(), values.natureSpellPower(), prefix + ":nature", AttributeModifier.Operation.MULTIPLY_BASE);
        applyCurioAttribute(event, values.overrideHolySpellPower(), AttributeRegistry.HOLY_SPELL_POWER.get(), values.holySpellPower(), prefix + ":holy", AttributeModifier.Operation.MULTIPLY_BASE);
        applyCurioAttribute(event, values.overrideEvocationSpellPower(), AttributeRegistry.EVOCATION_SPELL_POWER.get(), values.evocationSpellPower(), prefix + ":evocation", AttributeModifier.Operation.MULTIPLY_BASE);
        applyCurioAttribute(event, values.overrideEldritchSpellPower(), AttributeRegistry.ELDRITCH_SPELL_POWER.get(), values.eldritchSpellPower(), prefix + ":eldritch", AttributeModifier.Operation.MULTIPLY_BASE);
        applyCurioAttribute(event, values.overrideAquaSpellPower(), AquaCompat.aquaSpellPowerAttribute().get(), values.aquaSpellPower(), prefix + ":aqua", AttributeModifier.Operation.MULTIPLY_BASE);
        applyCurioAttribute(event, values.overrideSpiritSpellPower(), spiritAttribute(), values.spiritSpellPower(), prefix + ":spirit", AttributeModifier.Operation.MULTIPLY_BASE);
        applyCurioAttribute(event, values.overrideSymmetrySpellPower(), optionalAttribute(SYMMETRY_ATTRIBUTE_ID), values.symmetrySpellPower(), prefix + ":symmetry", AttributeModifier.Operation.MULTIPLY_BASE);
        applyCurioAttribute(event, values.overrideSoundSpellPower(), optionalAttribute(SOUND_ATTRIBUTE_ID), values.soundSpellPower(), prefix + ":sound", AttributeModifier.Operation.MULTIPLY_BASE);
        applyCurioAttribute(event, values.overrideGeoSpellPower(), optionalAttribute(GEO_ATTRIBUTE_ID), values.geoSpellPower(), prefix + ":geo", AttributeModifier.Operation.MULTIPLY_BASE);
    }

    private static void applyCurioAttribute(CurioAttributeModifierEvent event, boolean shouldOverride, Attribute attribute, double amount, String key, AttributeModifier.Operation operation) {
        if (!shouldOverride || attribute == null) {
            return;
        }

        // Drops every modifier on the attribute, upgrade ones included, before adding the
        // configured amount; a near-zero amount leaves the attribute with no modifiers for this
        // curio.
        event.removeAttribute(attribute);
        if (Math.abs(amount) > 0.000001) {
            event.addModifier(attribute, new AttributeModifier(uuid(key), key, amount, operation));
        }
    }

    /**
     * Adds one modifier with no prior removal; callers remove whatever should be replaced. A null
     * attribute or a near-zero amount adds nothing.
     */
    private static void addAttribute(ItemAttributeModifierEvent event, Attribute attribute, double amount, String key, AttributeModifier.Operation operation) {
        if (attribute != null && Math.abs(amount) > 0.000001) {
            event.addModifier(attribute, new AttributeModifier(uuid(key), key, amount, operation));
        }
    }

    // Replaces the item's own modifiers but keeps any upgrade orb bonus folded into the new amount
    private static void applyOptionalAttribute(ItemAttributeModifierEvent event, boolean shouldOverride, Attribute attribute, double amount, String key, AttributeModifier.Operation operation) {
        // A false flag or a null attribute leaves the event unchanged.
        if (!shouldOverride || attribute == null) {
            return;
        }

        // Checked before the removal below, and only upgrade modifiers whose operation matches
        // count. An ADDITION upgrade on an attribute overridden with MULTIPLY_BASE therefore stays
        // in place as its own modifier.
        boolean hasUpgradeModifier = hasUpgradeModifier(event, attribute, operation);
        removeNonUpgradeModifiersFor(event, attribute);

        double finalAmount = amount;
        if (hasUpgradeModifier) {
            removeUpgradeModifiersFor(event, attribute);
            // Example: a configured fire power of 0.15, with an orb type adding 0.05 MULTIPLY_BASE
            // fitted twice, gives 0.15 + 0.05 * 2 = 0.25 in one modifier that replaces the
            // separate upgrade modifiers.
            finalAmount += getUpgradeBonus(event, attribute, operation);
        }

        // If the configured value cancels the upgrade bonus, for example -0.1 against a 0.1 bonus,
        // no modifier remains for the attribute.
        if (Math.abs(finalAmount) > 0.000001) {
            event.addModifier(attribute, new AttributeModifier(uuid(key), key, finalAmount, operation));
        }
    }

    private static void removeNonUpgradeModifiersFor(ItemAttributeModifierEvent event, Attribute attribute) {
        // Iterates over a copy because removeModifier changes the collection that get() returns,
        // and removing while iterating that live view would fail.
        for (AttributeModifier modifier : List.copyOf(event.getModifiers().get(attribute))) {
            if (isUpgradeModifier(modifier)) {
                continue;
            }
            event.removeModifier(attribute, modifier);
        }
    }

    private static boolean isUpgradeModifier(AttributeModifier modifier) {
        // Upgrade modifiers are recognised only by name: it must start with the Iron's Spellbooks
        // namespace and contain "_upgrade_". A modifier named any other way is treated as the
        // item's own and may be removed.
        return modifier.m_22214_().startsWith(IRONS_SPELLBOOKS_MODID + ":") && modifier.m_22214_().contains("_upgrade_");
    }

    private static boolean hasUpgradeModifier(ItemAttributeModifierEvent event, Attribute attribute, AttributeModifier.Operation operation) {
        for (AttributeModifier modifier : event.getModifiers().get(attribute)) {
            // Both operation and name must match, and the first hit is enough.
            if (modifier.m_22217_() == operation && isUpgradeModifier(modifier)) {
                return true;
            }
        }
        return false;
    }

    private static void removeUpgradeModifiersFor(ItemAttributeModifierEvent event, Attribute attribute) {
        for (AttributeModifier modifier : List.copyOf(event.getModifiers().get(attribute))) {
            if (!isUpgradeModifier(modifier)) {
                continue;
            }
            event.removeModifier(attribute, modifier);
        }
    }

    private static double getUpgradeBonus(ItemAttributeModifierEvent event, Attribute attribute, AttributeModifier.Operation operation) {
        // Reads the orb counts stored on the stack rather than the event's modifiers, so the bonus
        // is rebuilt from the stack even after the upgrade modifiers have been removed.
        UpgradeData upgradeData = UpgradeData.getUpgradeData(event.getItemStack());
        // A stack with no upgrade data adds nothing.
        if (upgradeData == UpgradeData.NONE) {
            return 0.0;
        }

        double bonus = 0.0;
        for (Map.Entry<Holder<UpgradeOrbType>, Integer> entry : upgradeData.upgrades().entrySet()) {
            UpgradeOrbType upgradeType = entry.getKey().m_203334_();
            // Orbs for other attributes or with another operation are skipped. Each match adds its
            // amount times its count, for example 0.05 * 3 = 0.15.
            if (!upgradeType.attribute().m_203334_().equals(attribute)) {
                continue;
            }
            if (upgradeType.operation() != operation) {
                continue;
            }
            bonus += upgradeType.amount() * entry.getValue();
        }
        return bonus;
    }

    private static Attribute optionalAttribute(ResourceLocation id) {
        // Looks the id up in the attribute registry; a null id or an unregistered one yields null,
        // so callers skip that attribute.
        return id == null ? null : BuiltInRegistries.f_256951_.m_6612_(id).orElse(null);
    }

    /**
     * Null unless LegendaryMonstersCompat reports loaded; otherwise the attribute is whatever
     * MagicFromTheEastCompat returns.
     */
    private static Attribute spiritAttribute() {
        return LegendaryMonstersCompat.isLoaded() ? MagicFromTheEastCompat.getSpiritSpellPowerAttributeOrEvocation() : null;
    }

    // Stable modifier UUID derived from the key
    private static UUID uuid(String key) {
        // nameUUIDFromBytes hashes the UTF-8 bytes into a version 3 UUID, so the same key always
        // gives the same UUID across calls and on both sides. Distinct attributes on one item
        // therefore need distinct keys.
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Ties one set config key to the item ids it covers. matches needs an exact namespace and a
     * path prefix, so an id such as cataclysm:ignitium_helmet matches the ignitium entry, while
     * the same path under another namespace does not.
     */
    private record ArmorSetBinding(String armorKey, String namespace, String pathPrefix, boolean requiresFamiliarsLib, boolean requiresGeomancy) {
        private boolean matches(ResourceLocation itemId) {
            return itemId.m_135827_().equals(namespace) && itemId.m_135815_().startsWith(pathPrefix);
        }
    }
}
