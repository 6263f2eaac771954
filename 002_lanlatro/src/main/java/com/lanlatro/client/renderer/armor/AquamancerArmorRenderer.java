package com.lanlatro.client.renderer.armor;

import com.lanlatro.client.model.AquamancerArmorModel;
import com.lanlatro.item.armor.AquamancerArmorItem;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

/**
 * Renderer for the Aquamancer armor set.
 * <p>
 * Uses GeckoLib's {@link GeoArmorRenderer} to render an animated armor model
 * for the {@link AquamancerArmorItem}. The renderer is bound to
 * {@link AquamancerArmorModel} so the client can display the item in a GUI,
 * on dropped items and, when appropriate, worn by entities.
 * </p>
 */
public class AquamancerArmorRenderer extends GeoArmorRenderer<AquamancerArmorItem> {

    /**
     * Construct the renderer and bind the model to the armor item.
     * <p>
     * The armor model and textures are referenced by {@link AquamancerArmorModel}.
     * </p>
     */
    public AquamancerArmorRenderer() {
        // Each renderer gets a new AquamancerArmorModel, and that model must match
        // AquamancerArmorItem, the item type this renderer is bound to.
        super(new AquamancerArmorModel());
    }
}
