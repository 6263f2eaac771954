/*
 * Adds one stack of a configured item to generated loot when the looted entity's id, read through
 * the m_6095_ chain, equals the configured entity_id. CODEC decodes the conditions, entity_id,
 * item and the optional min_count and max_count into the constructor. The constructor turns those
 * into a fixed, valid count range. On each loot roll doApply checks the entity and then picks a
 * count from that range.
 */
package com.lanlatro.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

public class EntityItemLootModifier extends LootModifier {
    public static final Codec<EntityItemLootModifier> CODEC = RecordCodecBuilder.create(inst -> codecStart(inst)
            .and(ResourceLocation.f_135803_.fieldOf("entity_id").forGetter(m -> m.entityId))
            .and(ItemStack.f_41582_.fieldOf("item").forGetter(m -> m.item))
            .and(Codec.INT.optionalFieldOf("min_count").forGetter(m -> m.hasCustomCountRange ? Optional.of(m.minCount) : Optional.empty()))
            .and(Codec.INT.optionalFieldOf("max_count").forGetter(m -> m.hasCustomCountRange ? Optional.of(m.maxCount) : Optional.empty()))
            .apply(inst, EntityItemLootModifier::new));

    private final ResourceLocation entityId;
    private final ItemStack item;
    private final int minCount;
    private final int maxCount;
    /**
     * Records whether either count field was supplied; only CODEC reads it.
     */
    private final boolean hasCustomCountRange;

    public EntityItemLootModifier(LootItemCondition[] conditions, ResourceLocation entityId, ItemStack item, Optional<Integer> minCount, Optional<Integer> maxCount) {
        super(conditions);
        this.entityId = entityId;
        this.item = item;

        // Example: no counts given and m_41613_ returns 3 gives min 3 and max 3. min_count 0 gives
        // min 1. min_count 5 with max_count 2 raises max to 5.
        int defaultCount = Math.max(1, item.m_41613_());
        int resolvedMinCount = Math.max(1, minCount.orElse(defaultCount));
        int resolvedMaxCount = Math.max(1, maxCount.orElse(resolvedMinCount));
        if (resolvedMaxCount < resolvedMinCount) {
            resolvedMaxCount = resolvedMinCount;
        }

        this.minCount = resolvedMinCount;
        this.maxCount = resolvedMaxCount;
        this.hasCustomCountRange = minCount.isPresent() || maxCount.isPresent();
    }

    @NotNull
    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // Both the f_81457_ and f_81455_ parameters must be present; if either is missing, the
        // loot is returned unchanged.
        if (!context.m_78936_(LootContextParams.f_81457_) || !context.m_78936_(LootContextParams.f_81455_)) {
            return generatedLoot;
        }
        Entity entity = context.m_165124_(LootContextParams.f_81455_);
        if (entity.m_6095_().m_204041_().m_205785_().m_135782_().equals(entityId)) {
            ItemStack result = item.m_41777_();
            // Equal bounds skip the random draw and use the fixed count.
            if (this.minCount == this.maxCount) {
                result.m_41764_(this.minCount);
            } else {
                // The bound passed is max - min + 1 and min is added back, so a 2..4 range passes
                // 3.
                int randomAmount = context.m_230907_().m_188503_(this.maxCount - this.minCount + 1) + this.minCount;
                result.m_41764_(randomAmount);
            }
            generatedLoot.add(result);
        }
        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
