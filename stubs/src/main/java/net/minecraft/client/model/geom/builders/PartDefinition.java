// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose pose) {
        return new PartDefinition();
    }
}
