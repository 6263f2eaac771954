// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.LivingEntity;

public class EnchantmentHelper {
    public static void m_44823_(LivingEntity target, LivingEntity attacker) {
    }
}
