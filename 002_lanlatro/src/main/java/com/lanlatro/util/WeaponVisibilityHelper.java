package com.lanlatro.util;

import com.lanlatro.equipment.EquipmentRuleEngine;
import com.lanlatro.event.AttributeBalanceHandler;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Centralizes the "should this weapon appear in listings" check so callers
 * honor {@link EquipmentRuleEngine#showInListings}.
 */
public final class WeaponVisibilityHelper {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private WeaponVisibilityHelper() {}

    /** True when the item should appear in listings.
     *  Only an explicit {@code false} hides it; a null result counts as visible. */
    public static boolean shouldShow(Item item) {
        // Rules are checked against a fresh default stack of the item and the current effective
        // snapshot, so no stack-specific data counts and the result can change whenever that
        // snapshot changes.
        Boolean rule = EquipmentRuleEngine.showInListings(
                new ItemStack(item), AttributeBalanceHandler.effectiveSnapshot());
        return !Boolean.FALSE.equals(rule);
    }

    /** Accepts the item into a creative-tab output only when {@link #shouldShow} allows it. */
    public static void acceptIfVisible(CreativeModeTab.Output output, Item item) {
        if (shouldShow(item)) {
            output.m_246326_(item);
        }
    }
}
