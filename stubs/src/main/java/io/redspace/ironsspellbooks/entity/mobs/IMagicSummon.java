// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public interface IMagicSummon {
    LivingEntity getSummoner();

    void onUnSummon();

    default boolean isAlliedHelper(Entity entity) {
        LivingEntity summoner = getSummoner();
        return summoner != null && (entity == summoner || entity instanceof IMagicSummon other && other.getSummoner() == summoner);
    }

    default void onDeathHelper() {
    }

    default void onRemovedHelper(Entity entity) {
    }
}
