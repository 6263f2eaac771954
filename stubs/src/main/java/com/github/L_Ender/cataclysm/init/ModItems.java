// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.init;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/** The items this mod names by id: {@code cataclysm:the_incinerator} (the bundled equipment preset). */
public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "cataclysm");

    static {
        ITEMS.register("the_incinerator", () -> new Item(new Item.Properties().m_41487_(1)));
    }
}
