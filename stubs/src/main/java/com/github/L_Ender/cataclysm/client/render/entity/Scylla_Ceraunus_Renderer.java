// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.client.render.entity;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla.Scylla_Ceraunus_Entity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public class Scylla_Ceraunus_Renderer extends EntityRenderer<Scylla_Ceraunus_Entity> {
    public Scylla_Ceraunus_Renderer(EntityRendererProvider.Context context) {
        super(context);
    }

    public static void renderChainCube(Vec3 chainVector, PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
    }

    /**
     * This stub gives no texture (null), while Cataclysm's renderer returns the texture it draws
     * with.
     */
    public ResourceLocation m_5478_(Scylla_Ceraunus_Entity entity) {
        return null;
    }
}
