// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    private final RegistryAccess registries;

    public DamageSources(RegistryAccess registries) {
        this.registries = registries;
    }

    public DamageSource m_269333_(LivingEntity attacker) {
        return source("mob_attack", attacker);
    }

    public DamageSource m_269387_() {
        return source("on_fire", null);
    }

    public DamageSource m_269425_() {
        return source("magic", null);
    }

    public DamageSource m_269548_() {
        return source("lightning_bolt", null);
    }

    /** An arrow's hit: the arrow the direct entity, its shooter the cause. */
    public DamageSource m_269418_(Entity arrow, Entity shooter) {
        return source("arrow", arrow, shooter);
    }

    private DamageSource source(String id, Entity entity) {
        return source(id, entity, entity);
    }

    private DamageSource source(String id, Entity directEntity, Entity causingEntity) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", id));
        // A type missing from the registries, or no registries at all, gives a generic fallback
        // type here, unlike the game, which fails on a missing type.
        Holder<DamageType> holder = registries == null ? null
                : registries.m_6632_(Registries.f_268580_).flatMap(registry -> registry.m_203636_(key)).orElse(null);
        return new DamageSource(holder != null ? holder : new Holder.Reference<>(key, new DamageType()), directEntity, causingEntity);
    }
}
