// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.multiplayer;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    public RecipeManager m_7465_() {
        return null;
    }
}
