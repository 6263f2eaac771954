// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraftforge.registries.RegistryManager;

public class EntityType<T extends Entity> implements EntityTypeTest<Entity, T> {
    public static final EntityType<Player> f_20532_ = new EntityType<>(null, MobCategory.MISC, 0.6F, 1.8F);
    public static final EntityType<Blaze> f_20551_ = new EntityType<>(Blaze::new, MobCategory.MONSTER, 0.6F, 1.8F);
    public static final EntityType<EnderDragon> f_20565_ = new EntityType<>(EnderDragon::new, MobCategory.MONSTER, 16.0F, 8.0F);
    /**
     * These three types have width and height 0 here, so their entities' boxes are points, unlike
     * the game, where each type has its own size.
     */
    public static final EntityType<?> f_20566_ = new EntityType<>(null, MobCategory.MONSTER);
    public static final EntityType<?> f_20567_ = new EntityType<>(null, MobCategory.MONSTER);
    public static final EntityType<?> f_20521_ = new EntityType<>(null, MobCategory.MONSTER);

    private final EntityType.EntityFactory<T> factory;
    private final MobCategory category;
    final float width;
    final float height;

    public EntityType(EntityType.EntityFactory<T> factory, MobCategory category) {
        this(factory, category, 0.0F, 0.0F);
    }

    private EntityType(EntityType.EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
    }

    public T m_20615_(Level level) {
        return factory == null ? null : factory.m_20721_(this, level);
    }

    public String m_20675_() {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(this);
        return id == null ? "" : "entity." + id.m_135827_() + "." + id.m_135815_();
    }

    /** Whether the type is a member of the tag (tags as bound in the registry). */
    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return tag != null && RegistryManager.ACTIVE.getRegistry(tag.registry()).tagContains(tag.location(), this);
    }

    /**
     * A new holder on each call here, unlike the game, which keeps one per type, so comparing
     * holders by identity fails here.
     */
    public Holder.Reference<EntityType<?>> m_204041_() {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(this);
        return new Holder.Reference<>(id == null ? null : ResourceKey.m_135785_(Registries.f_256939_, id), this);
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityType.EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityType.EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> EntityType.Builder<T> m_20704_(EntityType.EntityFactory<T> factory, MobCategory category) {
            return new EntityType.Builder<>(factory, category);
        }

        public EntityType.Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * This and the next three setters record nothing here, so the built type keeps none of
         * those settings, unlike the game's builder.
         */
        public EntityType.Builder<T> m_20702_(int range) {
            return this;
        }

        public EntityType.Builder<T> m_20717_(int interval) {
            return this;
        }

        public EntityType.Builder<T> m_20716_() {
            return this;
        }

        public EntityType.Builder<T> m_20719_() {
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, width, height);
        }
    }
}
