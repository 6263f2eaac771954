// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = null;
    public static final SimpleParticleType f_123745_ = null;
    public static final SimpleParticleType f_123750_ = null;
    public static final SimpleParticleType f_123755_ = null;
    public static final SimpleParticleType f_123756_ = null;
    public static final SimpleParticleType f_123758_ = null;
    public static final SimpleParticleType f_123759_ = null;
    public static final SimpleParticleType f_123762_ = null;
    public static final SimpleParticleType f_123766_ = null;
    public static final SimpleParticleType f_123769_ = null;
    public static final SimpleParticleType f_123772_ = null;
    public static final SimpleParticleType f_123777_ = null;
    public static final SimpleParticleType f_123789_ = null;
    public static final ParticleType<BlockParticleOption> f_123794_ = null;
    public static final SimpleParticleType f_123795_ = null;
    public static final SimpleParticleType f_123797_ = null;
    public static final SimpleParticleType f_123799_ = null;
    public static final SimpleParticleType f_123804_ = null;
    public static final SimpleParticleType f_123809_ = null;
    public static final SimpleParticleType f_123810_ = null;
    public static final SimpleParticleType f_123813_ = null;
    public static final SimpleParticleType f_175828_ = null;
    public static final SimpleParticleType f_175830_ = null;
}
