// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private EnumSet<Goal.Flag> flags = EnumSet.noneOf(Goal.Flag.class);

    public abstract boolean m_8036_();

    public boolean m_8045_() {
        return m_8036_();
    }

    public void m_8056_() {
    }

    public void m_8041_() {
    }

    public void m_8037_() {
    }

    public void m_7021_(EnumSet<Goal.Flag> flags) {
        this.flags = EnumSet.copyOf(flags);
    }

    EnumSet<Goal.Flag> flags() {
        return flags;
    }

    public enum Flag {
        MOVE,
        TARGET
    }
}
