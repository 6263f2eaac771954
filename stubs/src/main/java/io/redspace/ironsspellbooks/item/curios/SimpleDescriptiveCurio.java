// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.item.curios;

import net.minecraft.world.item.Item;

public class SimpleDescriptiveCurio extends Item {
    public SimpleDescriptiveCurio(Item.Properties properties, String slotIdentifier) {
        super(properties);
    }
}
