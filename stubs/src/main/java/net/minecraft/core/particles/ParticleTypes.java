// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;

/** Minecraft's particle types that the mod names (ForgeMod registers them under their ids at the start). */
public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123745_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123750_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123755_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123756_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123758_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123759_ = new SimpleParticleType(true);
    public static final SimpleParticleType f_123762_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123766_ = new SimpleParticleType(true);
    public static final SimpleParticleType f_123769_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123772_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123777_ = new SimpleParticleType(true);
    public static final SimpleParticleType f_123789_ = new SimpleParticleType(false);
    /**
     * This codec, and the dust type's below, is null here, while Minecraft's types return a
     * working codec.
     */
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<BlockParticleOption>(false, null) {
        @Override
        public Codec<BlockParticleOption> m_7652_() {
            return null;
        }
    };
    public static final SimpleParticleType f_123795_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123797_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123799_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123804_ = new SimpleParticleType(false);
    public static final ParticleType<DustParticleOptions> f_123805_ = new ParticleType<DustParticleOptions>(false, null) {
        @Override
        public Codec<DustParticleOptions> m_7652_() {
            return null;
        }
    };
    public static final SimpleParticleType f_123809_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123810_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123813_ = new SimpleParticleType(true);
    public static final SimpleParticleType f_175828_ = new SimpleParticleType(true);
    public static final SimpleParticleType f_175830_ = new SimpleParticleType(true);
}
