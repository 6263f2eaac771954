/*
 * Declares the mod's particle types in a Forge deferred register under the lanlatro namespace.
 * Plain types carry no data, while typed types take an options class that supplies both a
 * deserializer and a codec. Every entry is only a supplier until register is called with the mod
 * event bus. Forge then builds each type during its registry event, and the RegistryObject fields
 * can give their value only after that has happened.
 */
package com.lanlatro.registries;

import com.mojang.serialization.Codec;
import com.lanlatro.particle.BloodSlashParticleOptions;
import com.lanlatro.particle.CustomStormParticleOptions;
import com.lanlatro.particle.ElementalFierySmokeParticleOptions;
import com.lanlatro.particle.FireVortexParticleOptions;
import com.lanlatro.particle.LightningCutParticleOptions;
import com.lanlatro.particle.OrbitingWaterParticleOptions;
import com.lanlatro.particle.StableZapParticleOptions;
import com.lanlatro.particle.WitheredRoseVortexParticleOptions;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModParticles {

    /**
     * Every id below lands under the lanlatro namespace, so "fire" becomes lanlatro:fire
     * and never clashes with a vanilla path. Renaming an id also renames the particle definition
     * file the client looks for.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "lanlatro");

// Registrando um SimpleParticleType
public static final RegistryObject<SimpleParticleType> SUBMERGED_HIT_SPLASH = PARTICLE_TYPES.register("submerged_hit_splash", () -> new SimpleParticleType(true));

/**
 * The true passed to this constructor, as in the splash entry above and the three explode entries
 * that follow, is the vanilla override-limiter flag. Particles of these types are added on the
 * client even past the usual distance cut-off and when the player has reduced particles, so large
 * effects such as explosions stay visible.
 */
public static final RegistryObject<SimpleParticleType> INFERNAL_FIRE_EXPLODE = PARTICLE_TYPES.register("infernal_fire_explode", () -> new SimpleParticleType(true));

public static final RegistryObject<SimpleParticleType> FIRE_ORB_SMALL_EXPLODE = PARTICLE_TYPES.register("fire_orb_small_explode", () -> new SimpleParticleType(true));

public static final RegistryObject<SimpleParticleType> SOUL_FIRE_ORB_SMALL_EXPLODE = PARTICLE_TYPES.register("soul_fire_orb_small_explode", () -> new SimpleParticleType(true));

public static final RegistryObject<SimpleParticleType> INFERNAL_FIRE_ORB_SMALL_EXPLODE = PARTICLE_TYPES.register("infernal_fire_orb_small_explode", () -> new SimpleParticleType(true));

/**
 * From here on the plain types pass false, so the client's limiter may drop them at a distance or
 * under a reduced particle setting, just as it does for vanilla flames and drips.
 */
public static final RegistryObject<SimpleParticleType> INFERNAL_FIRE_FLAME = PARTICLE_TYPES.register("infernal_fire_flame", () -> new SimpleParticleType(false));

public static final RegistryObject<SimpleParticleType> SOUL_FIRE_FLAME_JET = PARTICLE_TYPES.register("soul_fire_flame_jet", () -> new SimpleParticleType(false));

public static final RegistryObject<SimpleParticleType> INFERNAL_FIRE_FLAME_JET = PARTICLE_TYPES.register("infernal_fire_flame_jet", () -> new SimpleParticleType(false));

public static final RegistryObject<SimpleParticleType> SOUL_FIRE_LAVA = PARTICLE_TYPES.register("soul_fire_lava", () -> new SimpleParticleType(false));

public static final RegistryObject<SimpleParticleType> INFERNAL_FIRE_LAVA = PARTICLE_TYPES.register("infernal_fire_lava", () -> new SimpleParticleType(false));


public static final RegistryObject<SimpleParticleType> FIRE = PARTICLE_TYPES.register("fire", () -> new SimpleParticleType(false));

public static final RegistryObject<SimpleParticleType> SOUL_FIRE = PARTICLE_TYPES.register("soul_fire", () -> new SimpleParticleType(false));

public static final RegistryObject<SimpleParticleType> WITHERED_ROSE_PETAL = PARTICLE_TYPES.register("withered_rose_petal", () -> new SimpleParticleType(false));

/**
 * A SimpleParticleType is its own options object, so spawning one passes the type itself and
 * carries no extra data. Any per-spawn variation, such as the difference between the anim and
 * surge pair, has to come from position and speed arguments or from the client provider.
 */
public static final RegistryObject<SimpleParticleType> FLAME_ANIM_FIRE = PARTICLE_TYPES.register("flame_anim_fire", () -> new SimpleParticleType(false));
public static final RegistryObject<SimpleParticleType> FLAME_SURGE = PARTICLE_TYPES.register("flame_surge", () -> new SimpleParticleType(false));

public static final RegistryObject<SimpleParticleType> SOUL_FLAME_ANIM_FIRE = PARTICLE_TYPES.register("soul_flame_anim_fire", () -> new SimpleParticleType(false));
public static final RegistryObject<SimpleParticleType> SOUL_SURGE = PARTICLE_TYPES.register("soul_surge", () -> new SimpleParticleType(false));

public static final RegistryObject<SimpleParticleType> INFERNAL_FIRE_FLAME_ANIM = PARTICLE_TYPES.register("infernal_fire_flame_anim", () -> new SimpleParticleType(false));

public static final RegistryObject<SimpleParticleType> ENDER_RIFT = PARTICLE_TYPES.register("ender_rift", () -> new SimpleParticleType(false));

public static final RegistryObject<SimpleParticleType> INVERTED_WATER_DROPLET = PARTICLE_TYPES.register("inverted_water_droplet", () -> new SimpleParticleType(false));

// Registrando um ParticleType com parâmetros
public static final RegistryObject<ParticleType<ElementalFierySmokeParticleOptions>> ELEMENTAL_FIERY_SMOKE = PARTICLE_TYPES.register("elemental_fiery_smoke",
        () -> new ParticleType<ElementalFierySmokeParticleOptions>(true, ElementalFierySmokeParticleOptions.DESERIALIZER) {
            // ParticleType is abstract over this one method, so each typed entry is an anonymous
            // subclass that returns the options class's CODEC. The DESERIALIZER goes to the
            // constructor instead, and it reads the options from command text and network buffers.
            // The generic argument, the deserializer and the codec must all name the same options
            // class.
            @Override
            public Codec<ElementalFierySmokeParticleOptions> m_7652_() {
                return ElementalFierySmokeParticleOptions.CODEC;
            }
        });


    /**
     * The fire, soul fire and infernal vortex entries share FireVortexParticleOptions along with
     * its deserializer and codec, and differ only by registry id. Code that tells them apart, such
     * as the client provider for each one, has to key on the particle type, because the options
     * are identical.
     */
    public static final RegistryObject<ParticleType<FireVortexParticleOptions>> FIRE_VORTEX_PARTICLE = PARTICLE_TYPES.register("fire_vortex_particle",
            () -> new ParticleType<FireVortexParticleOptions>(false, FireVortexParticleOptions.DESERIALIZER) {
                @Override
                public Codec<FireVortexParticleOptions> m_7652_() {
                    return FireVortexParticleOptions.CODEC;
                }
            });


    public static final RegistryObject<ParticleType<FireVortexParticleOptions>> SOUL_FIRE_VORTEX_PARTICLE = PARTICLE_TYPES.register("soul_fire_vortex_particle",
            () -> new ParticleType<FireVortexParticleOptions>(false, FireVortexParticleOptions.DESERIALIZER) {
                @Override
                public Codec<FireVortexParticleOptions> m_7652_() {
                    return FireVortexParticleOptions.CODEC;
                }
            });


    public static final RegistryObject<ParticleType<FireVortexParticleOptions>> INFERNAL_FIRE_VORTEX_PARTICLE = PARTICLE_TYPES.register("infernal_fire_vortex_particle",
            () -> new ParticleType<FireVortexParticleOptions>(false, FireVortexParticleOptions.DESERIALIZER) {
                @Override
                public Codec<FireVortexParticleOptions> m_7652_() {
                    return FireVortexParticleOptions.CODEC;
                }
            });


    /**
     * The elemental smoke entry above is the only typed one that sets the limiter override. This
     * entry and every typed one after it pass false, so they can be culled like ordinary
     * particles.
     */
    public static final RegistryObject<ParticleType<BloodSlashParticleOptions>> BLOOD_SLASH_PARTICLE  = PARTICLE_TYPES.register("blood_slash_particle",
            () -> new ParticleType<BloodSlashParticleOptions>(false, BloodSlashParticleOptions.DESERIALIZER) {
                @Override
                public Codec<BloodSlashParticleOptions> m_7652_() {
                    return BloodSlashParticleOptions.CODEC;
                }
            });

    public static final RegistryObject<ParticleType<LightningCutParticleOptions>> LIGHTNING_CUT_PARTICLE = PARTICLE_TYPES.register("lightning_cut_particle",
            () -> new ParticleType<LightningCutParticleOptions>(false, LightningCutParticleOptions.DESERIALIZER) {
                @Override
                public Codec<LightningCutParticleOptions> m_7652_() {
                    return LightningCutParticleOptions.CODEC;
                }
            });


    public static final RegistryObject<ParticleType<StableZapParticleOptions>> STABLE_ZAP = PARTICLE_TYPES.register("stable_zap",
            () -> new ParticleType<StableZapParticleOptions>(false, StableZapParticleOptions.DESERIALIZER) {
                @Override
                public Codec<StableZapParticleOptions> m_7652_() {
                    return StableZapParticleOptions.CODEC;
                }
            });


    public static final RegistryObject<ParticleType<CustomStormParticleOptions>> CUSTOM_STORM_PARTICLE  = PARTICLE_TYPES.register("custom_storm_particle",
            () -> new ParticleType<CustomStormParticleOptions>(false, CustomStormParticleOptions.DESERIALIZER) {
                @Override
                public Codec<CustomStormParticleOptions> m_7652_() {
                    return CustomStormParticleOptions.CODEC;
                }
            });


    /**
     * Adding a typed particle follows the same shape as this entry. The options class needs a
     * DESERIALIZER and a CODEC, and its particle definition file must match the id. If the generic
     * type does not match the options class, the code fails to compile rather than misbehaving at
     * runtime.
     */
    public static final RegistryObject<ParticleType<OrbitingWaterParticleOptions>> ORBITING_WATER_PARTICLE = PARTICLE_TYPES.register("orbiting_water_particle",
            () -> new ParticleType<OrbitingWaterParticleOptions>(false, OrbitingWaterParticleOptions.DESERIALIZER) {
                @Override
                public Codec<OrbitingWaterParticleOptions> m_7652_() {
                    return OrbitingWaterParticleOptions.CODEC;
                }
            });


    public static final RegistryObject<ParticleType<WitheredRoseVortexParticleOptions>> WITHERED_ROSE_VORTEX_PARTICLE = PARTICLE_TYPES.register("withered_rose_vortex_particle",
            () -> new ParticleType<WitheredRoseVortexParticleOptions>(false, WitheredRoseVortexParticleOptions.DESERIALIZER) {
                @Override
                public Codec<WitheredRoseVortexParticleOptions> m_7652_() {
                    return WitheredRoseVortexParticleOptions.CODEC;
                }
            });



    // Método para registrar as partículas durante a fase de inicialização
    public static void register(IEventBus eventBus) {
        // Hooks the deferred register to the mod event bus, so it should be called while the mod
        // is being constructed, before the registry events fire. If it is never called, none of
        // the types above exist, and calling get on any RegistryObject field throws.
        PARTICLE_TYPES.register(eventBus);
    }
}
