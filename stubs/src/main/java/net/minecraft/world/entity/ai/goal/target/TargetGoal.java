// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    private final Mob mob;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_() && !mob.m_7307_(target);
    }

    @Override
    public void m_8041_() {
        mob.m_6710_(null);
    }
}
