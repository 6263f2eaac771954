// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void m_96206_(MenuType<? extends M> type, MenuScreens.ScreenConstructor<M, U> factory) {
        SCREENS.put(type, factory);
    }

    public static ScreenConstructor<?, ?> getConstructor(MenuType<?> type) {
        return SCREENS.get(type);
    }

    /**
     * The client's part of the server opening a menu: builds the menu of that type from the extra data the server sent,
     * makes it the local player's open menu and opens the screen registered for the type on it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> void open(MenuType<T> type, Minecraft minecraft, int windowId, Component title, FriendlyByteBuf extraData) {
        ScreenConstructor<T, ?> constructor = (ScreenConstructor<T, ?>) SCREENS.get(type);
        LocalPlayer player = minecraft.f_91074_;
        if (constructor == null || player == null) {
            return;
        }
        T menu = type.create(windowId, player.m_150109_(), extraData);
        Screen screen = constructor.create(menu, player.m_150109_(), title);
        player.f_36096_ = menu;
        minecraft.m_91152_(screen);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);
    }
}
