package com.lanlatro.client.renderer.item;

import com.lanlatro.client.model.BookStaffGeoModel;
import com.lanlatro.item.AbstractAnimatedGrimoireItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Renderer for {@link AbstractAnimatedGrimoireItem} instances.
 * <p>
 * Uses GeckoLib's GeoItemRenderer to display the staff model with animations and effects.
 * </p>
 */
public class BookStaffRenderer extends GeoItemRenderer<AbstractAnimatedGrimoireItem> {
	/**
	 * Creates a new renderer using {@link BookStaffGeoModel}.
	 */
	public BookStaffRenderer() {
		super(new BookStaffGeoModel());

		// In GUI slots the staff is drawn with GeckoLib's alternate lighting instead of the
		// default lighting.
		useAlternateGuiLighting();
	}
}
