// Stand-in for GeckoLib: only the members this mod calls; not the real implementation.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoItem extends GeoAnimatable {
    static void registerSyncedAnimatable(GeoAnimatable animatable) {
    }

    default boolean isPerspectiveAware() {
        return false;
    }
}
