// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final Map<LootContextParam<?>, Object> params;
    private final RandomSource random;

    public LootContext(Map<LootContextParam<?>, Object> params, RandomSource random) {
        this.params = new HashMap<>(params);
        this.random = random;
    }

    public boolean m_78936_(LootContextParam<?> param) {
        return params.containsKey(param);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_165124_(LootContextParam<T> param) {
        return (T) params.get(param);
    }

    public RandomSource m_230907_() {
        return random;
    }
}
