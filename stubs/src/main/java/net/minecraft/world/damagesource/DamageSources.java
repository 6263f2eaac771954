// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource m_269333_(LivingEntity attacker) {
        return null;
    }

    public DamageSource m_269387_() {
        return null;
    }

    public DamageSource m_269425_() {
        return null;
    }

    public DamageSource m_269548_() {
        return null;
    }
}
