// Stand-in for Legendary Monsters: only the members this mod calls; not the real implementation.
package net.miauczel.legendary_monsters.util;

import net.minecraft.world.entity.LivingEntity;

public class ParticleUtils {
    public static void controlledSmashParticles(LivingEntity entity, float xOffset, float yOffset, float zOffset, float radius, float height) {
    }
}
