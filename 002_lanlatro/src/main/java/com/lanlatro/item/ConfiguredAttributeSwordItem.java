/*
 * Sword defined by total values rather than bonuses: damage, speed and reach totals, and one
 * school attribute with a MULTIPLY_BASE amount. m_7167_ turns these into main-hand modifiers on
 * every call. The long constructor also takes an item id and two WeaponBalanceConfig accessors,
 * and attributeAmount uses them to let an enabled local override replace the default school
 * amount. With the short constructor the default amount is always used.
 */
package com.lanlatro.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.lanlatro.config.WeaponBalanceConfig;

import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraftforge.common.ForgeMod;

public class ConfiguredAttributeSwordItem extends SwordItem {
    /**
     * Totals, not deltas. For example, 12.0 damage becomes an 11.0 modifier in m_7167_.
     */
    private final double defaultAttackDamage;
    private final double defaultAttackSpeed;
    /**
     * Compared against 3.0 in m_7167_. Only a difference from 3.0 produces a reach modifier.
     */
    private final double defaultEntityInteractionRange;
    private final Attribute attribute;
    /**
     * Shared by the school modifier and the reach modifier. The two differ in attribute and name,
     * with the reach one suffixed "_range".
     */
    private final UUID attributeUuid;
    private final String attributeName;
    private final double defaultAttributeAmount;
    /**
     * Stays null with the short constructor. attributeAmount then skips the config, so the two
     * function fields are never read.
     */
    private ResourceLocation itemId;
    private Predicate<WeaponBalanceConfig.WeaponOverrideValues> overridesAttribute;
    private ToDoubleFunction<WeaponBalanceConfig.WeaponOverrideValues> configuredAttributeAmount;

    public ConfiguredAttributeSwordItem(
            Tier tier,
            double defaultAttackDamage,
            double defaultAttackSpeed,
            double defaultEntityInteractionRange,
            Properties properties,
            Attribute attribute,
            UUID attributeUuid,
            String attributeName,
            double defaultAttributeAmount
    ) {
        // Totals are converted to modifiers on top of the player's base attack damage (1) and speed (4).
        super(tier, (int) (defaultAttackDamage - 1.0), (float) (defaultAttackSpeed - 4.0), properties);

        // The constructor truncates the damage delta to int for SwordItem: 12.5 becomes 11 there,
        // while m_7167_ uses 11.5 from this exact double.
        this.defaultAttackDamage = defaultAttackDamage;
        this.defaultAttackSpeed = defaultAttackSpeed;
        this.defaultEntityInteractionRange = defaultEntityInteractionRange;
        this.attribute = attribute;
        this.attributeUuid = attributeUuid;
        this.attributeName = attributeName;
        this.defaultAttributeAmount = defaultAttributeAmount;
    }

    /**
     * Same as above, plus the item id and the two WeaponBalanceConfig accessors for this weapon's
     * school: an enabled override for the id that sets the school replaces the default amount.
     */
    public ConfiguredAttributeSwordItem(
            Tier tier,
            ResourceLocation itemId,
            double defaultAttackDamage,
            double defaultAttackSpeed,
            double defaultEntityInteractionRange,
            Properties properties,
            Attribute attribute,
            UUID attributeUuid,
            String attributeName,
            double defaultAttributeAmount,
            Predicate<WeaponBalanceConfig.WeaponOverrideValues> overridesAttribute,
            ToDoubleFunction<WeaponBalanceConfig.WeaponOverrideValues> configuredAttributeAmount
    ) {
        // Any override values for itemId must be paired with non-null functions, because
        // attributeAmount calls both whenever an enabled override exists.
        this(tier, defaultAttackDamage, defaultAttackSpeed, defaultEntityInteractionRange, properties,
                attribute, attributeUuid, attributeName, defaultAttributeAmount);
        this.itemId = itemId;
        this.overridesAttribute = overridesAttribute;
        this.configuredAttributeAmount = configuredAttributeAmount;
    }

    private double attributeAmount() {
        // Reads the config on every call, so a changed override shows up the next time m_7167_
        // builds the map. The default amount is used when there is no id, no override, a disabled
        // override, or an override whose predicate rejects it.
        WeaponBalanceConfig.WeaponOverrideValues values = itemId == null ? null : WeaponBalanceConfig.getLocalWeaponOverride(itemId);
        return values != null && values.enabled() && overridesAttribute.test(values)
                ? configuredAttributeAmount.applyAsDouble(values) : defaultAttributeAmount;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot != EquipmentSlot.MAINHAND) {
            return super.m_7167_(slot);
        }

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();

        builder.put(
                Attributes.f_22281_,
                new AttributeModifier(
                        f_41374_,
                        "Weapon modifier",
                        defaultAttackDamage - 1.0,
                        AttributeModifier.Operation.ADDITION
                )
        );

        builder.put(
                Attributes.f_22283_,
                new AttributeModifier(
                        f_41375_,
                        "Weapon modifier",
                        defaultAttackSpeed - 4.0,
                        AttributeModifier.Operation.ADDITION
                )
        );

        // With 3.0 as the reach baseline, a total of 4.5 adds 1.5 by ADDITION to
        // ForgeMod.ENTITY_REACH, and a total of 3.0 adds nothing.
        double reachDelta = defaultEntityInteractionRange - 3.0;

        // The epsilon leaves out reach deltas that are zero up to floating-point noise, so no
        // modifier carries a zero amount.
        if (Math.abs(reachDelta) > 0.000001D) {
            builder.put(
                    ForgeMod.ENTITY_REACH.get(),
                    new AttributeModifier(
                            attributeUuid,
                            attributeName + "_range",
                            reachDelta,
                            AttributeModifier.Operation.ADDITION
                    )
            );
        }

        // An override amount of 0 drops the school modifier entirely rather than adding a zero
        // one. A configured 0.2 replaces a default of 0.15, adding 20% of the attribute's base
        // value.
        double attributeAmount = attributeAmount();
        if (Math.abs(attributeAmount) > 0.000001D) {
            builder.put(
                    attribute,
                    new AttributeModifier(
                            attributeUuid,
                            attributeName,
                            attributeAmount,
                            AttributeModifier.Operation.MULTIPLY_BASE
                    )
            );
        }

        return builder.build();
    }
}
