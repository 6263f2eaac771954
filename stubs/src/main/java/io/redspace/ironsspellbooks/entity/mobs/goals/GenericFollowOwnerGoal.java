// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.entity.mobs.goals;

import java.util.EnumSet;
import java.util.function.Supplier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class GenericFollowOwnerGoal extends Goal {
    private final PathfinderMob mob;
    private final Supplier<LivingEntity> ownerGetter;
    private final double speedModifier;
    private final float startDistance;
    private final float stopDistance;

    public GenericFollowOwnerGoal(PathfinderMob mob, Supplier<LivingEntity> ownerGetter, double speedModifier, float startDistance, float stopDistance,
                                  boolean canFly, float teleportDistance) {
        this.mob = mob;
        this.ownerGetter = ownerGetter;
        this.speedModifier = speedModifier;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity owner = ownerGetter.get();
        return owner != null && owner.m_6084_() && mob.m_20280_(owner) > startDistance * startDistance;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity owner = ownerGetter.get();
        return owner != null && owner.m_6084_() && !mob.m_21573_().m_26571_() && mob.m_20280_(owner) > stopDistance * stopDistance;
    }

    @Override
    public void m_8056_() {
        m_8037_();
    }

    @Override
    public void m_8037_() {
        mob.m_21573_().m_5624_(ownerGetter.get(), speedModifier);
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
    }
}
