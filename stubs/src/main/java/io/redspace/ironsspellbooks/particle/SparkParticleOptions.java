// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.particle;

import com.mojang.serialization.Codec;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import org.joml.Vector3f;

public class SparkParticleOptions implements ParticleOptions {
    /** Iron's spark particle type, registered as irons_spellbooks:spark. */
    private static final DeferredRegister<ParticleType<?>> TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "irons_spellbooks");
    private static final ParticleType<SparkParticleOptions> TYPE = new ParticleType<>(false, null) {
        @Override
        public Codec<SparkParticleOptions> m_7652_() {
            return null;
        }
    };

    static {
        // Registered when the class initialises: the register is filled at once, through a bus of its own.
        TYPES.register("spark", () -> TYPE);
        IEventBus bus = new EventBus();
        TYPES.register(bus);
        bus.post(new RegisterEvent(ForgeRegistries.PARTICLE_TYPES));
    }

    public SparkParticleOptions(float red, float green, float blue) {
    }

    public SparkParticleOptions(Vector3f color) {
    }

    @Override
    public ParticleType<?> m_6012_() {
        return TYPE;
    }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
    }

    @Override
    public String m_5942_() {
        return "";
    }
}
