/*
 * Implements a curio necklace, one per stack, that holds a limited number of charges in stack NBT,
 * with subclasses supplying the configured capacity and bar color. A missing current-charge key
 * means full, so full stacks store only the max key. The stored max is the capacity the stack was
 * last filled or synchronized at, and consumeCharge first migrates it to the currently configured
 * capacity. The item bar and tooltip show the charge fraction, and static helpers find an equipped
 * necklace through Curios or refill one.
 */
package com.lanlatro.item;

import io.redspace.ironsspellbooks.item.curios.SimpleDescriptiveCurio;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

public abstract class ElementalChargeNecklaceItem extends SimpleDescriptiveCurio {
    /**
     * An absent key means full. Writers remove this key on reaching the max rather than storing
     * the max value.
     */
    private static final String CHARGES_KEY = "elemental_charges";
    /**
     * Capacity recorded on the stack. It can differ from getMaxCharges until synchronizeCapacity
     * or recharge rewrites it.
     */
    private static final String MAX_CHARGES_KEY = "elemental_max_charges";

    protected ElementalChargeNecklaceItem() {
        // Limits the stack size to 1 and registers the item for the "necklace" curio slot.
        super(new Item.Properties().m_41487_(1), "necklace");
    }

    public abstract int getMaxCharges();

    protected abstract int getBarColorValue();

    /**
     * The result is clamped to 0..stored max. For example, a stored 7 with a max of 5 reads as 5,
     * and a missing key reads as the full max.
     */
    public int getCurrentCharges(ItemStack stack) {
        int maxCharges = getStackMaxCharges(stack);
        if (!stack.m_41782_() || !stack.m_41783_().m_128441_(CHARGES_KEY)) {
            return maxCharges;
        }
        return Math.max(0, Math.min(maxCharges, stack.m_41783_().m_128451_(CHARGES_KEY)));
    }

    /**
     * Never below 1, even if the configured or stored value is 0 or negative, which keeps the
     * bar-width division defined.
     */
    public int getStackMaxCharges(ItemStack stack) {
        if (!stack.m_41782_() || !stack.m_41783_().m_128441_(MAX_CHARGES_KEY)) {
            return Math.max(1, getMaxCharges());
        }
        return Math.max(1, stack.m_41783_().m_128451_(MAX_CHARGES_KEY));
    }

    public boolean hasCharges(ItemStack stack) {
        return getCurrentCharges(stack) > 0;
    }

    /**
     * Refills by resetting capacity to the configured value and removing the current key, which
     * reads back as full.
     */
    public void recharge(ItemStack stack) {
        int configuredMax = Math.max(1, getMaxCharges());
        stack.m_41784_().m_128405_(MAX_CHARGES_KEY, configuredMax);
        stack.m_41784_().m_128473_(CHARGES_KEY);
    }

    /**
     * Synchronizes capacity before reading, so consumption uses the configured max. At zero
     * charges it returns false without writing anything.
     */
    public boolean consumeCharge(ItemStack stack) {
        synchronizeCapacity(stack);
        int current = getCurrentCharges(stack);
        if (current <= 0) {
            return false;
        }
        setCurrentCharges(stack, current - 1);
        return true;
    }

    public void setCurrentCharges(ItemStack stack, int charges) {
        int maxCharges = getStackMaxCharges(stack);
        int clamped = Math.max(0, Math.min(maxCharges, charges));
        stack.m_41784_().m_128405_(MAX_CHARGES_KEY, maxCharges);
        if (clamped >= maxCharges) {
            stack.m_41784_().m_128473_(CHARGES_KEY);
        } else {
            stack.m_41784_().m_128405_(CHARGES_KEY, clamped);
        }
    }

    /**
     * Example: stored max 5 with 3 left and configured 2 gives min(3, 2) = 2, which reaches the
     * new max, so the key is removed and the stack is full at 2. Configured 8 instead keeps 3 of
     * 8. A stack without a stored current becomes full at the configured max.
     */
    private void synchronizeCapacity(ItemStack stack) {
        int configuredMax = Math.max(1, getMaxCharges());
        int previousMax = getStackMaxCharges(stack);
        boolean hasStoredCurrent = stack.m_41782_() && stack.m_41783_().m_128441_(CHARGES_KEY);
        int current = hasStoredCurrent
                ? Math.max(0, Math.min(previousMax, stack.m_41783_().m_128451_(CHARGES_KEY)))
                : previousMax;
        int migratedCurrent = hasStoredCurrent ? Math.min(current, configuredMax) : configuredMax;

        stack.m_41784_().m_128405_(MAX_CHARGES_KEY, configuredMax);
        if (migratedCurrent >= configuredMax) {
            stack.m_41784_().m_128473_(CHARGES_KEY);
        } else {
            stack.m_41784_().m_128405_(CHARGES_KEY, migratedCurrent);
        }
    }

    public boolean m_142522_(ItemStack stack) {
        return true;
    }

    /**
     * Scales charges to a 13-pixel bar. For example, 1 of 4 gives 3.25, which rounds to 3, and
     * zero charges round to 0 but are raised to 1.
     */
    public int m_142158_(ItemStack stack) {
        return Math.max(1, Math.round(13.0F * ((float) getCurrentCharges(stack) / (float) getStackMaxCharges(stack))));
    }

    public int m_142159_(ItemStack stack) {
        return getBarColorValue();
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237113_(" ")
                .m_7220_(Component.m_237110_("item.lanlatro.elemental_necklace.charges", getCurrentCharges(stack), getStackMaxCharges(stack)))
                .m_130940_(ChatFormatting.AQUA));
        if (!hasCharges(stack)) {
            tooltip.add(Component.m_237113_(" ")
                    .m_7220_(Component.m_237115_("item.lanlatro.elemental_necklace.empty"))
                    .m_130940_(ChatFormatting.RED));
        }
    }

    public static Optional<ItemStack> findEquippedStack(@Nullable LivingEntity entity, Item item) {
        if (entity == null) {
            return Optional.empty();
        }

        return CuriosApi.getCuriosHelper().findFirstCurio(entity, item).map(SlotResult::stack);
    }

    /**
     * Only the first equipped match is checked. If that necklace has no charges, the result is
     * empty.
     */
    public static Optional<ItemStack> findChargedEquippedStack(@Nullable LivingEntity entity, Item item) {
        return findEquippedStack(entity, item)
                .filter(stack -> {
                    var candidate = stack.m_41720_();
                    return candidate instanceof ElementalChargeNecklaceItem necklace && necklace.hasCharges(stack);
                });
    }

    public static void rechargeIfElementalNecklace(ItemStack stack) {
        if (stack.m_41720_() instanceof ElementalChargeNecklaceItem necklace) {
            necklace.recharge(stack);
        }
    }
}
