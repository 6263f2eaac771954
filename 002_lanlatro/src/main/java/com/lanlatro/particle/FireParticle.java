package com.lanlatro.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Plain fire counterpart of SoulFireParticle: a full-bright flame that drifts up slowly and picks
 * its frame from the fire sprite set by age.
 */
@OnlyIn(Dist.CLIENT)
public class FireParticle extends TextureSheetParticle {

    /**
     * Wraps the sprite set in a new provider on every call.
     */
    public static FireParticleProvider provider(SpriteSet spriteSet) {
        return new FireParticleProvider(spriteSet);
    }

    private final SpriteSet spriteSet;

    protected FireParticle(ClientLevel world, double x, double y, double z, double vx, double vy, double vz, SpriteSet spriteSet) {
        super(world, x, y, z);

        this.spriteSet = spriteSet;

        this.m_107250_(0.5f, 0.5f);
        // f_107663_ is multiplied, so the result is 1.5 times whatever the super constructor left
        // there.
        this.f_107663_ *= 1.5f;
        // 15 ticks give or take 5; Math.max keeps it at 1 or more.
        this.f_107225_ = Math.max(1, 15 + (this.f_107223_.m_188503_(10) - 5));

        // Negative gravity makes the flame rise.
        this.f_107226_ = -0.2f;
        this.f_107219_ = false;

        // Incoming speeds are cut to a tenth, so a provider speed of 0.4 becomes 0.04.
        this.f_107215_ = vx * 0.1;
        this.f_107216_ = vy * 0.1;
        this.f_107217_ = vz * 0.1;

        this.m_108339_(spriteSet);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // The frame follows the age, so the flame plays its sprite sequence once over its life.
        this.m_108339_(this.spriteSet);
    }

    @Override
    public int m_6355_(float partialTicks) {
        return 15728880;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107432_;
    }

    /**
     * typeIn is ignored, and every particle shares this provider's sprite set.
     */
    public static class FireParticleProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;

        public FireParticleProvider(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public Particle m_6966_(SimpleParticleType typeIn, ClientLevel worldIn, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new FireParticle(worldIn, x, y, z, xSpeed, ySpeed, zSpeed, this.spriteSet);
        }
    }
}
