/*
 * Sets the necklace's charge cap from Config.SOUL_FIRE_NECKLACE_MAX_CHARGES, read on each call,
 * and fixes its bar colour value.
 */
package com.lanlatro.item;

import com.lanlatro.config.Config;

public class SoulFireNecklace extends ElementalChargeNecklaceItem {
    @Override
    public int getMaxCharges() {
        return Config.SOUL_FIRE_NECKLACE_MAX_CHARGES.get();
    }

    @Override
    protected int getBarColorValue() {
        return 0x3F7BFF;
    }
}
