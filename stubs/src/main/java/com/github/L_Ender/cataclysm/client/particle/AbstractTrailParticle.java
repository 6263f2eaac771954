// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractTrailParticle extends TextureSheetParticle {
    public float trailA;

    public AbstractTrailParticle(ClientLevel world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, float r, float g, float b) {
        super(world, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public int sampleCount() {
        return 0;
    }

    public int sampleStep() {
        return 0;
    }

    public float getTrailHeight() {
        return 0;
    }

    public abstract ResourceLocation getTrailTexture();

    /**
     * This stub gives no render type (null), while Cataclysm's trail particle returns the one it
     * is drawn with.
     */
    public ParticleRenderType m_7556_() {
        return null;
    }
}
