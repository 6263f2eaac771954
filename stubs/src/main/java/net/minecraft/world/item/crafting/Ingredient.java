// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import java.util.function.Predicate;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    public static Ingredient m_43929_(ItemLike... items) {
        return null;
    }

    public static Ingredient m_43917_(JsonElement json) {
        return null;
    }

    public static Ingredient m_43940_(FriendlyByteBuf buffer) {
        return null;
    }

    public ItemStack[] m_43908_() {
        return new ItemStack[0];
    }

    public void m_43923_(FriendlyByteBuf buffer) {
    }

    @Override
    public boolean test(ItemStack stack) {
        return false;
    }
}
