/*
 * Builds the main-hand attribute modifiers of a sword from the damage, speed, reach and
 * extra-attribute values its constructor receives. The extra attribute is looked up by id at call
 * time, so it may be absent. The first constructor stores only these defaults. The second also
 * stores an item id, a predicate and an amount function, which let attributeAmount() swap in an
 * enabled WeaponBalanceConfig override. m_7167_ builds a fresh immutable multimap on each
 * main-hand call, so the config and the registry are read again each time; other slots fall back
 * to SwordItem.
 */
package com.lanlatro.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.lanlatro.config.WeaponBalanceConfig;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraftforge.common.ForgeMod;

public class ConfiguredCompatAttributeSwordItem extends SwordItem {
    private final double defaultAttackDamage;
    private final double defaultAttackSpeed;
    private final double defaultEntityInteractionRange;
    private final ResourceLocation attributeId;
    /**
     * Shared by the reach modifier and the extra-attribute modifier; the two stay apart by name
     * and by target attribute.
     */
    private final UUID attributeUuid;
    private final String attributeName;
    private final double defaultAttributeAmount;
    /**
     * Null when the first constructor is used; attributeAmount() then skips the config lookup, so
     * the two function fields below, also left null, are never called.
     */
    private ResourceLocation itemId;
    private Predicate<WeaponBalanceConfig.WeaponOverrideValues> overridesAttribute;
    private ToDoubleFunction<WeaponBalanceConfig.WeaponOverrideValues> configuredAttributeAmount;

    public ConfiguredCompatAttributeSwordItem(Tier tier,
                                              double defaultAttackDamage,
                                              double defaultAttackSpeed,
                                              double defaultEntityInteractionRange,
                                              Item.Properties properties,
                                              ResourceLocation attributeId,
                                              UUID attributeUuid,
                                              String attributeName,
                                              double defaultAttributeAmount) {
        // SwordItem gets the offsets from the base values, cast down: damage 15.0 and speed 1.0
        // become 14 and -3.0F. The int cast truncates, so damage 12.5 would give 11 here while
        // m_7167_ uses the unrounded 11.5.
        super(tier,
                (int) (defaultAttackDamage - 1.0),
                (float) (defaultAttackSpeed - 4.0),
                properties);

        this.defaultAttackDamage = defaultAttackDamage;
        this.defaultAttackSpeed = defaultAttackSpeed;
        this.defaultEntityInteractionRange = defaultEntityInteractionRange;
        this.attributeId = attributeId;
        this.attributeUuid = attributeUuid;
        this.attributeName = attributeName;
        this.defaultAttributeAmount = defaultAttributeAmount;
    }

    /**
     * Same as above, plus the item id and the two WeaponBalanceConfig accessors for this weapon's
     * school: an enabled override for the id that sets the school replaces the default amount.
     */
    public ConfiguredCompatAttributeSwordItem(Tier tier,
                                              ResourceLocation itemId,
                                              double defaultAttackDamage,
                                              double defaultAttackSpeed,
                                              double defaultEntityInteractionRange,
                                              Item.Properties properties,
                                              ResourceLocation attributeId,
                                              UUID attributeUuid,
                                              String attributeName,
                                              double defaultAttributeAmount,
                                              Predicate<WeaponBalanceConfig.WeaponOverrideValues> overridesAttribute,
                                              ToDoubleFunction<WeaponBalanceConfig.WeaponOverrideValues> configuredAttributeAmount) {
        this(tier, defaultAttackDamage, defaultAttackSpeed, defaultEntityInteractionRange, properties,
                attributeId, attributeUuid, attributeName, defaultAttributeAmount);
        this.itemId = itemId;
        this.overridesAttribute = overridesAttribute;
        this.configuredAttributeAmount = configuredAttributeAmount;
    }

    /**
     * Returns the configured amount only when an override exists for itemId, is enabled and the
     * predicate says it sets this attribute; otherwise it returns defaultAttributeAmount. Example:
     * with the override disabled and a default of 0.15, the result is 0.15.
     */
    private double attributeAmount() {
        WeaponBalanceConfig.WeaponOverrideValues values = itemId == null ? null : WeaponBalanceConfig.getLocalWeaponOverride(itemId);
        return values != null && values.enabled() && overridesAttribute.test(values)
                ? configuredAttributeAmount.applyAsDouble(values) : defaultAttributeAmount;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Only the main hand gets the custom map; every other slot returns whatever SwordItem
        // gives.
        if (slot != EquipmentSlot.MAINHAND) {
            return super.m_7167_(slot);
        }

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();

        // Uses the unrounded base minus 1.0 under the f_41374_ UUID; for example, 15.0 gives 14.0.
        builder.put(
                Attributes.f_22281_,
                new AttributeModifier(
                        f_41374_,
                        "Weapon modifier",
                        defaultAttackDamage - 1.0,
                        AttributeModifier.Operation.ADDITION
                )
        );

        // Speed is stored as an offset from 4.0: 1.0 gives -3.0 and 1.5 gives -2.5.
        builder.put(
                Attributes.f_22283_,
                new AttributeModifier(
                        f_41375_,
                        "Weapon modifier",
                        defaultAttackSpeed - 4.0,
                        AttributeModifier.Operation.ADDITION
                )
        );

        // Reach modifier only when the range differs from the default of 3.0
        double rangeDelta = defaultEntityInteractionRange - 3.0;
        // The tolerance treats tiny floating-point leftovers as zero, so a range of 3.0 adds
        // nothing while 4.5 adds +1.5 under ForgeMod.ENTITY_REACH.
        if (Math.abs(rangeDelta) > 1.0E-6) {
            builder.put(
                    ForgeMod.ENTITY_REACH.get(),
                    new AttributeModifier(
                            attributeUuid,
                            attributeName + "_range",
                            rangeDelta,
                            AttributeModifier.Operation.ADDITION
                    )
            );
        }

        // When nothing is registered under attributeId, the Optional is empty and the extra
        // modifier is skipped instead of failing.
        Optional<Attribute> optionalAttribute = BuiltInRegistries.f_256951_.m_6612_(attributeId);
        // Read on every call, so a config change shows up the next time the map is built.
        double attributeAmount = attributeAmount();
        if (optionalAttribute.isPresent() && Math.abs(attributeAmount) > 1.0E-6) {
            // MULTIPLY_BASE adds the amount times the attribute's base value, so 0.15 means +15%
            // of base.
            builder.put(
                    optionalAttribute.get(),
                    new AttributeModifier(
                            attributeUuid,
                            attributeName,
                            attributeAmount,
                            AttributeModifier.Operation.MULTIPLY_BASE
                    )
            );
        }

        // build() returns an immutable map, so callers cannot add entries to it.
        return builder.build();
    }
}
