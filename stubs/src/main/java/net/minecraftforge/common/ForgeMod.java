// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.common;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "forge");
    /** Minecraft's own entries that the mod looks up by id, registered with Forge's at the start. */
    private static final DeferredRegister<EntityType<?>> VANILLA_ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "minecraft");
    private static final DeferredRegister<MobEffect> VANILLA_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "minecraft");

    public static final RegistryObject<Attribute> SWIM_SPEED = ATTRIBUTES.register("swim_speed", () -> new RangedAttribute("forge.swim_speed", 1.0D, 0.0D, 1024.0D));
    public static final RegistryObject<Attribute> BLOCK_REACH = ATTRIBUTES.register("block_reach", () -> new RangedAttribute("forge.block_reach", 4.5D, 0.0D, 1024.0D));
    public static final RegistryObject<Attribute> ENTITY_REACH = ATTRIBUTES.register("entity_reach", () -> new RangedAttribute("forge.entity_reach", 3.0D, 0.0D, 1024.0D));

    static {
        // The types the mod names through EntityType's fields.
        VANILLA_ENTITY_TYPES.register("player", () -> EntityType.f_20532_);
        VANILLA_ENTITY_TYPES.register("blaze", () -> EntityType.f_20551_);
        VANILLA_ENTITY_TYPES.register("ender_dragon", () -> EntityType.f_20565_);
        VANILLA_ENTITY_TYPES.register("enderman", () -> EntityType.f_20566_);
        VANILLA_ENTITY_TYPES.register("endermite", () -> EntityType.f_20567_);
        VANILLA_ENTITY_TYPES.register("shulker", () -> EntityType.f_20521_);
        // The mobs named by id in the spellbook progression defaults and the shipped loot modifiers.
        VANILLA_ENTITY_TYPES.register("zombie", () -> EntityType.Builder.m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20712_("zombie"));
        for (String monster : new String[] {"guardian", "elder_guardian", "warden", "phantom", "pillager", "vindicator",
                "evoker", "ravager", "stray", "creeper", "cave_spider", "witch", "vex"}) {
            VANILLA_ENTITY_TYPES.register(monster, () -> new EntityType<>(null, MobCategory.MONSTER));
        }
        for (String other : new String[] {"polar_bear", "bat", "iron_golem"}) {
            VANILLA_ENTITY_TYPES.register(other, () -> new EntityType<>(null, MobCategory.MISC));
        }

        // Speed: movement speed times 1.2 per level.
        VANILLA_EFFECTS.register("speed", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 8171462) {
        }.m_19472_(Attributes.f_22279_, "91AEAA56-376B-4498-935B-2F7F68070635", 0.2, AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    public ForgeMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ATTRIBUTES.register(modBus);
        VANILLA_ENTITY_TYPES.register(modBus);
        VANILLA_EFFECTS.register(modBus);
    }
}
