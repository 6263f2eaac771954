// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
    private double range = -1.0;
    private Predicate<LivingEntity> selector;

    /** Conditions for a target to fight. */
    public static TargetingConditions m_148352_() {
        return new TargetingConditions();
    }

    /** The target must be within this range of the source. */
    public TargetingConditions m_26883_(double range) {
        this.range = range;
        return this;
    }

    /** The target must pass this selector. */
    public TargetingConditions m_26888_(Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    /**
     * Whether the target meets the conditions for the source (none: any source): a living, non-spectator target other
     * than the source, one the source can fight and is not allied to, within the range of the source, passing the selector.
     */
    public boolean m_26885_(LivingEntity source, LivingEntity target) {
        if (source == target || !target.m_6084_() || target.m_5833_()) {
            return false;
        }
        if (selector != null && !selector.test(target)) {
            return false;
        }
        if (source != null) {
            if (!source.m_6779_(target) || source.m_7307_(target)) {
                return false;
            }
            if (range > 0.0 && source.m_20280_(target) > range * range) {
                return false;
            }
        }
        return true;
    }
}
