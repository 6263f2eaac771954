/*
 * Defines a grimoire on AbstractAnimatedGrimoireItem that names its texture and supplies general
 * spell power, its modifier name and 0.05 through the three primary* overrides. Its title colour
 * comes from DormantGrimoireProgressHelper, and the same helper adds lines to the tooltip.
 */
package com.lanlatro.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class DormantGrimoireItem extends AbstractAnimatedGrimoireItem {
    public DormantGrimoireItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public ResourceLocation getGrimoireTexture() {
        // The path resolves under the lanlatro namespace. Renaming or moving the PNG breaks
        // this texture.
        return new ResourceLocation(
                "lanlatro",
                "textures/item/staffs/dormant_grimoire.png"
        );
    }

    @Override
    protected Attribute primarySpellAttribute() {
        return AttributeRegistry.SPELL_POWER.get();
    }

    @Override
    protected String primaryModifierName() {
        return "dormant_grimoire_spell_power";
    }

    @Override
    protected double primaryModifierAmount() {
        // 0.05 is lower than the 0.15 that the other grimoires in this package return.
        return 0.05;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // Super's component goes through m_6881_ and m_130948_ with a style whose colour is
        // dormantTitleColor(), read again on each call.
        return super.m_7626_(stack).m_6881_().m_130948_(
                Style.f_131099_.m_178520_(DormantGrimoireProgressHelper.dormantTitleColor())
        );
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Super runs first, so the helper's lines land after the base tooltip; swapping the two
        // calls would change their order.
        super.m_7373_(stack, level, tooltip, flag);
        DormantGrimoireProgressHelper.appendTooltip(stack, tooltip);
    }
}
