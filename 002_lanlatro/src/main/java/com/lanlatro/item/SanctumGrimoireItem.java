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

/**
 * Defines a grimoire on AbstractAnimatedGrimoireItem whose primary* overrides name holy spell
 * power at 0.15 and whose title colour comes from holyTitleColor(). Its main-hand modifiers also
 * carry a general spell power bonus. m_7167_ takes super's map for every slot and returns it as is
 * except for the main hand. For the main hand it copies the map into a new builder and appends the
 * bonus.
 */
public class SanctumGrimoireItem extends AbstractAnimatedGrimoireItem {
    public SanctumGrimoireItem(Item.Properties pProperties) {
        super(pProperties);
    }

    @Override
    public ResourceLocation getGrimoireTexture() {
        return new ResourceLocation(
                "lanlatro",
                "textures/item/staffs/sanctum_grimoire.png"
        );
    }

    @Override
    protected Attribute primarySpellAttribute() {
        return AttributeRegistry.HOLY_SPELL_POWER.get();
    }

    @Override
    protected String primaryModifierName() {
        return "sanctum_grimoire_holy_power";
    }

    @Override
    protected double primaryModifierAmount() {
        return 0.15;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return super.m_7626_(stack).m_6881_().m_130948_(
                Style.f_131099_.m_178520_(DormantGrimoireProgressHelper.holyTitleColor())
        );
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Calling super first keeps the base modifiers, which other slots receive untouched.
        Multimap<Attribute, AttributeModifier> base = super.m_7167_(slot);
        if (slot != EquipmentSlot.MAINHAND) {
            return base;
        }

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        // Every base entry is kept; the bonus sits beside them rather than replacing one.
        builder.putAll(base);
        // The UUID comes from hashing a fixed string, so it is the same on every call and differs
        // from the profane grimoire's. 0.05 with MULTIPLY_BASE adds 5% of spell power's base
        // value.
        builder.put(
                AttributeRegistry.SPELL_POWER.get(),
                new AttributeModifier(
                        UUID.nameUUIDFromBytes("sanctum_grimoire:spell_power".getBytes(StandardCharsets.UTF_8)),
                        "sanctum_grimoire_spell_power",
                        0.05,
                        AttributeModifier.Operation.MULTIPLY_BASE
                )
        );
        return builder.build();
    }
}
