package com.lanlatro.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/**
 * Keys only: nothing is registered here, so each name must match a damage type under the
 * lanlatro namespace.
 */
public final class ModDamageTypes {
    public static final ResourceKey<DamageType> AQUA_MAGIC = register("aqua_magic");
    public static final ResourceKey<DamageType> FIRE_DAMAGE = register("fire_damage");
    public static final ResourceKey<DamageType> ICE_DAMAGE = register("ice_damage");

    private ModDamageTypes() {
    }

    /**
     * Builds a key in the damage type registry from the fixed namespace and the given path.
     */
    private static ResourceKey<DamageType> register(String path) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("lanlatro", path));
    }

}
