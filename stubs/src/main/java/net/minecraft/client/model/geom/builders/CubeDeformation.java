// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    public CubeDeformation(float grow) {
    }
}
