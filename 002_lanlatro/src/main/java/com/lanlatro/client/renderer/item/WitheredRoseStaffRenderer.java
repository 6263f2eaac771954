package com.lanlatro.client.renderer.item;

import com.lanlatro.client.model.WitheredRoseStaffGeoModel;
import com.lanlatro.item.WitheredRoseStaffItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Renderer for {@link WitheredRoseStaffItem} instances.
 * <p>
 * Uses GeckoLib's GeoItemRenderer to display the staff model with animations and effects.
 * </p>
 */
public class WitheredRoseStaffRenderer extends GeoItemRenderer<WitheredRoseStaffItem> {
    /**
     * Creates a new renderer using {@link WitheredRoseStaffGeoModel}.
     */
    public WitheredRoseStaffRenderer() {
        super(new WitheredRoseStaffGeoModel());

        // When the staff is drawn in GUI slots, it uses GeckoLib's alternate lighting instead of
        // the default lighting.
        useAlternateGuiLighting();
    }
}
