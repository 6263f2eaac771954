// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Drowned;

public class DrownedRenderer extends MobRenderer<Drowned, HumanoidModel<Drowned>> {
    public DrownedRenderer(EntityRendererProvider.Context context) {
        super(context, null, 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(Drowned entity) {
        return null;
    }
}
