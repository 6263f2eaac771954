package com.lanlatro.client;

import com.lanlatro.LanlaTro;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryObject;

/** Starts the mod as Forge's loader does, as far as the client registration handlers need it. */
final class ClientBoot {
    private ClientBoot() {
    }

    /** Marks the given mods loaded, builds the mod, fills the registries the client handlers read and subscribes ClientModEvents. */
    static IEventBus start(String... loadedMods) {
        for (String mod : loadedMods) {
            ModList.get().setLoaded(mod, null);
        }
        new LanlaTro();
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        bus.post(new RegisterEvent(ForgeRegistries.BLOCKS));
        bus.post(new RegisterEvent(ForgeRegistries.BLOCK_ENTITY_TYPES));
        bus.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
        bus.post(new RegisterEvent(ForgeRegistries.PARTICLE_TYPES));
        // ClientModEvents is a @Mod.EventBusSubscriber on the mod bus for the client.
        bus.register(ClientModEvents.class);
        return bus;
    }

    /** Field name to value of the registered RegistryObject fields of registry holder classes (null and absent ones left out). */
    static Map<String, Object> registered(Class<?>... holders) throws IllegalAccessException {
        Map<String, Object> values = new TreeMap<>();
        for (Class<?> holder : holders) {
            for (Field field : holder.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.get(null) instanceof RegistryObject<?> object && object.isPresent()) {
                    values.put(field.getName(), object.get());
                }
            }
        }
        return values;
    }

    /** The names of the registered values that the given registrations leave out. */
    static Set<String> missing(Map<String, Object> registered, Set<?> bound) {
        Set<String> names = new TreeSet<>(registered.keySet());
        names.removeIf(name -> bound.contains(registered.get(name)));
        return names;
    }
}
