// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.core.registries;

import java.util.Optional;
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

public class BuiltInRegistries {
    public static final Registry<SoundEvent> f_256894_ = empty();
    public static final Registry<MobEffect> f_256974_ = empty();
    public static final Registry<EntityType<?>> f_256780_ = empty();
    public static final Registry<Item> f_257033_ = empty();
    public static final Registry<ParticleType<?>> f_257034_ = empty();
    public static final Registry<Attribute> f_256951_ = empty();

    private static <T> Registry<T> empty() {
        return new Registry<>() {
            @Override
            public ResourceLocation m_7981_(T value) {
                return null;
            }

            @Override
            public T m_7745_(ResourceLocation id) {
                return null;
            }

            @Override
            public Optional<T> m_6612_(ResourceLocation id) {
                return Optional.empty();
            }

            @Override
            public boolean m_7804_(ResourceLocation id) {
                return false;
            }

            @Override
            public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) {
                return Optional.empty();
            }
        };
    }
}
