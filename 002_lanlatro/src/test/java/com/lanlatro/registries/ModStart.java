package com.lanlatro.registries;

import com.lanlatro.LanlaTro;

import io.redspace.ironsspellbooks.IronsSpellbooks;

import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;

/**
 * The loader's part of a start, once per JVM: builds Forge, Iron's Spells and the mod, then posts
 * the register event of every registry on the mod bus.
 */
public final class ModStart {
    private static boolean started;

    private ModStart() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        new ForgeMod();
        new IronsSpellbooks();
        new LanlaTro();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (ForgeRegistry<?> registry : RegistryManager.ACTIVE.getRegistries()) {
            modBus.post(new RegisterEvent(registry));
        }
    }
}
