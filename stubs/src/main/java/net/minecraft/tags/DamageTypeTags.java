// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    /** minecraft:is_explosion. */
    TagKey<DamageType> f_268415_ = create("is_explosion");
    /** minecraft:bypasses_armor. */
    TagKey<DamageType> f_268490_ = create("bypasses_armor");
    /** minecraft:is_projectile. */
    TagKey<DamageType> f_268524_ = create("is_projectile");
    /** minecraft:is_fall. */
    TagKey<DamageType> f_268549_ = create("is_fall");
    /** minecraft:is_fire. */
    TagKey<DamageType> f_268745_ = create("is_fire");

    private static TagKey<DamageType> create(String name) {
        return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(name));
    }
}
