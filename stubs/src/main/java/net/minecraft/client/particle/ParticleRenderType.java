// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;
import net.minecraft.client.renderer.texture.TextureManager;

/**
 * Both constants' begin and end steps do nothing here, unlike Minecraft, which sets up render
 * state for them.
 */
public interface ParticleRenderType {
    ParticleRenderType f_107431_ = new ParticleRenderType() {
        @Override
        public void m_6505_(BufferBuilder builder, TextureManager textureManager) {
        }

        @Override
        public void m_6294_(Tesselator tesselator) {
        }
    };
    ParticleRenderType f_107432_ = new ParticleRenderType() {
        @Override
        public void m_6505_(BufferBuilder builder, TextureManager textureManager) {
        }

        @Override
        public void m_6294_(Tesselator tesselator) {
        }
    };

    void m_6505_(BufferBuilder builder, TextureManager textureManager);

    void m_6294_(Tesselator tesselator);
}
