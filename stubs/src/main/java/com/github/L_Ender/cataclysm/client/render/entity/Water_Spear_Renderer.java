// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.client.render.entity;

import com.github.L_Ender.cataclysm.entity.projectile.Water_Spear_Entity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class Water_Spear_Renderer extends EntityRenderer<Water_Spear_Entity> {
    public Water_Spear_Renderer(EntityRendererProvider.Context context) {
        super(context);
    }

    public ResourceLocation m_5478_(Water_Spear_Entity entity) {
        return null;
    }
}
