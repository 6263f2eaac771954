package com.lanlatro.client.renderer.armor;

import com.lanlatro.client.model.DarkMetalBattlemageArmorModel;
import com.lanlatro.item.armor.DarkMetalBattlemageArmorItem;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

/**
 * Renderer for Dark Metal Battlemage Armor.
 * <p>
 * This renderer uses GeckoLib's {@link GeoArmorRenderer} to render the
 * animated armor model for the Dark Metal Battlemage set.
 * It associates {@link DarkMetalBattlemageArmorItem} with
 * {@link DarkMetalBattlemageArmorModel} so the client can display
 * the item in GUIs, on dropped entities, and on worn players.
 * </p>
 *
 * <p>
 * The model and textures are fully defined in the corresponding
 * {@link DarkMetalBattlemageArmorModel} class and associated GeckoLib assets.
 * </p>
 *
 * <ul>
 *     <li>Extends {@link GeoArmorRenderer} for GeckoLib integration.</li>
 *     <li>Configures the rendering for full Dark Metal Battlemage armor sets.</li>
 * </ul>
 *
 * @see DarkMetalBattlemageArmorItem
 * @see DarkMetalBattlemageArmorModel
 * @see GeoArmorRenderer
 */
public class DarkMetalBattlemageArmorRenderer extends GeoArmorRenderer<DarkMetalBattlemageArmorItem> {

    /**
     * Creates a new renderer instance for Dark Metal Battlemage Armor.
     * <p>
     * Associates the armor model with the renderer, preparing it
     * to display the armor correctly on entities or in the GUI.
     * </p>
     */
    public DarkMetalBattlemageArmorRenderer() {
        // Each renderer gets its own DarkMetalBattlemageArmorModel. Its assets must match
        // DarkMetalBattlemageArmorItem, because the generic parameter binds this renderer to that
        // item type alone.
        super(new DarkMetalBattlemageArmorModel());
    }
}
