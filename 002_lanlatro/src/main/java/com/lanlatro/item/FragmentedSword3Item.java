/*
 * Defines the third fragmented sword, an iron-tier weapon. Its base receives 17, -3.0F and 5, plus
 * a blood spell power modifier of 0.25 using MULTIPLY_BASE, so a base of 1.0 gains 0.25.
 */
package com.lanlatro.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Tiers;

public class FragmentedSword3Item extends AbstractFragmentedSwordItem {

    public FragmentedSword3Item(Properties properties) {
        super(
                Tiers.IRON,
                17,
                -3.0F,
                properties,
                5,
                new BaseAttributeSwordItem.AttributeEntry(
                        AttributeRegistry.BLOOD_SPELL_POWER.get(),
                        UUID.fromString("61b697f3-7d20-4b17-a23f-e1db835a0d03"),
                        "fragmented_sword_3_blood",
                        0.25D,
                        AttributeModifier.Operation.MULTIPLY_BASE
                )
        );
    }

}
