// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.common.loot;

import com.mojang.datafixers.Products;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.Map;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootModifier implements IGlobalLootModifier {
    private static final MapCodec<LootItemCondition[]> CONDITIONS = new MapCodec<>() {
        @Override
        public <T> DataResult<LootItemCondition[]> decode(DynamicOps<T> ops, T input) {
            // Any "conditions" value decodes to an empty array in this stub, so every modifier
            // applies with no condition to pass, unlike Forge, which decodes the listed loot
            // conditions.
            return ops.get(input, "conditions").map(value -> new LootItemCondition[0]);
        }

        @Override
        public <T> DataResult<Map<T, T>> encode(LootItemCondition[] input, DynamicOps<T> ops, Map<T, T> map) {
            // Encoding writes no conditions field here, unlike Forge.
            return DataResult.success(map);
        }
    };

    protected final LootItemCondition[] conditions;

    protected LootModifier(LootItemCondition[] conditionsIn) {
        this.conditions = conditionsIn;
    }

    protected static <T extends LootModifier> Products.P1<RecordCodecBuilder.Mu<T>, LootItemCondition[]> codecStart(RecordCodecBuilder.Instance<T> instance) {
        return new Products.P1<>(CONDITIONS.forGetter(lm -> lm.conditions));
    }

    /** The modifier's own change, when every condition holds for the context. */
    @Override
    public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) {
                return generatedLoot;
            }
        }
        return doApply(generatedLoot, context);
    }

    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
