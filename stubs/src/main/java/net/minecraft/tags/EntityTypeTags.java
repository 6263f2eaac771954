// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class EntityTypeTags {
    /** minecraft:raiders (its members are bound with Minecraft's types, see ForgeMod). */
    public static final TagKey<EntityType<?>> f_13121_ = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("raiders"));
}
