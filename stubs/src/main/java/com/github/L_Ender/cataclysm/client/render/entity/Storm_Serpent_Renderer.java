// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.client.render.entity;

import com.github.L_Ender.cataclysm.entity.projectile.Storm_Serpent_Entity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class Storm_Serpent_Renderer extends EntityRenderer<Storm_Serpent_Entity> {
    public Storm_Serpent_Renderer(EntityRendererProvider.Context context) {
        super(context);
    }

    public ResourceLocation m_5478_(Storm_Serpent_Entity entity) {
        return null;
    }
}
