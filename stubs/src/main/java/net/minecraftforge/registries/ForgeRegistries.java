// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.world.BiomeModifier;

/**
 * The registries here start empty apart from the attributes added below, whereas Forge's hold
 * every vanilla entry.
 */
public class ForgeRegistries {
    /**
     * A registry made with a null key, like this one, is never matched by
     * RegistryManager.getRegistry. So DeferredRegister.create with the vanilla key gets a separate
     * registry, whereas in Forge both reach the same one.
     */
    public static final IForgeRegistry<Attribute> ATTRIBUTES = RegistryManager.ACTIVE.create("minecraft:attribute", null);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = RegistryManager.ACTIVE.create("minecraft:sound_event", null);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = RegistryManager.ACTIVE.create("minecraft:mob_effect", Registries.f_256929_);
    public static final IForgeRegistry<Block> BLOCKS = RegistryManager.ACTIVE.create("minecraft:block", null);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = RegistryManager.ACTIVE.create("minecraft:entity_type", Registries.f_256939_);
    public static final IForgeRegistry<Item> ITEMS = RegistryManager.ACTIVE.create("minecraft:item", Registries.f_256913_);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = RegistryManager.ACTIVE.create("minecraft:particle_type", null);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = RegistryManager.ACTIVE.create("minecraft:block_entity_type", null);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = RegistryManager.ACTIVE.create("minecraft:menu", null);
    public static final IForgeRegistry<RecipeType<?>> RECIPE_TYPES = RegistryManager.ACTIVE.create("minecraft:recipe_type", null);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = RegistryManager.ACTIVE.create("minecraft:recipe_serializer", null);

    static {
        // Minecraft's own attributes are in the registry from the start, under the ids their description ids carry.
        for (Attribute attribute : new Attribute[] {Attributes.f_22276_, Attributes.f_22277_, Attributes.f_22278_, Attributes.f_22279_,
                Attributes.f_22281_, Attributes.f_22282_, Attributes.f_22283_, Attributes.f_22284_, Attributes.f_22285_}) {
            ((ForgeRegistry<Attribute>) ATTRIBUTES).register(new ResourceLocation(attribute.m_22087_().substring("attribute.name.".length())), attribute);
        }
    }

    static void init() {
    }

    public static final class Keys {
        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS = ResourceKey.m_135788_(new ResourceLocation("forge", "global_loot_modifier_serializers"));
        public static final ResourceKey<Registry<Codec<? extends BiomeModifier>>> BIOME_MODIFIER_SERIALIZERS = ResourceKey.m_135788_(new ResourceLocation("forge", "biome_modifier_serializers"));
    }
}
