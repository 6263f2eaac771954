/*
 * Defines Dark Metal Battlemage armor pieces whose only extra modifier is max mana, added to the
 * material's armor values. They also carry a shift-gated tooltip. The modifier map is built once
 * per piece and returned by m_7167_ only for that piece's slot. Chestplates become one-slot spell
 * containers, and the client extension lazily creates a GeckoLib renderer and re-prepares it for
 * each model request.
 */
package com.lanlatro.item.armor;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.lanlatro.client.renderer.armor.DarkMetalBattlemageArmorRenderer;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.IPresetSpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

/**
 * Dark Metal Battle Mage Armor
 *
 * Features:
 * - Mana +125 per piece
 * - Single spell slot on chestplate
 */
public class DarkMetalBattlemageArmorItem extends BaseGeoArmorItem implements IPresetSpellContainer {
    private final ArmorItem.Type armorType;
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    /**
     * The constructor reads the parent's modifiers through super.m_7167_ because the override
     * would return the not-yet-assigned defaultModifiers, which is null at this point.
     */
    public DarkMetalBattlemageArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        super(material, type, properties);
        this.armorType = type;

        // Build attribute modifiers for mage armor
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();

        // Add vanilla armor attributes
        builder.putAll(super.m_7167_(type.m_266308_()));

        // Add mana bonus for all pieces (+125 per piece = +500 total with full set)
        builder.put(AttributeRegistry.MAX_MANA.get(),
            new AttributeModifier(uuid("dark_metal:" + type.m_266308_().m_20751_() + ":mana"), "dark_metal_mana", 125.0, AttributeModifier.Operation.ADDITION));

        this.defaultModifiers = builder.build();
    }

    /**
     * The seed joins the material, the slot's m_20751_() value and the attribute, so each piece
     * gets a distinct UUID that stays the same across runs. Distinct IDs let the four mana bonuses
     * stack.
     */
    private static UUID uuid(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The chestplate check limits spell slots to one piece of the set. The isSpellContainer check
     * stops an existing container, and its spells, from being overwritten.
     */
    @Override
    public void initializeSpellContainer(ItemStack stack) {
        // Give a spell slot on the chestplate
        if (armorType == ArmorItem.Type.CHESTPLATE && !ISpellContainer.isSpellContainer(stack)) {
            ISpellContainer.set(stack, ISpellContainer.create(1, true, true));
        }
    }

    /**
     * The cached map is returned only for this piece's own slot, so the mana bonus applies only
     * when the piece is worn there; other slots defer to the parent.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot == armorType.m_266308_()) {
            return defaultModifiers;
        }
        return super.m_7167_(slot);
    }

    /**
     * The parent's tooltip lines come first. Then, when Screen.m_96638_() is true, the three
     * description keys are added in order; otherwise the single hold_shift hint is added. All of
     * these are translation keys resolved through the language files.
     */
    @Override
    public void m_7373_(@NotNull ItemStack stack, @Nullable Level level, @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        if (Screen.m_96638_()) {
            tooltip.add(Component.m_237115_("item.lanlatro.dark_metal_battlemage.description_0"));
            tooltip.add(Component.m_237115_("item.lanlatro.dark_metal_battlemage.description_1"));
            tooltip.add(Component.m_237115_("item.lanlatro.dark_metal_battlemage.description_2"));
        } else {
            tooltip.add(Component.m_237115_("tooltip.lanlatro.hold_shift"));
        }
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private GeoArmorRenderer<?> renderer;

            @NotNull
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                if (this.renderer == null) {
                    this.renderer = new DarkMetalBattlemageArmorRenderer();
                }
                // A single renderer instance is shared by every entity and stack, so it is
                // re-prepared on each call before being returned as the model.
                this.renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                return this.renderer;
            }
        });
    }
}
