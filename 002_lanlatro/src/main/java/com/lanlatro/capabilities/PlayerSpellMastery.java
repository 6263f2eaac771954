/*
 * Keeps a player's unlocked spell levels in a map keyed by spell id and mirrors that map into the
 * player's persistent data under one root key. An instance is built fresh from that data by of,
 * and every setter writes straight back through save, so the stored tag is what lasts, not the
 * map. copy moves the stored root tag from one player to another.
 */
package com.lanlatro.capabilities;

import com.lanlatro.config.Config;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;

public final class PlayerSpellMastery {
    private static final String ROOT_KEY = "SomakeSpellMastery";
    private static final String SPELLS_KEY = "spells";

    private final Map<String, Integer> unlockedSpells = new HashMap<>();

    /**
     * Each call builds a new instance from stored data, so edits on one instance reach another
     * only after save.
     */
    public static PlayerSpellMastery of(Player player) {
        PlayerSpellMastery mastery = new PlayerSpellMastery();
        mastery.deserializeNBT(player.getPersistentData().m_128469_(ROOT_KEY));
        return mastery;
    }

    /**
     * When the source has no compound under the root key, nothing happens and the target keeps
     * what it had.
     */
    public static void copy(Player source, Player target) {
        // 10 is the compound tag type id
        if (source.getPersistentData().m_128425_(ROOT_KEY, 10)) {
            target.getPersistentData().m_128365_(ROOT_KEY, source.getPersistentData().m_128469_(ROOT_KEY).m_6426_());
        }
    }

    /**
     * With the lock system off every spell reports 100; with it on, a spell never unlocked reports
     * 0.
     */
    public int getUnlockedLevel(String spellId) {
        return Config.ENABLE_SPELL_LOCK_SYSTEM.get()
                ? unlockedSpells.getOrDefault(spellId, 0)
                : 100;
    }

    public void setUnlockedLevel(Player player, String spellId, int level) {
        // A level of zero or below removes the entry, so a spell set to 0 reads back the same as
        // one never unlocked.
        if (level <= 0) {
            unlockedSpells.remove(spellId);
        } else {
            unlockedSpells.put(spellId, level);
        }
        save(player);
    }

    public void setAllUnlockedSpells(Player player, Map<String, Integer> spells) {
        unlockedSpells.clear();
        spells.forEach((id, level) -> {
            // Null ids, null levels and non-positive levels are dropped, e.g. {a=3, b=0} keeps
            // only a=3.
            if (id != null && level != null && level > 0) {
                unlockedSpells.put(id, level);
            }
        });
        save(player);
    }

    /**
     * The returned map is a new one, so edits to it do not change this instance's map.
     */
    public Map<String, Integer> getAllUnlockedSpells() {
        return new HashMap<>(unlockedSpells);
    }

    public void save(Player player) {
        player.getPersistentData().m_128365_(ROOT_KEY, serializeNBT());
    }

    private CompoundTag serializeNBT() {
        CompoundTag root = new CompoundTag();
        ListTag spells = new ListTag();
        unlockedSpells.forEach((id, level) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", id);
            entry.m_128405_("lvl", level);
            spells.add(entry);
        });
        root.m_128365_(SPELLS_KEY, spells);
        return root;
    }

    private void deserializeNBT(CompoundTag root) {
        unlockedSpells.clear();
        ListTag spells = root.m_128437_(SPELLS_KEY, 10);
        for (int i = 0; i < spells.size(); i++) {
            CompoundTag entry = spells.m_128728_(i);
            int level = entry.m_128451_("lvl");
            // Skipping non-positive levels matches the setters, which never store them.
            if (level > 0) {
                unlockedSpells.put(entry.m_128461_("id"), level);
            }
        }
    }
}
