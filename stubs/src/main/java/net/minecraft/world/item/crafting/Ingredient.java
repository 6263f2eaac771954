// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Ingredient implements Predicate<ItemStack> {
    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = List.copyOf(items);
    }

    /**
     * Only arguments that are an Item are kept in this stub, so a block passed in is dropped,
     * unlike Minecraft, which turns each ItemLike into its item.
     */
    public static Ingredient m_43929_(ItemLike... items) {
        List<Item> list = new ArrayList<>();
        for (ItemLike item : items) {
            if (item instanceof Item asItem) {
                list.add(asItem);
            }
        }
        return new Ingredient(list);
    }

    /**
     * A tag entry gives no items in this stub, unlike Minecraft, which reads the tag's items.
     */
    public static Ingredient m_43917_(JsonElement json) {
        List<Item> list = new ArrayList<>();
        if (json != null && json.isJsonArray()) {
            json.getAsJsonArray().forEach(element -> list.addAll(m_43917_(element).items));
        } else if (json != null && json.isJsonObject() && json.getAsJsonObject().has("item")) {
            ResourceLocation id = new ResourceLocation(json.getAsJsonObject().get("item").getAsString());
            Item item = ForgeRegistries.ITEMS.getValue(id);
            if (item == null) {
                throw new IllegalArgumentException("Unknown item '" + id + "'");
            }
            list.add(item);
        }
        return new Ingredient(list);
    }

    public static Ingredient m_43940_(FriendlyByteBuf buffer) {
        List<Item> list = new ArrayList<>();
        for (int i = buffer.m_130242_(); i > 0; i--) {
            list.add(ForgeRegistries.ITEMS.getValue(buffer.m_130281_()));
        }
        return new Ingredient(list);
    }

    public ItemStack[] m_43908_() {
        return items.stream().map(ItemStack::new).toArray(ItemStack[]::new);
    }

    public void m_43923_(FriendlyByteBuf buffer) {
        buffer.m_130130_(items.size());
        items.forEach(item -> buffer.m_130085_(ForgeRegistries.ITEMS.getKey(item)));
    }

    @Override
    public boolean test(ItemStack stack) {
        return stack != null && !stack.m_41619_() && items.contains(stack.m_41720_());
    }
}
