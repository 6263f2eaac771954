// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.client.render.entity;

import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Arrow_Entity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class Phantom_Arrow_Renderer extends EntityRenderer<Phantom_Arrow_Entity> {
    public Phantom_Arrow_Renderer(EntityRendererProvider.Context context) {
        super(context);
    }

    public ResourceLocation m_5478_(Phantom_Arrow_Entity entity) {
        return null;
    }
}
