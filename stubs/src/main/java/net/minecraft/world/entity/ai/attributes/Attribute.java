// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
    }

    public String m_22087_() {
        return descriptionId;
    }

    public Attribute m_22084_(boolean syncable) {
        return this;
    }
}
