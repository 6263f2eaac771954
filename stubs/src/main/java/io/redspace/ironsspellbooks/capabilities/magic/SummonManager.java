// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.ICastDataSerializable;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class SummonManager {
    private static final Map<Entity, Entity> OWNERS = new WeakHashMap<>();

    public static synchronized void initSummon(LivingEntity owner, Entity summon, int duration, SummonedEntitiesCastData castData) {
        OWNERS.put(summon, owner);
    }

    public static synchronized Entity getOwner(Entity summon) {
        return OWNERS.get(summon);
    }

    public static boolean recastFinishedHelper(ServerPlayer serverPlayer, RecastInstance recastInstance, RecastResult recastResult, ICastDataSerializable castData) {
        return false;
    }
}
