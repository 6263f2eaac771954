package com.lanlatro.client.renderer.armor;

import com.lanlatro.client.model.AbyssiumArmorModel;
import com.lanlatro.item.armor.AbyssiumArmorItem;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

/**
 * Renderer for the Abyssium Armor item.
 * <p>
 * This renderer uses GeckoLib's GeoArmorRenderer to render the animated armor model
 * for the Abyssium set. It binds the corresponding model class ({@link AbyssiumArmorModel})
 * to the armor item ({@link AbyssiumArmorItem}) during rendering.
 * </p>
 *
 * <p>
 * This class allows the client to display the armor with custom animations,
 * textures, and model properties when worn by the player or displayed in GUIs.
 * </p>
 *
 * <ul>
 *   <li>Extends {@link GeoArmorRenderer} for GeckoLib integration</li>
 *   <li>Associates {@link AbyssiumArmorItem} with {@link AbyssiumArmorModel}</li>
 * </ul>
 */
public class AbyssiumArmorRenderer extends GeoArmorRenderer<AbyssiumArmorItem> {

    /**
     * Constructs a new {@link AbyssiumArmorRenderer} and binds the armor model.
     * <p>
     * The model is instantiated with {@link AbyssiumArmorModel} to handle geometry
     * and animations for the armor.
     * </p>
     */
    public AbyssiumArmorRenderer() {
        // The model passed here must describe the same armor as AbyssiumArmorItem, the item type
        // this renderer is bound to. Each renderer gets its own model instance, and GeckoLib draws
        // only what that model supplies.
        super(new AbyssiumArmorModel());
    }

}
