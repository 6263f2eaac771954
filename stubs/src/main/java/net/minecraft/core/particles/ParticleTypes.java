// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/** Minecraft's particle types that the mod names, each registered under its id when the class initialises. */
public class ParticleTypes {
    private static final DeferredRegister<ParticleType<?>> TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "minecraft");

    public static final SimpleParticleType f_123744_ = register("flame", new SimpleParticleType(false));
    public static final SimpleParticleType f_123745_ = register("soul_fire_flame", new SimpleParticleType(false));
    public static final SimpleParticleType f_123750_ = register("heart", new SimpleParticleType(false));
    public static final SimpleParticleType f_123755_ = register("large_smoke", new SimpleParticleType(false));
    public static final SimpleParticleType f_123756_ = register("lava", new SimpleParticleType(false));
    public static final SimpleParticleType f_123758_ = register("note", new SimpleParticleType(false));
    public static final SimpleParticleType f_123759_ = register("poof", new SimpleParticleType(true));
    public static final SimpleParticleType f_123762_ = register("smoke", new SimpleParticleType(false));
    public static final SimpleParticleType f_123766_ = register("sweep_attack", new SimpleParticleType(true));
    public static final SimpleParticleType f_123769_ = register("splash", new SimpleParticleType(false));
    public static final SimpleParticleType f_123772_ = register("bubble_pop", new SimpleParticleType(false));
    public static final SimpleParticleType f_123777_ = register("campfire_cosy_smoke", new SimpleParticleType(true));
    public static final SimpleParticleType f_123789_ = register("reverse_portal", new SimpleParticleType(false));
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new ParticleType<BlockParticleOption>(false, null) {
        @Override
        public Codec<BlockParticleOption> m_7652_() {
            return null;
        }
    });
    public static final SimpleParticleType f_123795_ = register("bubble", new SimpleParticleType(false));
    public static final SimpleParticleType f_123797_ = register("crit", new SimpleParticleType(false));
    public static final SimpleParticleType f_123799_ = register("dragon_breath", new SimpleParticleType(false));
    public static final SimpleParticleType f_123804_ = register("falling_water", new SimpleParticleType(false));
    public static final SimpleParticleType f_123809_ = register("enchant", new SimpleParticleType(false));
    public static final SimpleParticleType f_123810_ = register("end_rod", new SimpleParticleType(false));
    public static final SimpleParticleType f_123813_ = register("explosion", new SimpleParticleType(true));
    public static final SimpleParticleType f_175828_ = register("wax_on", new SimpleParticleType(true));
    public static final SimpleParticleType f_175830_ = register("electric_spark", new SimpleParticleType(true));

    static {
        // In the registry from the start, as the game's bootstrap registers them: the register is filled at once,
        // through a bus of its own.
        IEventBus bus = new EventBus();
        TYPES.register(bus);
        bus.post(new RegisterEvent(ForgeRegistries.PARTICLE_TYPES));
    }

    private static <T extends ParticleType<?>> T register(String id, T type) {
        TYPES.register(id, () -> type);
        return type;
    }
}
