/*
 * Sword whose use method m_7203_ flips a per-stack active flag stored under ACTIVE_KEY, and whose
 * mainhand stats follow that flag. The use method reads the flag with isActive, writes the inverse
 * with setActive, and plays a sound whose pitch tells the two states apart. m_7167_ returns no
 * modifiers for the mainhand slot. applyMainhandAttributes, given an ItemAttributeModifierEvent,
 * rebuilds damage, speed, reach and an optional spell-power modifier from the constructor values
 * and the current flag.
 */
package com.lanlatro.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.ItemAttributeModifierEvent;

public class ToggleableSpellbladeItem extends SwordItem {
    private static final String ACTIVE_KEY = "SaberActive";
    // Mainhand modifiers are supplied by applyMainhandAttributes instead.
    private static final Multimap<Attribute, AttributeModifier> EMPTY_MAINHAND = ImmutableMultimap.of();

    /**
     * Used when isActive is true, with inactiveAttackDamage used otherwise; both are totals, and
     * applyMainhandAttributes subtracts 1.0 from them to get the modifier.
     */
    private final double activeAttackDamage;
    private final double inactiveAttackDamage;
    private final double attackSpeed;
    private final double entityInteractionRange;
    private final Attribute spellPowerAttribute;
    /**
     * Shared by the reach and spell-power modifiers, which differ only in name: the reach modifier
     * uses attributeName with _range appended.
     */
    private final UUID attributeUuid;
    private final String attributeName;
    private final double spellPowerAmount;

    public ToggleableSpellbladeItem(
            Tier tier,
            double activeAttackDamage,
            double inactiveAttackDamage,
            double attackSpeed,
            double entityInteractionRange,
            Item.Properties properties,
            Attribute spellPowerAttribute,
            UUID attributeUuid,
            String attributeName,
            double spellPowerAmount) {
        // SwordItem gets zero damage and speed because m_7167_ discards its mainhand modifiers and
        // applyMainhandAttributes supplies the real values.
        super(tier, 0, 0.0F, properties);
        this.activeAttackDamage = activeAttackDamage;
        this.inactiveAttackDamage = inactiveAttackDamage;
        this.attackSpeed = attackSpeed;
        this.entityInteractionRange = entityInteractionRange;
        this.spellPowerAttribute = spellPowerAttribute;
        this.attributeUuid = attributeUuid;
        this.attributeName = attributeName;
        this.spellPowerAmount = spellPowerAmount;
    }

    public static boolean isActive(ItemStack stack) {
        // The null check comes before m_128471_, so a null from m_41783_ yields false instead of a
        // NullPointerException.
        return stack.m_41782_() && stack.m_41783_() != null && stack.m_41783_().m_128471_(ACTIVE_KEY);
    }

    public static void setActive(ItemStack stack, boolean active) {
        if (active) {
            stack.m_41784_().m_128379_(ACTIVE_KEY, true);
            return;
        }
        // Setting false does nothing when the stack fails these checks; after m_128473_ is called
        // with ACTIVE_KEY, m_41751_ receives null when m_128456_ reports true.
        if (stack.m_41782_() && stack.m_41783_() != null) {
            stack.m_41783_().m_128473_(ACTIVE_KEY);
            if (stack.m_41783_().m_128456_()) {
                stack.m_41751_(null);
            }
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The new state is always the inverse of the stored one, so each call alternates; the same
        // boolean picks the sound and a pitch of 1.15 for on or 0.9 for off, at volume 0.8.
        boolean newActive = !isActive(stack);
        setActive(stack, newActive);

        SoundEvent sound = newActive ? SoundEvents.f_11736_ : SoundEvents.f_11738_;
        level.m_6263_(
                player,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                sound,
                SoundSource.PLAYERS,
                0.8F,
                newActive ? 1.15F : 0.9F);

        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return false;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Only the mainhand slot is emptied; every other slot keeps SwordItem's modifiers.
        return slot == EquipmentSlot.MAINHAND ? EMPTY_MAINHAND : super.m_7167_(slot);
    }

    public void applyMainhandAttributes(ItemAttributeModifierEvent event) {
        // The event's slot is not checked here, so callers must pass only mainhand events.
        // Example: activeAttackDamage 10 with the flag set gives a damage modifier of 9.0.
        double attackDamage = isActive(event.getItemStack()) ? activeAttackDamage : inactiveAttackDamage;
        // Modifiers already on these attributes are removed first, so the ones added below replace
        // them instead of stacking.
        event.removeAttribute(Attributes.f_22281_);
        event.removeAttribute(Attributes.f_22283_);
        event.removeAttribute(ForgeMod.ENTITY_REACH.get());
        if (spellPowerAttribute != null) {
            event.removeAttribute(spellPowerAttribute);
        }
        event.addModifier(
                Attributes.f_22281_,
                new AttributeModifier(f_41374_, "Weapon modifier", attackDamage - 1.0, AttributeModifier.Operation.ADDITION));
        // Speed is stored as a total and turned into an ADDITION offset from a base of 4.0, so an
        // attackSpeed of 1.6 gives -2.4.
        event.addModifier(
                Attributes.f_22283_,
                new AttributeModifier(f_41375_, "Weapon modifier", attackSpeed - 4.0, AttributeModifier.Operation.ADDITION));
        // Reach is measured from 3.0: a range of 4.5 adds 1.5, while 3.0 leaves a delta inside the
        // 1.0E-6 tolerance and adds no modifier.
        double rangeDelta = entityInteractionRange - 3.0;
        if (Math.abs(rangeDelta) > 1.0E-6) {
            event.addModifier(
                    ForgeMod.ENTITY_REACH.get(),
                    new AttributeModifier(attributeUuid, attributeName + "_range", rangeDelta, AttributeModifier.Operation.ADDITION));
        }
        // MULTIPLY_BASE adds the amount times the base value, so 0.15 on a base of 1.0 adds 0.15;
        // a null attribute or a near-zero amount adds nothing.
        if (spellPowerAttribute != null && Math.abs(spellPowerAmount) > 1.0E-6) {
            event.addModifier(
                    spellPowerAttribute,
                    new AttributeModifier(attributeUuid, attributeName, spellPowerAmount, AttributeModifier.Operation.MULTIPLY_BASE));
        }
    }
}
