// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.core.registries;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public class BuiltInRegistries {
    public static final Registry<SoundEvent> f_256894_ = forge(() -> ForgeRegistries.SOUND_EVENTS);
    public static final Registry<MobEffect> f_256974_ = forge(() -> ForgeRegistries.MOB_EFFECTS);
    public static final Registry<EntityType<?>> f_256780_ = forge(() -> ForgeRegistries.ENTITY_TYPES);
    public static final Registry<Item> f_257033_ = forge(() -> ForgeRegistries.ITEMS);
    public static final Registry<ParticleType<?>> f_257034_ = forge(() -> ForgeRegistries.PARTICLE_TYPES);
    public static final Registry<Attribute> f_256951_ = forge(() -> ForgeRegistries.ATTRIBUTES);

    private static <T> Registry<T> forge(Supplier<IForgeRegistry<T>> registry) {
        return new Registry<>() {
            private final Map<ResourceKey<T>, Holder.Reference<T>> holders = new ConcurrentHashMap<>();

            @Override
            public ResourceLocation m_7981_(T value) {
                return registry.get().getKey(value);
            }

            @Override
            public T m_7745_(ResourceLocation id) {
                return registry.get().getValue(id);
            }

            @Override
            public Optional<T> m_6612_(ResourceLocation id) {
                return Optional.ofNullable(m_7745_(id));
            }

            @Override
            public boolean m_7804_(ResourceLocation id) {
                return registry.get().containsKey(id);
            }

            @Override
            public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) {
                T value = m_7745_(key.m_135782_());
                // Holders are made on the first lookup of a key and then cached, unlike Minecraft,
                // whose registry creates each holder when the entry is registered.
                return value == null ? Optional.empty() : Optional.of(holders.computeIfAbsent(key, k -> new Holder.Reference<>(k, value)));
            }
        };
    }
}
