// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.item.curios;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

public record AffinityData(Map<String, Integer> affinityData) {
    private static final Map<ItemStack, AffinityData> STORE = new WeakHashMap<>();

    /**
     * Affinity data sits in a weak map keyed by the stack object, not in the stack's NBT as in the
     * library, so a copied stack reads as empty.
     */
    public static synchronized AffinityData getAffinityData(ItemStack stack) {
        return STORE.getOrDefault(stack, new AffinityData(Map.of()));
    }

    public static synchronized void setAffinityData(ItemStack stack, AbstractSpell spell, int level) {
        Map<String, Integer> data = new HashMap<>(getAffinityData(stack).affinityData());
        data.put(spell.getSpellId(), level);
        STORE.put(stack, new AffinityData(Map.copyOf(data)));
    }

    /**
     * Always an empty list in this stub, while the library builds tooltip lines from the
     * affinities.
     */
    public List<MutableComponent> getDescriptionComponent() {
        return List.of();
    }
}
