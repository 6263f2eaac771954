// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.RegistryManager;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    /** A source whose direct entity (a projectile) differs from the entity that caused it (its shooter). */
    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.causingEntity = causingEntity;
        this.directEntity = directEntity;
    }

    public Entity m_7639_() {
        return causingEntity;
    }

    public Entity m_7640_() {
        return directEntity;
    }

    /** Whether the source's damage type is a member of the tag, as the loaded tags bind it. */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return type != null && type.m_203543_()
                .map(key -> RegistryManager.ACTIVE.getRegistry(tag.registry()).tagContains(tag.location(), key.m_135782_()))
                .orElse(false);
    }

    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type != null && type.m_203543_().map(key::equals).orElse(false);
    }
}
