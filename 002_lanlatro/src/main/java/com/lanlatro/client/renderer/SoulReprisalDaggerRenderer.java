/*
 * Reuses ThrownPhantomDaggerRenderer and only swaps its texture. Entities whose getRed() is true
 * get the red phantom dagger texture, and all others get the normal one.
 */
package com.lanlatro.client.renderer;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile.ThrownPhantomDaggerEntity;
import net.miauczel.legendary_monsters.entity.ProjectileEntityRenderer.ThrownPhantomDaggerRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class SoulReprisalDaggerRenderer extends ThrownPhantomDaggerRenderer {
    /**
     * Both textures are built with ResourceLocation.m_214293_ in the legendary_monsters namespace,
     * not the lanlatro one.
     */
    private static final ResourceLocation NORMAL_TEXTURE = ResourceLocation.m_214293_("legendary_monsters", "textures/entity/posessed_paladin/phantom_dagger.png");
    private static final ResourceLocation RED_TEXTURE = ResourceLocation.m_214293_("legendary_monsters", "textures/entity/posessed_paladin/phantom_dagger_red.png");

    public SoulReprisalDaggerRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    public ResourceLocation getTextureLocation(ThrownPhantomDaggerEntity entity) {
        return entity.getRed() ? RED_TEXTURE : NORMAL_TEXTURE;
    }

    /**
     * Overrides the inherited texture lookup, which the parent types to
     * ThrownPhantomDaggerEntity.
     */
    @Override
    public ResourceLocation m_5478_(ThrownPhantomDaggerEntity entity) {
        return this.getTextureLocation(entity);
    }
}
