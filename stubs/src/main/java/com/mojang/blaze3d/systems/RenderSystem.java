// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix3f;

public class RenderSystem {
    private static final Matrix3f inverseViewRotationMatrix = new Matrix3f();

    public static void depthMask(boolean flag) {
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void disableCull() {
    }

    public static void setShader(Supplier<ShaderInstance> shader) {
    }

    public static void blendFunc(GlStateManager.SourceFactor sourceFactor, GlStateManager.DestFactor destFactor) {
    }

    /** The identity until a frame turns the view: no frame is rendered here. */
    public static Matrix3f getInverseViewRotationMatrix() {
        return inverseViewRotationMatrix;
    }
}
