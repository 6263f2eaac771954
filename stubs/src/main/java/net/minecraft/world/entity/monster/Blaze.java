// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Blaze extends Monster {
    public Blaze(EntityType<? extends Blaze> type, Level level) {
        super(type, level);
    }

    /** The blaze's own fall: while falling off the ground it keeps 60% of its downward speed each pass. */
    @Override
    public void m_8107_() {
        if (!m_20096_() && m_20184_().f_82480_ < 0.0D) {
            m_20256_(m_20184_().m_82542_(1.0D, 0.6D, 1.0D));
        }
        super.m_8107_();
    }

    public static AttributeSupplier.Builder m_32238_() {
        return Monster.m_33035_().m_22268_(Attributes.f_22281_, 6.0).m_22268_(Attributes.f_22279_, 0.23).m_22268_(Attributes.f_22277_, 48.0);
    }
}
