// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.entity.mobs.goals;

import java.util.function.Supplier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class GenericFollowOwnerGoal extends Goal {
    public GenericFollowOwnerGoal(PathfinderMob mob, Supplier<LivingEntity> ownerGetter, double speedModifier, float startDistance, float stopDistance,
                                  boolean canFly, float teleportDistance) {
    }

    @Override
    public boolean m_8036_() {
        return false;
    }
}
