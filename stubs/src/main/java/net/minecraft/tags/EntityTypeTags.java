// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.tags;

import net.minecraft.world.entity.EntityType;

public final class EntityTypeTags {
    public static final TagKey<EntityType<?>> f_13121_ = null;
}
