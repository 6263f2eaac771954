// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    private final Mob mob;
    private Vec3 target;
    private double speed;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    public boolean m_5624_(Entity entity, double speed) {
        this.target = entity.m_20182_();
        this.speed = speed;
        return true;
    }

    public void m_7638_() {
        if (target == null) {
            return;
        }
        Vec3 offset = target.m_82546_(mob.m_20182_());
        double step = mob.m_21133_(Attributes.f_22279_) * speed;
        if (offset.m_82553_() <= step) {
            mob.m_146884_(target);
            target = null;
        } else {
            mob.m_146884_(mob.m_20182_().m_82549_(offset.m_82541_().m_82490_(step)));
        }
    }

    public boolean m_26571_() {
        return target == null;
    }

    public void m_26573_() {
        target = null;
    }
}
