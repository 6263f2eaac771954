// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.item;

import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;

public class UpgradeData {
    /**
     * Upgrade data sits in a weak map keyed by the stack object, not in the stack's NBT as in the
     * library, so a copied stack starts with NONE and the data is lost when the stack is
     * collected.
     */
    private static final Map<ItemStack, UpgradeData> STORE = new WeakHashMap<>();
    public static final UpgradeData NONE = new UpgradeData(Map.of(), "");
    private final Map<Holder<UpgradeOrbType>, Integer> upgrades;
    private final String upgradedSlot;

    public UpgradeData(Map<Holder<UpgradeOrbType>, Integer> upgrades, String upgradedSlot) {
        this.upgrades = upgrades;
        this.upgradedSlot = upgradedSlot;
    }

    public static synchronized UpgradeData getUpgradeData(ItemStack stack) {
        return STORE.getOrDefault(stack, NONE);
    }

    public static synchronized void set(ItemStack stack, UpgradeData data) {
        STORE.put(stack, data);
    }

    public Map<Holder<UpgradeOrbType>, Integer> upgrades() {
        return upgrades;
    }

    public String getUpgradedSlot() {
        return upgradedSlot;
    }

    public UpgradeData addUpgrade(ItemStack stack, Holder<UpgradeOrbType> upgrade, String slot) {
        Map<Holder<UpgradeOrbType>, Integer> added = new HashMap<>(upgrades);
        added.merge(upgrade, 1, Integer::sum);
        return new UpgradeData(Map.copyOf(added), this == NONE ? slot : upgradedSlot);
    }
}
