package com.lanlatro.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Smoke puff tinted by its options. It keeps the spawn speed, rises gently, swells and fades out,
 * and stays lit so the element colour reads in the dark.
 */
@OnlyIn(Dist.CLIENT)
public class ElementalFierySmokeParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float baseSize;

    protected ElementalFierySmokeParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
                                          ElementalFierySmokeParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites = sprites;
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
        this.f_172258_ = 0.94f;
        this.f_107219_ = false;
        // Each puff varies its tint by up to 10% darker, so a cloud of them is not flat.
        float shade = 0.9f + this.f_107223_.m_188501_() * 0.1f;
        this.f_107227_ = Mth.m_14036_(options.r, 0.0f, 1.0f) * shade;
        this.f_107228_ = Mth.m_14036_(options.g, 0.0f, 1.0f) * shade;
        this.f_107229_ = Mth.m_14036_(options.b, 0.0f, 1.0f) * shade;
        this.f_107230_ = 0.85f;
        // Scale 1 gives 0.25 to 0.35; a zero or negative scale is floored at 0.05.
        this.baseSize = Math.max(0.05f, options.scale) * (0.25f + this.f_107223_.m_188501_() * 0.1f);
        this.f_107663_ = this.baseSize;
        // 20 to 31 ticks, longer for larger puffs.
        this.f_107225_ = (int) ((20 + this.f_107223_.m_188503_(12)) * Math.max(1.0f, options.scale));
        this.f_107231_ = this.f_107223_.m_188501_() * 6.2831855f;
        this.f_107204_ = this.f_107231_;
        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        // Slight lift every tick, then damping on all axes.
        this.f_107216_ += 0.002D;
        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
        this.f_107215_ *= this.f_172258_;
        this.f_107216_ *= this.f_172258_;
        this.f_107217_ *= this.f_172258_;
        this.m_108339_(this.sprites);

        float progress = (float) this.f_107224_ / (float) this.f_107225_;
        // Swells to twice its base size; alpha falls from 0.85 to 0.
        this.f_107663_ = this.baseSize * (1.0f + progress);
        this.f_107230_ = 0.85f * (1.0f - progress);
    }

    @Override
    public int m_6355_(float partialTick) {
        return 15728880;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static class Provider implements ParticleProvider<ElementalFierySmokeParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(ElementalFierySmokeParticleOptions options, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new ElementalFierySmokeParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, options, this.sprites);
        }
    }
}
