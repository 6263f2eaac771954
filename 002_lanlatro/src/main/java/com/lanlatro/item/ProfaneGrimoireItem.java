/*
 * Defines a grimoire on AbstractAnimatedGrimoireItem whose primary* overrides name blood spell
 * power at 0.15 and whose title colour comes from bloodTitleColor(). Its main-hand modifiers also
 * carry a second, general spell power bonus. m_7167_ starts from super's map and, for the main
 * hand only, copies it into a new builder and appends that bonus.
 */
package com.lanlatro.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ProfaneGrimoireItem extends AbstractAnimatedGrimoireItem {
    public ProfaneGrimoireItem(Item.Properties pProperties) {
        super(pProperties);
    }

    @Override
    public ResourceLocation getGrimoireTexture() {
        return new ResourceLocation(
                "lanlatro",
                "textures/item/staffs/profane_grimoire.png"
        );
    }

    @Override
    protected Attribute primarySpellAttribute() {
        return AttributeRegistry.BLOOD_SPELL_POWER.get();
    }

    @Override
    protected String primaryModifierName() {
        return "profane_grimoire_blood_power";
    }

    @Override
    protected double primaryModifierAmount() {
        return 0.15;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return super.m_7626_(stack).m_6881_().m_130948_(
                Style.f_131099_.m_178520_(DormantGrimoireProgressHelper.bloodTitleColor())
        );
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Super is called for every slot so the base modifiers survive; non-main-hand slots get
        // that map unchanged.
        Multimap<Attribute, AttributeModifier> base = super.m_7167_(slot);
        if (slot != EquipmentSlot.MAINHAND) {
            return base;
        }

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        // putAll keeps every base entry; the bonus is added alongside them and replaces none.
        builder.putAll(base);
        // nameUUIDFromBytes turns the fixed string into the same UUID on every call, and the
        // differing string keeps it apart from the sanctum grimoire's. 0.05 with MULTIPLY_BASE
        // adds 5% of spell power's base value.
        builder.put(
                AttributeRegistry.SPELL_POWER.get(),
                new AttributeModifier(
                        UUID.nameUUIDFromBytes("profane_grimoire:spell_power".getBytes(StandardCharsets.UTF_8)),
                        "profane_grimoire_spell_power",
                        0.05,
                        AttributeModifier.Operation.MULTIPLY_BASE
                )
        );
        return builder.build();
    }
}
