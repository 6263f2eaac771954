// Stand-in for GeckoLib: only the members this mod calls; not the real implementation.
package software.bernie.geckolib;

public class GeckoLib {
    public static void initialize() {
    }
}
