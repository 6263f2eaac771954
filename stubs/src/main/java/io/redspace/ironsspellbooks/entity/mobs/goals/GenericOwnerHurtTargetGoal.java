// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.entity.mobs.goals;

import java.util.function.Supplier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;

public class GenericOwnerHurtTargetGoal extends TargetGoal {
    public GenericOwnerHurtTargetGoal(Mob mob, Supplier<LivingEntity> ownerGetter) {
        super(mob, false);
    }

    @Override
    public boolean m_8036_() {
        return false;
    }
}
