// Stand-in for Magic from the East: only the members this mod calls; not the real implementation.
package iss_magicfromtheeast;

import io.redspace.ironsspellbooks.api.attribute.MagicPercentAttribute;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * What this mod looks up from it by id: the spirit and symmetry schools and their power attributes, the soul
 * breaker item, the jade shatter particle and the spirit cast sounds.
 */
@Mod("iss_magicfromtheeast")
public class MagicFromTheEast {
    private static final String MODID = "iss_magicfromtheeast";
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, MODID);
    private static final DeferredRegister<SchoolType> SCHOOLS = DeferredRegister.create(SchoolRegistry.SCHOOL_REGISTRY_KEY, MODID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, MODID);
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MODID);

    static {
        school("spirit");
        school("symmetry");
        ITEMS.register("soul_breaker", () -> new Item(new Item.Properties()));
        PARTICLES.register("jade_shatter", () -> new SimpleParticleType(false));
        for (String sound : new String[] {"cast.generic.spirit", "cast.generic.soul_cast"}) {
            SOUNDS.register(sound, () -> SoundEvent.m_262824_(new ResourceLocation(MODID, sound)));
        }
    }

    public MagicFromTheEast() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ATTRIBUTES.register(modEventBus);
        SCHOOLS.register(modEventBus);
        ITEMS.register(modEventBus);
        PARTICLES.register(modEventBus);
        SOUNDS.register(modEventBus);
    }

    private static void school(String name) {
        RegistryObject<Attribute> power = ATTRIBUTES.register(name + "_spell_power",
                () -> new MagicPercentAttribute("attribute." + MODID + "." + name + "_spell_power", 1.0, 0.0, Double.MAX_VALUE));
        // The focus tag and the last three arguments are null in this stub, while the real mod
        // gives each of its schools these values.
        SCHOOLS.register(name, () -> new SchoolType(new ResourceLocation(MODID, name), null, Component.m_237115_("school." + MODID + "." + name),
                power, null, null, null));
    }
}
