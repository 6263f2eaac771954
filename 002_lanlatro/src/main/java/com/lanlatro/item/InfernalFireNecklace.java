package com.lanlatro.item;

import com.lanlatro.config.Config;

public class InfernalFireNecklace extends ElementalChargeNecklaceItem {

    @Override
    public int getMaxCharges() {
        // The cap is read from config on every call, so changing it needs no code edit.
        return Config.INFERNAL_FIRE_NECKLACE_MAX_CHARGES.get();
    }

    @Override
    protected int getBarColorValue() {
        return 0x38C95F;
    }
}
