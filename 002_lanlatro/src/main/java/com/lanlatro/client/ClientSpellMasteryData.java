/*
 * Client-side copy of the unlocked spell levels. replace and clear swap the whole map, and lookups
 * follow the same lock-system rule as the server-side mastery class.
 */
package com.lanlatro.client;

import com.lanlatro.config.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ClientSpellMasteryData {
    /**
     * Replaced whole with an unmodifiable map, so a reader never sees a half-filled one.
     */
    private static volatile Map<String, Integer> unlockedSpells = Collections.emptyMap();

    private ClientSpellMasteryData() {
    }

    public static void replace(Map<String, Integer> spells) {
        unlockedSpells = Collections.unmodifiableMap(new HashMap<>(spells));
    }

    public static int getUnlockedLevel(String spellId) {
        return Config.ENABLE_SPELL_LOCK_SYSTEM.get()
                ? unlockedSpells.getOrDefault(spellId, 0)
                : 100;
    }

    public static void clear() {
        unlockedSpells = Collections.emptyMap();
    }
}
