/*
 * Defines the first fragmented sword, an iron-tier weapon. Its shared fragmented-sword base
 * receives 13, -3.0F and 1, plus one blood spell power modifier of 0.15 using MULTIPLY_BASE, so a
 * base of 1.0 gains 0.15.
 */
package com.lanlatro.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Tiers;

public class FragmentedSword1Item extends AbstractFragmentedSwordItem {

    public FragmentedSword1Item(Properties properties) {
        super(
                Tiers.IRON,
                13,
                -3.0F,
                properties,
                1,
                new BaseAttributeSwordItem.AttributeEntry(
                        AttributeRegistry.BLOOD_SPELL_POWER.get(),
                        UUID.fromString("61b697f3-7d20-4b17-a23f-e1db835a0d01"),
                        "fragmented_sword_1_blood",
                        0.15D,
                        AttributeModifier.Operation.MULTIPLY_BASE
                )
        );
    }

}
