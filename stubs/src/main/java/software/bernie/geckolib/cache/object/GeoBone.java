// Stand-in for GeckoLib: only the members this mod calls; not the real implementation.
package software.bernie.geckolib.cache.object;

import org.joml.Vector3d;

public class GeoBone {
    public Vector3d getWorldPosition() {
        return null;
    }
}
