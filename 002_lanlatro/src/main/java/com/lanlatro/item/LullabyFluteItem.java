/*
 * Defines a flute staff that comes preloaded with one spell and gives main-hand bonuses. When a
 * stack has no spell container yet, initializeSpellContainer builds one with a single slot holding
 * COMFORTING_LULLABY. m_7167_ rebuilds the main-hand map from the constructor's 4.0 and -2.4 and
 * adds a mana regen bonus. A sound spell power bonus is added only when SoundCompat supplies that
 * attribute. Bonus modifiers get their UUIDs from the modifier helper's prefixed keys.
 */
package com.lanlatro.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.lanlatro.compat.SoundCompat;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.IPresetSpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import io.redspace.ironsspellbooks.item.weapons.StaffItem;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

public class LullabyFluteItem extends StaffItem implements IPresetSpellContainer {

    public LullabyFluteItem(Properties properties) {
        super(properties, 4.0D, -2.4D, Map.of());
    }

    @Override
    public void initializeSpellContainer(ItemStack stack) {
        // The early return leaves a stack that already holds spells untouched, so repeated calls
        // never reset or duplicate the preset spell.
        if (stack == null || ISpellContainer.isSpellContainer(stack)) {
            return;
        }

        // The created container is immutable, so a mutable copy is taken to add the spell and then
        // converted back before storing it on the stack.
        ISpellContainerMutable container = ISpellContainer.create(1, true, false).mutableCopy();
        // The preset spell fills index 0, the container's only slot, at level 4.
        container.addSpellAtIndex(ModSpells.COMFORTING_LULLABY.get(), 4, 0, true);
        ISpellContainer.set(stack, container.toImmutable());
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot != EquipmentSlot.MAINHAND) {
            return super.m_7167_(slot);
        }

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(Attributes.f_22281_, new AttributeModifier(f_41374_, "Weapon modifier", 4.0D, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22283_, new AttributeModifier(f_41375_, "Weapon modifier", -2.4D, AttributeModifier.Operation.ADDITION));
        // When no sound spell power attribute is available, this step adds nothing and the map
        // still holds the weapon and mana regen entries.
        SoundCompat.getSoundSpellPowerAttribute().ifPresent(attribute ->
                builder.put(attribute, modifier("lullaby_flute:sound", 0.15D, AttributeModifier.Operation.MULTIPLY_BASE)));
        // Its UUID hashes lanlatro:lullaby_flute:mana_regen, while the modifier's name stays
        // lullaby_flute:mana_regen.
        builder.put(AttributeRegistry.MANA_REGEN.get(), modifier("lullaby_flute:mana_regen", 0.1D, AttributeModifier.Operation.MULTIPLY_BASE));
        return builder.build();
    }

    /**
     * The UUID hashes the key with a lanlatro: prefix, while the modifier name is the bare
     * key. For example, lullaby_flute:sound hashes as lanlatro:lullaby_flute:sound.
     */
    private static AttributeModifier modifier(String key, double amount, AttributeModifier.Operation operation) {
        return new AttributeModifier(UUID.nameUUIDFromBytes(("lanlatro:" + key).getBytes(StandardCharsets.UTF_8)), key, amount, operation);
    }

}
