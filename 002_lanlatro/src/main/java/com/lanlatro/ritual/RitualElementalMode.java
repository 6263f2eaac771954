/*
 * Maps each ritual elemental mode to a lowercase string id; lookups by id or ordinal fall back to
 * NORMAL instead of failing, and every mode except NORMAL counts as empowered.
 */
package com.lanlatro.ritual;

public enum RitualElementalMode {
    NORMAL("fire"),
    SOUL_FIRE("soul_fire"),
    INFERNAL_FIRE("infernal_fire");

    private final String id;

    RitualElementalMode(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public boolean isEmpowered() {
        return this != NORMAL;
    }

    /**
     * Matching ignores case, so "SOUL_FIRE" finds SOUL_FIRE; a null or unknown id gives NORMAL.
     */
    public static RitualElementalMode fromId(String id) {
        for (RitualElementalMode mode : values()) {
            if (mode.id.equalsIgnoreCase(id)) {
                return mode;
            }
        }
        return NORMAL;
    }

    /**
     * An ordinal outside 0..2, such as -1 or 3, gives NORMAL.
     */
    public static RitualElementalMode fromOrdinal(int ordinal) {
        RitualElementalMode[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : NORMAL;
    }
}
