// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.item;

import net.minecraft.world.item.Item;

public class Scroll extends Item {
    public Scroll() {
        super(new Item.Properties());
    }
}
