/*
 * With probability chance, adds a spell scroll for spell_id to loot from the entity whose id
 * equals entity_id. CODEC feeds the constructor, which clamps the level and the chance. doApply
 * checks the entity and then rolls the chance. It then resolves the spell through SpellRegistry
 * and writes it into a new scroll at a level capped by the spell's maximum.
 */
package com.lanlatro.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.lanlatro.registries.ModLootModifiers;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

public class SpellScrollLootModifier extends LootModifier {
    /**
     * spell_level defaults to 1 and chance to 1.0 when absent; the getters encode the clamped
     * values, not the raw input.
     */
    public static final Codec<SpellScrollLootModifier> CODEC = RecordCodecBuilder.create(inst -> codecStart(inst)
            .and(ResourceLocation.f_135803_.fieldOf("entity_id").forGetter(m -> m.entityId))
            .and(ResourceLocation.f_135803_.fieldOf("spell_id").forGetter(m -> m.spellId))
            .and(Codec.INT.optionalFieldOf("spell_level", 1).forGetter(m -> m.spellLevel))
            .and(Codec.FLOAT.optionalFieldOf("chance", 1.0F).forGetter(m -> m.chance))
            .apply(inst, SpellScrollLootModifier::new));

    private final ResourceLocation entityId;
    private final ResourceLocation spellId;
    private final int spellLevel;
    private final float chance;

    public SpellScrollLootModifier(LootItemCondition[] conditions, ResourceLocation entityId, ResourceLocation spellId, int spellLevel, float chance) {
        super(conditions);
        this.entityId = entityId;
        this.spellId = spellId;
        // Examples: spell_level 0 becomes 1, chance -0.5 becomes 0 and chance 1.7 becomes 1.
        this.spellLevel = Math.max(1, spellLevel);
        this.chance = Math.max(0.0F, Math.min(1.0F, chance));
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // Only the f_81455_ parameter is needed, because nothing else from the context is read
        // besides the random source.
        if (!context.m_78936_(LootContextParams.f_81455_)) {
            return generatedLoot;
        }

        Entity entity = context.m_165124_(LootContextParams.f_81455_);
        if (!entity.m_6095_().m_204041_().m_205785_().m_135782_().equals(entityId)) {
            return generatedLoot;
        }

        // The scroll is skipped when the draw is at or above chance: with chance 0.25, a draw of
        // 0.3 adds nothing and a draw of 0.1 adds a scroll.
        if (context.m_230907_().m_188501_() >= this.chance) {
            return generatedLoot;
        }

        AbstractSpell spell = SpellRegistry.getSpell(spellId);
        // An id that SpellRegistry resolves to its none spell adds nothing, and the chance roll
        // has already been spent.
        if (spell == SpellRegistry.none()) {
            return generatedLoot;
        }

        ItemStack scroll = new ItemStack(ItemRegistry.SCROLL.get());
        // The level is capped by the spell: spell_level 5 on a spell whose getMaxLevel is 3 writes
        // level 3.
        ISpellContainer.createScrollContainer(spell, Math.min(this.spellLevel, spell.getMaxLevel()), scroll);
        generatedLoot.add(scroll);
        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        // Returns the codec registered in ModLootModifiers instead of the CODEC field.
        return ModLootModifiers.SPELL_SCROLL.get();
    }
}
