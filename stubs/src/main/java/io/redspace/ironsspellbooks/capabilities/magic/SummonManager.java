// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.ICastDataSerializable;
import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;

public class SummonManager {
    private static final Map<Entity, Entity> OWNERS = new WeakHashMap<>();
    /** The server ticks each summon has left. */
    private static final Map<Entity, Integer> TICKS_LEFT = new WeakHashMap<>();

    /** The summon belongs to the owner and to the cast data, and leaves after the given server ticks. */
    public static synchronized void initSummon(LivingEntity owner, Entity summon, int duration, SummonedEntitiesCastData castData) {
        OWNERS.put(summon, owner);
        TICKS_LEFT.put(summon, duration);
        castData.add(summon);
    }

    public static synchronized Entity getOwner(Entity summon) {
        return OWNERS.get(summon);
    }

    /** A recast of a summon spell ended: the cast's summons that are still there leave. */
    public static boolean recastFinishedHelper(ServerPlayer serverPlayer, RecastInstance recastInstance, RecastResult recastResult, ICastDataSerializable castData) {
        if (castData instanceof SummonedEntitiesCastData summoned) {
            for (Entity summon : summoned.summons()) {
                unSummon(summon);
            }
        }
        return true;
    }

    /** The end of a server tick: the summons in that server's levels have a tick less; a summon out of ticks leaves. */
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        List<Entity> over = new ArrayList<>();
        synchronized (SummonManager.class) {
            for (Iterator<Map.Entry<Entity, Integer>> it = TICKS_LEFT.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Entity, Integer> entry = it.next();
                Entity summon = entry.getKey();
                if (summon.m_213877_()) {
                    it.remove();
                } else if (summon.m_20194_() == event.getServer()) {
                    int left = entry.getValue() - 1;
                    if (left <= 0) {
                        it.remove();
                        over.add(summon);
                    } else {
                        entry.setValue(left);
                    }
                }
            }
        }
        for (Entity summon : over) {
            unSummon(summon);
        }
    }

    private static void unSummon(Entity summon) {
        if (!summon.m_213877_() && summon instanceof IMagicSummon magicSummon) {
            magicSummon.onUnSummon();
        }
    }
}
