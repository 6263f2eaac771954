// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface ClampedItemPropertyFunction {
    float m_142187_(ItemStack stack, ClientLevel level, LivingEntity entity, int seed);
}
