// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    double clamp(double value) {
        return value;
    }

    public String m_22087_() {
        return descriptionId;
    }

    public Attribute m_22084_(boolean syncable) {
        return this;
    }
}
