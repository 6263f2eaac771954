// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public class LootContextParams {
    public static final LootContextParam<Entity> f_81455_ = null;
    public static final LootContextParam<DamageSource> f_81457_ = null;
}
