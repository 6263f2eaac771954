// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

/**
 * Picks no sprite and gives 0 for each UV, unlike Minecraft, which takes them from the sprite.
 */
public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public void m_108335_(SpriteSet sprites) {
    }

    public void m_108339_(SpriteSet sprites) {
    }

    @Override
    protected float m_5970_() {
        return 0.0F;
    }

    @Override
    protected float m_5952_() {
        return 0.0F;
    }

    @Override
    protected float m_5950_() {
        return 0.0F;
    }

    @Override
    protected float m_5951_() {
        return 0.0F;
    }
}
