// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.registries;

import com.mojang.serialization.Codec;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.particle.FogParticleOptions;
import io.redspace.ironsspellbooks.particle.SparkParticleOptions;
import io.redspace.ironsspellbooks.particle.ZapParticleOption;
import io.redspace.ironsspellbooks.util.ParticleHelper;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.eventbus.api.IEventBus;

public class ParticleRegistry {
    private static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "irons_spellbooks");

    public static final RegistryObject<SimpleParticleType> ELECTRICITY_PARTICLE = PARTICLE_TYPES.register("electricity", () -> (SimpleParticleType) ParticleHelper.ELECTRICITY);
    public static final RegistryObject<SimpleParticleType> BLOOD_PARTICLE = PARTICLE_TYPES.register("blood", () -> (SimpleParticleType) ParticleHelper.BLOOD);
    public static final RegistryObject<SimpleParticleType> CLEANSE_PARTICLE = PARTICLE_TYPES.register("cleanse", () -> (SimpleParticleType) ParticleHelper.CLEANSE_PARTICLE);
    public static final RegistryObject<SimpleParticleType> WISP_PARTICLE = PARTICLE_TYPES.register("wisp", () -> (SimpleParticleType) ParticleHelper.WISP);
    public static final RegistryObject<ParticleType<SparkParticleOptions>> SPARK_PARTICLE = options("spark");
    public static final RegistryObject<ParticleType<BlastwaveParticleOptions>> BLASTWAVE_PARTICLE = options("blastwave");
    public static final RegistryObject<ParticleType<FogParticleOptions>> FOG_PARTICLE = options("fog");
    public static final RegistryObject<ParticleType<ZapParticleOption>> ZAP_PARTICLE = options("zap");

    /** A particle type whose options carry values of their own (no codec is read here). */
    private static <T extends ParticleOptions> RegistryObject<ParticleType<T>> options(String id) {
        return PARTICLE_TYPES.register(id, () -> new ParticleType<>(false, null) {
            @Override
            public Codec<T> m_7652_() {
                // This stub gives a null codec, while the library's types return a codec that
                // reads the options' values.
                return null;
            }
        });
    }

    public static void register(IEventBus eventBus) {
        PARTICLE_TYPES.register(eventBus);
    }
}
