package com.lanlatro.client.renderer.armor;

import com.lanlatro.client.model.CeraniumArmorModel;
import com.lanlatro.item.armor.CeraniumArmorItem;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

/**
 * Renderer for Ceranium Armor.
 * <p>
 * Uses GeckoLib to render the armor model and handle animations when worn
 * or displayed in the GUI.
 * </p>
 *
 * <p>Important points:</p>
 * <ul>
 *     <li>Extends {@link GeoArmorRenderer} specialized for {@link CeraniumArmorItem}.</li>
 *     <li>Associates the armor item with its corresponding model
 *     ({@link CeraniumArmorModel}).</li>
 * </ul>
 *
 * <p>
 * Allows displaying the armor with animations and visual effects
 * when worn by players or entities in the game.
 * </p>
 */
public class CeraniumArmorRenderer extends GeoArmorRenderer<CeraniumArmorItem> {

    /**
     * Creates a new instance of the Ceranium armor renderer.
     * <p>
     * Links the armor model and prepares the renderer to handle
     * geometry, textures, and animations defined for the item.
     * </p>
     */
    public CeraniumArmorRenderer() {
        // The renderer is typed to CeraniumArmorItem, so this model's geometry, textures and
        // animations must belong to that item. Each renderer builds its own model instance.
        super(new CeraniumArmorModel());
    }

}
