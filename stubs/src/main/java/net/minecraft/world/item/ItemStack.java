// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.item;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryManager;

public final class ItemStack {
    public static final Codec<ItemStack> f_41582_ = new Codec<>() {
        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.get(input, "id").flatMap(ops::getStringValue).flatMap(id -> {
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
                if (item == null) {
                    return DataResult.error(() -> "Unknown item: " + id);
                }
                // A tag field is ignored here; Minecraft's codec reads it.
                return ops.get(input, "Count").flatMap(ops::getNumberValue).map(count -> new ItemStack(item, count.intValue()));
            });
        }

        // Always fails here, unlike Minecraft's codec, which writes id, Count and tag.
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack input) {
            return DataResult.error(() -> "Not encoded here");
        }
    };
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        // A non-Item ItemLike gives an empty stack here; Minecraft asks it for its item.
        this.item = item instanceof Item asItem ? asItem : null;
        this.count = count;
    }

    public static ItemStack m_41712_(CompoundTag compound) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(compound.m_128461_("id")));
        if (item == null) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, compound.m_128451_("Count"));
        if (compound.m_128441_("tag")) {
            stack.tag = compound.m_128469_("tag").m_6426_();
        }
        return stack;
    }

    public CompoundTag m_41739_(CompoundTag compound) {
        ResourceLocation id = item == null || BuiltInRegistries.f_257033_ == null ? null : BuiltInRegistries.f_257033_.m_7981_(item);
        compound.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        // Written as an int here; Minecraft writes Count as a byte.
        compound.m_128405_("Count", count);
        if (tag != null) {
            compound.m_128365_("tag", tag.m_6426_());
        }
        return compound;
    }

    /**
     * An air stack is not empty here, unlike Minecraft.
     */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || count <= 0;
    }

    public Item m_41720_() {
        return item;
    }

    public boolean m_150930_(Item other) {
        return item == other;
    }

    /** Whether the item is a member of the tag, as the loaded tags bind it. */
    public boolean m_204117_(TagKey<Item> tag) {
        return RegistryManager.ACTIVE.getRegistry(tag.registry()).tagContains(tag.location(), item);
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41774_(int amount) {
        this.count -= amount;
    }

    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, count);
        ItemStack split = m_41777_();
        split.count = taken;
        this.count -= taken;
        return split;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) {
            copy.tag = tag.m_6426_();
        }
        return copy;
    }

    public ItemStack m_255036_(int count) {
        ItemStack copy = m_41777_();
        if (!copy.m_41619_()) {
            copy.m_41764_(count);
        }
        return copy;
    }

    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public void m_41749_(String key) {
        if (tag != null && tag.m_128441_(key)) {
            tag.m_128473_(key);
            if (tag.m_128456_()) {
                tag = null;
            }
        }
    }

    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public int m_41776_() {
        return item == null ? 0 : item.maxDamage;
    }

    /** The stack's inventory tick: its item's, for the entity carrying it. */
    public void m_41666_(Level level, Entity entity, int slot, boolean selected) {
        if (!m_41619_()) {
            item.m_6883_(this, level, entity, slot, selected);
        }
    }

    /**
     * Ignores an AttributeModifiers list in the tag, which Minecraft's uses in place of the item's
     * own.
     */
    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        if (m_41619_()) {
            return HashMultimap.create();
        }
        ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(this, slot, item.m_7167_(slot));
        MinecraftForge.EVENT_BUS.post(event);
        return event.getModifiers();
    }

    /** The name shown for the stack: its item's name for it (an empty stack is air). */
    public Component m_41786_() {
        // A custom name in the tag is ignored here; Minecraft's shows it.
        return m_41619_() ? Component.m_237115_("block.minecraft.air") : item.m_7626_(this);
    }

    /**
     * Always empty here; Minecraft's reads the stack's enchantment list.
     */
    public Map<Enchantment, Integer> getAllEnchantments() {
        return new HashMap<>();
    }
}
