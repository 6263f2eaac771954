/*
 * Registers one menu type, upgrade_forge_menu, whose factory is the UpgradeForgeMenu::new
 * constructor reference wrapped by IForgeMenuType.create. register(IEventBus) must attach MENUS to
 * the mod bus before UPGRADE_FORGE_MENU.get() can be used.
 */
package com.lanlatro.registries;

import com.lanlatro.gui.upgrade_forge.UpgradeForgeMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "lanlatro");

    public static final RegistryObject<MenuType<UpgradeForgeMenu>> UPGRADE_FORGE_MENU = MENUS.register(
            "upgrade_forge_menu",
            () -> IForgeMenuType.create(UpgradeForgeMenu::new));

    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
