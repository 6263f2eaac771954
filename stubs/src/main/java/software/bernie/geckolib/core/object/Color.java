// Stand-in for GeckoLib: only the members this mod calls; not the real implementation.
package software.bernie.geckolib.core.object;

public class Color {
    public static Color ofRGBA(float red, float green, float blue, float alpha) {
        return null;
    }
}
