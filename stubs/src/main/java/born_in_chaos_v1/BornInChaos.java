// Stand-in for Born in Chaos: only the members this mod calls; not the real implementation.
package born_in_chaos_v1;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * What this mod looks up from it by id: the effects its effect re-balance rewrites (each with the attribute
 * modifiers the re-balance removes), the infernal flame effect, the staffs and the dark metal ingot, the fire
 * particles and the mobs its spellbook progression defaults name (no stand-in class: none spawns).
 */
@Mod("born_in_chaos_v1")
public class BornInChaos {
    private static final String MODID = "born_in_chaos_v1";
    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, MODID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, MODID);
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);

    static {
        for (String rampage : new String[] {"light_rampage", "medium_rampage", "strong_rampage", "furious_rampage", "rampant_rampage"}) {
            effect(rampage, MobEffectCategory.BENEFICIAL, Attributes.f_22279_, 0.1, Attributes.f_22281_, 1.0);
        }
        effect("rabbit_agility", MobEffectCategory.BENEFICIAL, Attributes.f_22279_, 0.3, Attributes.f_22281_, -0.2);
        effect("predators_desire", MobEffectCategory.BENEFICIAL, Attributes.f_22279_, 0.2);
        effect("stone_persistence", MobEffectCategory.BENEFICIAL, Attributes.f_22284_, 4.0);
        effect("stimulation", MobEffectCategory.BENEFICIAL, Attributes.f_22279_, 0.15, Attributes.f_22283_, 0.1);
        effect("obsession", MobEffectCategory.BENEFICIAL, Attributes.f_22284_, 2.0, Attributes.f_22285_, 1.0, Attributes.f_22281_, 1.0,
                Attributes.f_22283_, 0.1, Attributes.f_22276_, 0.1, Attributes.f_22279_, 0.1);
        effect("infernal_flame", MobEffectCategory.HARMFUL);
        for (String item : new String[] {"pumpkinstaffa", "bonescaller_staff", "staff_of_magic_arrows", "soulbane", "dark_metal_ingot"}) {
            // Each staff here is a plain Item with default properties, so using it does nothing,
            // unlike Born in Chaos, where the staffs act when used.
            ITEMS.register(item, () -> new Item(new Item.Properties()));
        }
        for (String particle : new String[] {"anim_fire", "infernal_surge", "soul_fire"}) {
            PARTICLES.register(particle, () -> new SimpleParticleType(false));
        }
        for (String mob : new String[] {"bloody_gadfly", "lifestealer_true_form", "missionary_raider", "phantom_creeper_copy"}) {
            ENTITY_TYPES.register(mob, () -> new EntityType<>(null, MobCategory.MONSTER));
        }
    }

    public BornInChaos() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        EFFECTS.register(modEventBus);
        ITEMS.register(modEventBus);
        PARTICLES.register(modEventBus);
        ENTITY_TYPES.register(modEventBus);
    }

    /** An effect with one modifier per (attribute, amount) pair: amounts of attack damage and armor add, others multiply the base. */
    private static void effect(String name, MobEffectCategory category, Object... modifiers) {
        EFFECTS.register(name, () -> {
            MobEffect effect = new MobEffect(category, 0) {
            };
            for (int i = 0; i < modifiers.length; i += 2) {
                Attribute attribute = (Attribute) modifiers[i];
                boolean flat = attribute == Attributes.f_22281_ || attribute == Attributes.f_22284_ || attribute == Attributes.f_22285_;
                String uuid = UUID.nameUUIDFromBytes((MODID + ":" + name + "/" + i).getBytes(StandardCharsets.UTF_8)).toString();
                effect.m_19472_(attribute, uuid, (Double) modifiers[i + 1],
                        flat ? AttributeModifier.Operation.ADDITION : AttributeModifier.Operation.MULTIPLY_BASE);
            }
            return effect;
        });
    }
}
