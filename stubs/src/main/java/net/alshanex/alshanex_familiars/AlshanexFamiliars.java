// Stand-in for the familiars mods: only the members this mod calls; not the real implementation.
package net.alshanex.alshanex_familiars;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * What this mod looks up from it by id: the sleepy effect, the harp and healing sounds, the note and harp
 * particles, and the Explosion Melody spell (a sound school spell, with the school from familiarslib).
 */
@Mod("alshanex_familiars")
public class AlshanexFamiliars {
    /**
     * The static block queues suppliers for a harmful effect, two sound events, three particle
     * types and an instant-cast spell with a maximum level of 5 in familiarslib's sound school;
     * the constructor then binds each of the four deferred registers to the mod event bus, which
     * creates the entries during registration.
     */
    private static final String MODID = "alshanex_familiars";
    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, MODID);
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MODID);
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, MODID);
    private static final DeferredRegister<AbstractSpell> SPELLS = DeferredRegister.create(SpellRegistry.SPELL_REGISTRY_KEY, MODID);

    static {
        EFFECTS.register("sleepy", () -> new MobEffect(MobEffectCategory.HARMFUL, 0) {
        });
        for (String sound : new String[] {"harp_wave", "healing_aura"}) {
            SOUNDS.register(sound, () -> SoundEvent.m_262824_(new ResourceLocation(MODID, sound)));
        }
        for (String particle : new String[] {"black_note", "harp_explosion", "musical_note"}) {
            PARTICLES.register(particle, () -> new SimpleParticleType(false));
        }
        SPELLS.register("explosion_melody", () -> new AbstractSpell() {
            private final DefaultConfig config = new DefaultConfig().setSchoolResource(new ResourceLocation("familiarslib", "sound")).setMaxLevel(5).build();

            @Override
            public ResourceLocation getSpellResource() {
                return new ResourceLocation(MODID, "explosion_melody");
            }

            @Override
            public DefaultConfig getDefaultConfig() {
                return config;
            }

            @Override
            public CastType getCastType() {
                return CastType.INSTANT;
            }
        });
    }

    public AlshanexFamiliars() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        EFFECTS.register(modEventBus);
        SOUNDS.register(modEventBus);
        PARTICLES.register(modEventBus);
        SPELLS.register(modEventBus);
    }
}
