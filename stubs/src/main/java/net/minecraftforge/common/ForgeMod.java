// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.common;

import java.util.stream.Stream;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "forge");
    /** Minecraft's own entries that the mod looks up by id, registered with Forge's at the start. */
    private static final DeferredRegister<EntityType<?>> VANILLA_ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "minecraft");
    private static final DeferredRegister<MobEffect> VANILLA_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "minecraft");
    private static final DeferredRegister<Item> VANILLA_ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "minecraft");
    private static final DeferredRegister<ParticleType<?>> VANILLA_PARTICLE_TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "minecraft");

    /**
     * Forge also marks these three attributes syncable; this stub does not.
     */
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
        for (String monster : new String[] {"guardian", "elder_guardian", "warden", "phantom", "stray", "creeper", "cave_spider", "vex"}) {
            // Made with a null factory and only a category, where Minecraft's registered types
            // make the named mob.
            VANILLA_ENTITY_TYPES.register(monster, () -> new EntityType<>(null, MobCategory.MONSTER));
        }
        for (String other : new String[] {"polar_bear", "bat", "iron_golem"}) {
            VANILLA_ENTITY_TYPES.register(other, () -> new EntityType<>(null, MobCategory.MISC));
        }
        // The raiders (the mod tests them as Raider and by the minecraft:raiders tag), villagers and wandering traders.
        for (String raider : new String[] {"pillager", "vindicator", "evoker", "witch"}) {
            // Each raider type, the ravager's too, makes a bare anonymous Raider, so a test for
            // Minecraft's own class, such as Pillager or Witch, fails where in the game it holds.
            VANILLA_ENTITY_TYPES.register(raider, () -> EntityType.Builder.<Raider>m_20704_((type, level) -> new Raider(type, level) {
            }, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20712_(raider));
        }
        VANILLA_ENTITY_TYPES.register("ravager", () -> EntityType.Builder.<Raider>m_20704_((type, level) -> new Raider(type, level) {
        }, MobCategory.MONSTER).m_20699_(1.95F, 2.2F).m_20712_("ravager"));
        VANILLA_ENTITY_TYPES.register("villager", () -> EntityType.Builder.m_20704_(Villager::new, MobCategory.MISC).m_20699_(0.6F, 1.95F).m_20712_("villager"));
        VANILLA_ENTITY_TYPES.register("wandering_trader", () -> EntityType.Builder.m_20704_(WanderingTrader::new, MobCategory.MISC)
                .m_20699_(0.6F, 1.95F).m_20712_("wandering_trader"));
        ((ForgeRegistry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES).bindTag(new ResourceLocation("raiders"), Stream.of("pillager", "vindicator",
                "evoker", "ravager", "witch", "illusioner").map(ResourceLocation::new).toList());

        // Minecraft's effects that the mod names through MobEffects' fields.
        VANILLA_EFFECTS.register("slowness", () -> MobEffects.f_19597_);
        VANILLA_EFFECTS.register("fire_resistance", () -> MobEffects.f_19607_);
        VANILLA_EFFECTS.register("hunger", () -> MobEffects.f_19612_);
        VANILLA_EFFECTS.register("weakness", () -> MobEffects.f_19613_);
        VANILLA_EFFECTS.register("poison", () -> MobEffects.f_19614_);
        VANILLA_EFFECTS.register("wither", () -> MobEffects.f_19615_);
        VANILLA_EFFECTS.register("levitation", () -> MobEffects.f_19620_);
        VANILLA_EFFECTS.register("slow_falling", () -> MobEffects.f_19591_);
        // Minecraft's items that the mod names through Items' fields.
        VANILLA_ITEMS.register("pumpkin", () -> Items.f_42046_);
        VANILLA_ITEMS.register("jack_o_lantern", () -> Items.f_42055_);
        VANILLA_ITEMS.register("netherite_ingot", () -> Items.f_42418_);
        // Minecraft's six swords (its data's minecraft:swords tag holds them): 3 attack damage plus the tier's, speed -2.4.
        VANILLA_ITEMS.register("wooden_sword", () -> new SwordItem(Tiers.WOOD, 3, -2.4F, new Item.Properties()));
        VANILLA_ITEMS.register("stone_sword", () -> new SwordItem(Tiers.STONE, 3, -2.4F, new Item.Properties()));
        VANILLA_ITEMS.register("iron_sword", () -> new SwordItem(Tiers.IRON, 3, -2.4F, new Item.Properties()));
        VANILLA_ITEMS.register("golden_sword", () -> new SwordItem(Tiers.GOLD, 3, -2.4F, new Item.Properties()));
        VANILLA_ITEMS.register("diamond_sword", () -> new SwordItem(Tiers.DIAMOND, 3, -2.4F, new Item.Properties()));
        VANILLA_ITEMS.register("netherite_sword", () -> new SwordItem(Tiers.NETHERITE, 3, -2.4F, new Item.Properties()));
        // Minecraft's particle types that the mod names through ParticleTypes' fields.
        VANILLA_PARTICLE_TYPES.register("flame", () -> ParticleTypes.f_123744_);
        VANILLA_PARTICLE_TYPES.register("soul_fire_flame", () -> ParticleTypes.f_123745_);
        VANILLA_PARTICLE_TYPES.register("heart", () -> ParticleTypes.f_123750_);
        VANILLA_PARTICLE_TYPES.register("large_smoke", () -> ParticleTypes.f_123755_);
        VANILLA_PARTICLE_TYPES.register("lava", () -> ParticleTypes.f_123756_);
        VANILLA_PARTICLE_TYPES.register("note", () -> ParticleTypes.f_123758_);
        VANILLA_PARTICLE_TYPES.register("poof", () -> ParticleTypes.f_123759_);
        VANILLA_PARTICLE_TYPES.register("smoke", () -> ParticleTypes.f_123762_);
        VANILLA_PARTICLE_TYPES.register("sweep_attack", () -> ParticleTypes.f_123766_);
        VANILLA_PARTICLE_TYPES.register("splash", () -> ParticleTypes.f_123769_);
        VANILLA_PARTICLE_TYPES.register("bubble_pop", () -> ParticleTypes.f_123772_);
        VANILLA_PARTICLE_TYPES.register("campfire_cosy_smoke", () -> ParticleTypes.f_123777_);
        VANILLA_PARTICLE_TYPES.register("reverse_portal", () -> ParticleTypes.f_123789_);
        VANILLA_PARTICLE_TYPES.register("block", () -> ParticleTypes.f_123794_);
        VANILLA_PARTICLE_TYPES.register("bubble", () -> ParticleTypes.f_123795_);
        VANILLA_PARTICLE_TYPES.register("crit", () -> ParticleTypes.f_123797_);
        VANILLA_PARTICLE_TYPES.register("dragon_breath", () -> ParticleTypes.f_123799_);
        VANILLA_PARTICLE_TYPES.register("falling_water", () -> ParticleTypes.f_123804_);
        VANILLA_PARTICLE_TYPES.register("dust", () -> ParticleTypes.f_123805_);
        VANILLA_PARTICLE_TYPES.register("enchant", () -> ParticleTypes.f_123809_);
        VANILLA_PARTICLE_TYPES.register("end_rod", () -> ParticleTypes.f_123810_);
        VANILLA_PARTICLE_TYPES.register("explosion", () -> ParticleTypes.f_123813_);
        VANILLA_PARTICLE_TYPES.register("wax_on", () -> ParticleTypes.f_175828_);
        VANILLA_PARTICLE_TYPES.register("electric_spark", () -> ParticleTypes.f_175830_);
        // Speed: movement speed times 1.2 per level.
        VANILLA_EFFECTS.register("speed", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 8171462) {
        }.m_19472_(Attributes.f_22279_, "91AEAA56-376B-4498-935B-2F7F68070635", 0.2, AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    /**
     * Forge's constructor also sets up its configs, event listeners and own registries; this one
     * only attaches the five registers to the mod bus.
     */
    public ForgeMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ATTRIBUTES.register(modBus);
        VANILLA_ENTITY_TYPES.register(modBus);
        VANILLA_EFFECTS.register(modBus);
        VANILLA_ITEMS.register(modBus);
        VANILLA_PARTICLE_TYPES.register(modBus);
    }
}
