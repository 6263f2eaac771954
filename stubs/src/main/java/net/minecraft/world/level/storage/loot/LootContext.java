// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    public boolean m_78936_(LootContextParam<?> param) {
        return false;
    }

    public <T> T m_165124_(LootContextParam<T> param) {
        return null;
    }

    public RandomSource m_230907_() {
        return null;
    }
}
