// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.model.geom.builders;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition();

    public PartDefinition m_171576_() {
        return this.root;
    }
}
