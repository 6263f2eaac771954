// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.HashMap;
import java.util.Map;
import org.joml.Quaternionf;

public final class ModelPart {
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;

    private final Map<String, ModelPart> children = new HashMap<>();

    public ModelPart m_171324_(String name) {
        return children.computeIfAbsent(name, child -> new ModelPart());
    }

    /** Turns the pose by this part's rotation (about z, then y, then x); the part's offset is not modelled here. */
    public void m_104299_(PoseStack poseStack) {
        if (this.f_104203_ != 0.0F || this.f_104204_ != 0.0F || this.f_104205_ != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(this.f_104205_, this.f_104204_, this.f_104203_));
        }
    }

    public void m_104306_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
    }

    public void m_233569_() {
    }
}
