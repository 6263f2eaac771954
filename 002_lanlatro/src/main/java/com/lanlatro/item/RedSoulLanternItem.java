/*
 * Defines a lantern that shows progress toward three stored spells. The tooltip reads the spell
 * list from RedSoulLanternProgressHelper and lists the spells only when Screen.m_96638_ is true.
 * Its bar is always shown, with a fixed color, and its length comes from the stack's damage ratio.
 */
package com.lanlatro.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class RedSoulLanternItem extends Item {

    public RedSoulLanternItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        super.m_7373_(stack, level, tooltipComponents, tooltipFlag);
        List<String> spells = RedSoulLanternProgressHelper.getStoredSpells(stack);
        tooltipComponents.add(Component.m_237119_());
        // The count is shown against a goal of 3. Reaching or exceeding 3 turns the line dark red;
        // below that it stays aqua.
        tooltipComponents.add(Component.m_237110_(
                "tooltip.lanlatro.red_soul_lantern.progress",
                spells.size(),
                3).m_130940_(
                spells.size() >= 3 ? ChatFormatting.DARK_RED : ChatFormatting.AQUA));
        // With Screen.m_96638_ false, only a hold-shift hint is added instead of the instruction
        // and spell names.
        if (Screen.m_96638_()) {
            tooltipComponents.add(Component.m_237115_("tooltip.lanlatro.red_soul_lantern.instruction").m_130940_(ChatFormatting.GRAY));
            for (String spellId : spells) {
                tooltipComponents.add(Component.m_237113_("- ")
                        .m_7220_(Component.m_237115_(RedSoulLanternProgressHelper.spellTranslationKey(spellId)))
                        .m_130940_(ChatFormatting.DARK_AQUA));
            }
        } else {
            tooltipComponents.add(Component.m_237115_("tooltip.lanlatro.hold_shift"));
        }
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        return true;
    }

    @Override
    public int m_142158_(ItemStack stack) {
        // The bar fills in proportion to the remaining fraction, and its length is scaled to 13
        // and clamped to at least 1. For example, damage 25 of 100 leaves 0.75, so 13 × 0.75 =
        // 9.75 rounds to 10; full damage gives 0 and is raised to 1.
        float remaining = 1.0F - (float) stack.m_41773_() / (float) stack.m_41776_();
        return Math.max(1, Math.round(13.0F * remaining));
    }

    @Override
    public int m_142159_(ItemStack stack) {
        return 0xC3181E;
    }
}
