package com.lanlatro.registries;

import com.lanlatro.LanlaTro;

import io.redspace.ironsspellbooks.IronsSpellbooks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;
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

    /** Runs the work on a thread of Forge's server group (where EffectiveSide answers SERVER) and returns its result. */
    public static <T> T onServer(Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(SidedThreadGroups.SERVER, task, "Server thread").start();
        try {
            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
