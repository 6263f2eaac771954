/*
 * Defines the second fragmented sword, an iron-tier weapon. Its base receives 15, -3.0F and 3,
 * plus a blood spell power modifier of 0.2 using MULTIPLY_BASE, so a base of 1.0 gains 0.2.
 */
package com.lanlatro.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Tiers;

public class FragmentedSword2Item extends AbstractFragmentedSwordItem {

    public FragmentedSword2Item(Properties properties) {
        super(
                Tiers.IRON,
                15,
                -3.0F,
                properties,
                3,
                new BaseAttributeSwordItem.AttributeEntry(
                        AttributeRegistry.BLOOD_SPELL_POWER.get(),
                        UUID.fromString("61b697f3-7d20-4b17-a23f-e1db835a0d02"),
                        "fragmented_sword_2_blood",
                        0.2D,
                        AttributeModifier.Operation.MULTIPLY_BASE
                )
        );
    }

}
