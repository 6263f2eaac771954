// Stand-in for GeckoLib: only the members this mod calls; not the real implementation.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE
}
