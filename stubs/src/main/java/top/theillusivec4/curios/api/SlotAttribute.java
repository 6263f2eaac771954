// Stand-in for Curios: only the members this mod calls; not the real implementation.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.ai.attributes.Attribute;

public class SlotAttribute extends Attribute {
    private final String identifier;

    private SlotAttribute(String identifier) {
        super(identifier, 0.0D);
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
