// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.level.ServerPlayer;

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

    /** A cast of the spell went off: its open recast, if any, has one cast less; with none left it ends. */
    public void decrementRecastCount(String spellId, ServerPlayer serverPlayer) {
        RecastInstance recast = recasts.get(spellId);
        if (recast != null && recast.useRecast() <= 0) {
            endRecast(recast, RecastResult.USED_ALL_RECASTS, serverPlayer);
        }
    }

    /** One tick of the player: each open recast has a tick less to live; a recast out of ticks times out. */
    public void tick(ServerPlayer serverPlayer) {
        List<RecastInstance> timedOut = new ArrayList<>();
        for (RecastInstance recast : recasts.values()) {
            if (--recast.ticksToLive <= 0) {
                timedOut.add(recast);
            }
        }
        for (RecastInstance recast : timedOut) {
            endRecast(recast, RecastResult.TIMEOUT, serverPlayer);
        }
    }

    /** The recast is removed, then its spell hears how it ended. */
    private void endRecast(RecastInstance recast, RecastResult result, ServerPlayer serverPlayer) {
        if (recasts.get(recast.spellId) != recast) {
            return;
        }
        recasts.remove(recast.spellId);
        SpellRegistry.getSpell(recast.spellId).onRecastFinished(serverPlayer, recast, result, recast.castData);
    }
}
