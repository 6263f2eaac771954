// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    TagKey<DamageType> f_268415_ = null;
    TagKey<DamageType> f_268490_ = null;
    TagKey<DamageType> f_268524_ = null;
    TagKey<DamageType> f_268549_ = null;
    TagKey<DamageType> f_268745_ = null;
}
