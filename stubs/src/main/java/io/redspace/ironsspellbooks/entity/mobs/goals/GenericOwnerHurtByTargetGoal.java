// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.entity.mobs.goals;

import java.util.function.Supplier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;

public class GenericOwnerHurtByTargetGoal extends TargetGoal {
    private final Mob mob;
    private final Supplier<LivingEntity> ownerGetter;
    private LivingEntity candidate;
    private int handledTimestamp = -1;

    public GenericOwnerHurtByTargetGoal(Mob mob, Supplier<LivingEntity> ownerGetter) {
        super(mob, false);
        this.mob = mob;
        this.ownerGetter = ownerGetter;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity owner = ownerGetter.get();
        if (owner == null || owner.m_21213_() == handledTimestamp) {
            return false;
        }
        candidate = owner.m_21188_();
        return candidate != null && candidate != mob && candidate.m_6084_() && !mob.m_7307_(candidate);
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(candidate);
        handledTimestamp = ownerGetter.get().m_21213_();
    }
}
