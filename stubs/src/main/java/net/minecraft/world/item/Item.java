// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.item;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class Item implements ItemLike {
    protected static final UUID f_41374_ = UUID.nameUUIDFromBytes("base_attack_damage".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    protected static final UUID f_41375_ = UUID.nameUUIDFromBytes("base_attack_speed".getBytes(java.nio.charset.StandardCharsets.UTF_8));

    final int maxDamage;

    public Item(Item.Properties properties) {
        this.maxDamage = properties.maxDamage;
    }

    /** The item's holder in the item registry, under the id it was registered with (none before it is registered). */
    public Holder.Reference<Item> m_204114_() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id == null ? null : BuiltInRegistries.f_257033_.m_203636_(ResourceKey.m_135785_(Registries.f_256913_, id)).orElse(null);
    }

    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    /** Using an item in the air does nothing unless the item says otherwise. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return new InteractionResultHolder<>(InteractionResult.PASS, player.m_21120_(hand));
    }

    /** Using an item on a block does nothing unless the item says otherwise. */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltipComponents, TooltipFlag flag) {
    }

    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
    }

    /** The translatable name of the item's description id: block.<namespace>.<path> for a block's item, else item.<...>. */
    public Component m_7626_(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        String kind = this instanceof BlockItem ? "block" : "item";
        return Component.m_237115_(id == null ? kind + ".unregistered" : kind + "." + id.m_135827_() + "." + id.m_135815_());
    }

    /**
     * False here; Minecraft's shows the bar whenever the stack is damaged.
     */
    public boolean m_142522_(ItemStack stack) {
        return false;
    }

    /**
     * Zero here; Minecraft's scales the bar to remaining durability out of 13.
     */
    public int m_142158_(ItemStack stack) {
        return 0;
    }

    public int m_142159_(ItemStack stack) {
        return 0;
    }

    /**
     * False here; Minecraft's glints enchanted stacks.
     */
    public boolean m_5812_(ItemStack stack) {
        return false;
    }

    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return HashMultimap.create();
    }

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    public static class Properties {
        int maxDamage;

        /**
         * The size is dropped here; Minecraft's stores it and refuses it together with durability.
         */
        public Item.Properties m_41487_(int maxStackSize) {
            return this;
        }

        /**
         * Minecraft's also limits the stack size to one.
         */
        public Item.Properties m_41503_(int maxDamage) {
            this.maxDamage = maxDamage;
            return this;
        }

        /**
         * Ignored here, as is fire resistance below; Minecraft's keeps both.
         */
        public Item.Properties m_41497_(Rarity rarity) {
            return this;
        }

        public Item.Properties m_41486_() {
            return this;
        }
    }
}
