// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import java.util.HashMap;
import java.util.Map;

public class PlayerRecasts {
    private final Map<String, RecastInstance> recasts = new HashMap<>();

    public void addRecast(RecastInstance recastInstance, MagicData magicData) {
        recasts.put(recastInstance.spellId, recastInstance);
    }

    public boolean hasRecastForSpell(String spellId) {
        return recasts.containsKey(spellId);
    }

    public boolean hasRecastForSpell(AbstractSpell spell) {
        return hasRecastForSpell(spell.getSpellId());
    }

    public RecastInstance getRecastInstance(String spellId) {
        return recasts.get(spellId);
    }
}
