// Stand-in for GeckoLib: only the members this mod calls; not the real implementation.
package software.bernie.geckolib.renderer;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.world.item.Item;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/**
 * Passes a null dispatcher and model set here, where GeckoLib passes the game's own.
 */
public class GeoItemRenderer<T extends Item & GeoAnimatable> extends BlockEntityWithoutLevelRenderer {
    public GeoItemRenderer(GeoModel<T> model) {
        super((BlockEntityRenderDispatcher) null, (EntityModelSet) null);
    }

    public GeoItemRenderer<T> useAlternateGuiLighting() {
        return this;
    }
}
