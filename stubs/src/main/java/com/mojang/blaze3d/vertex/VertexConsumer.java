// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface VertexConsumer {
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer m_5601_(float x, float y, float z);

    void m_5752_();

    /**
     * Each of these defaults returns this and drops its input; Minecraft's converts or transforms
     * the values and passes them on to the abstract setters.
     */
    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return this;
    }

    default VertexConsumer m_85969_(int packedLight) {
        return this;
    }

    default VertexConsumer m_86008_(int packedOverlay) {
        return this;
    }

    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        return this;
    }

    default VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        return this;
    }
}
