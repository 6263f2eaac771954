// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final List<Slot> slots = new ArrayList<>();
    public final NonNullList<Slot> f_38839_ = new NonNullList<>(slots, null) {
    };
    public final int f_38840_;
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        if (this.menuType == null) {
            throw new UnsupportedOperationException("This menu has no menu type");
        }
        return this.menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public void m_6199_(Container container) {
    }

    public boolean m_6366_(Player player, int id) {
        return false;
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    public void m_6877_(Player player) {
    }

    public void m_38946_() {
    }

    /**
     * Merges cap at the slot's limit only; Minecraft also caps at the item's max stack size and
     * merges only stackable items.
     */
    protected boolean m_38903_(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < endIndex - startIndex && !stack.m_41619_(); i++) {
                Slot slot = f_38839_.get(reverseDirection ? endIndex - 1 - i : startIndex + i);
                ItemStack present = slot.m_7993_();
                int limit = slot.m_6641_();
                if (pass == 0 && !present.m_41619_() && sameItem(present, stack) && present.m_41613_() < limit) {
                    int amount = Math.min(stack.m_41613_(), limit - present.m_41613_());
                    present.m_41764_(present.m_41613_() + amount);
                    stack.m_41774_(amount);
                    slot.m_6654_();
                    moved = true;
                } else if (pass == 1 && present.m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), limit)));
                    moved = true;
                }
            }
        }
        return moved;
    }

    /**
     * Merges without any stack cap, and a stack that finds no place is discarded; Minecraft hands
     * leftovers back or drops them.
     */
    protected void m_150411_(Player player, Container container) {
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8016_(i);
            for (int slot = 0; slot < 36 && !stack.m_41619_(); slot++) {
                ItemStack present = inventory.m_8020_(slot);
                if (present.m_41619_()) {
                    inventory.m_6836_(slot, stack);
                    stack = ItemStack.f_41583_;
                } else if (sameItem(present, stack)) {
                    present.m_41764_(present.m_41613_() + stack.m_41613_());
                    stack = ItemStack.f_41583_;
                }
            }
        }
    }

    private static boolean sameItem(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.m_41783_(), b.m_41783_());
    }
}
