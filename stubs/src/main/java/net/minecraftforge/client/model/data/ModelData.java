// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
