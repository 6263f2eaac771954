// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public abstract class Enchantment {
    public void m_7677_(LivingEntity attacker, Entity target, int level) {
    }
}
