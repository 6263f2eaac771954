/*
 * Renders blazes with the vanilla blaze model and animation but a texture fixed when the renderer
 * is built, so one class can serve several blaze variants.
 */
package com.lanlatro.client.renderer;

import net.minecraft.client.renderer.entity.BlazeRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Blaze;

public class ElementalBlazeRenderer extends BlazeRenderer {
    private final ResourceLocation texture;

    public ElementalBlazeRenderer(EntityRendererProvider.Context context, ResourceLocation texture) {
        super(context);
        this.texture = texture;
    }

    @Override
    public ResourceLocation m_5478_(Blaze entity) {
        return this.texture;
    }
}
