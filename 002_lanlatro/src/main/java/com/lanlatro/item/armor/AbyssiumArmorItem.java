/*
 * Defines Abyssium armor pieces that, worn in their own slot, add max mana and ender, aqua and
 * generic spell power on top of the material's armor values. The constructor builds one immutable
 * modifier map per piece, m_7167_ returns that map only for the piece's own slot, chestplates get
 * a one-slot spell container, and the client extension hands out a GeckoLib renderer that is
 * created on first use.
 */
package com.lanlatro.item.armor;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.lanlatro.client.renderer.armor.AbyssiumArmorRenderer;
import com.lanlatro.compat.AquaCompat;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.IPresetSpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class AbyssiumArmorItem extends BaseGeoArmorItem implements IPresetSpellContainer {
    private final ArmorItem.Type armorType;
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    /**
     * The constructor calls super.m_7167_ explicitly rather than the override. The override would
     * return defaultModifiers, which is still null here, and putAll would then fail.
     */
    public AbyssiumArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        super(material, type, properties);
        this.armorType = type;

        // Build attribute modifiers
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();

        // Add vanilla armor attributes
        builder.putAll(super.m_7167_(type.m_266308_()));

        // Add mana bonus for all pieces
        builder.put(AttributeRegistry.MAX_MANA.get(),
            new AttributeModifier(uuid("abyssium:" + type.m_266308_().m_20751_() + ":mana"), "abyssium_mana", 200.0, AttributeModifier.Operation.ADDITION));

        // Add ender spell power for all pieces
        builder.put(AttributeRegistry.ENDER_SPELL_POWER.get(),
            new AttributeModifier(uuid("abyssium:" + type.m_266308_().m_20751_() + ":ender"), "abyssium_ender", 0.10, AttributeModifier.Operation.MULTIPLY_BASE));

        // Add aqua spell power for all pieces
        builder.put(AquaCompat.aquaSpellPowerAttribute().get(),
            new AttributeModifier(uuid("abyssium:" + type.m_266308_().m_20751_() + ":aqua"), "abyssium_aqua", 0.10, AttributeModifier.Operation.MULTIPLY_BASE));

        // Add generic spell power for all pieces
        builder.put(AttributeRegistry.SPELL_POWER.get(),
            new AttributeModifier(uuid("abyssium:" + type.m_266308_().m_20751_() + ":spell"), "abyssium_spell", 0.05, AttributeModifier.Operation.MULTIPLY_BASE));

        // With all four pieces worn, the entries stack to +800 max mana, +40% of base ender and
        // aqua power and +20% of base spell power. MULTIPLY_BASE amounts add together before they
        // scale the base value.
        this.defaultModifiers = builder.build();
    }

    /**
     * A name-based UUID is the same on every run for the same seed. Each seed holds the slot's
     * m_20751_() value and the attribute, so each piece's modifiers keep IDs distinct from the
     * other pieces'.
     */
    private static UUID uuid(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A stack that is already a spell container keeps its container and spells untouched. Only
     * chestplates receive a new one-slot container.
     */
    @Override
    public void initializeSpellContainer(ItemStack stack) {
        // Give a spell slot on the chestplate
        if (armorType == ArmorItem.Type.CHESTPLATE && !ISpellContainer.isSpellContainer(stack)) {
            ISpellContainer.set(stack, ISpellContainer.create(1, true, true));
        }
    }

    /**
     * The mana and spell bonuses apply only while the piece sits in its own slot; any other slot
     * falls through to the parent's modifiers.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot == armorType.m_266308_()) {
            return defaultModifiers;
        }
        return super.m_7167_(slot);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private GeoArmorRenderer<?> renderer;

            @NotNull
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                if (this.renderer == null) {
                    this.renderer = new AbyssiumArmorRenderer();
                }
                // One renderer serves every entity and stack, so it is re-prepared with the
                // current entity, stack, slot and base model before it is returned as the model.
                this.renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                return this.renderer;
            }
        });
    }
}
