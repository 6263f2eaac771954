// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.ICastDataSerializable;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.Entity;

/** The summons of one cast ({@link SummonManager#initSummon} adds them). */
public class SummonedEntitiesCastData implements ICastDataSerializable {
    private final List<Entity> summons = new ArrayList<>();

    void add(Entity summon) {
        summons.add(summon);
    }

    List<Entity> summons() {
        return List.copyOf(summons);
    }
}
