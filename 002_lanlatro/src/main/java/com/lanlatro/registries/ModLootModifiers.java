/*
 * Registers two global loot modifier codecs under the lanlatro namespace, entity_item and
 * spell_scroll, each supplying the CODEC field of its modifier class. The names are the ids by
 * which loot modifier data selects each codec.
 */
package com.lanlatro.registries;

import com.mojang.serialization.Codec;
import com.lanlatro.loot.EntityItemLootModifier;
import com.lanlatro.loot.SpellScrollLootModifier;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModLootModifiers {

    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "lanlatro");

    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> ENTITY_ITEM = LOOT_MODIFIERS.register("entity_item",
            () -> EntityItemLootModifier.CODEC);

    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> SPELL_SCROLL = LOOT_MODIFIERS.register("spell_scroll",
            () -> SpellScrollLootModifier.CODEC);

    /**
     * Call once with the mod event bus before registry events fire, or neither codec is
     * registered.
     */
    public static void register(IEventBus eventBus) {
        LOOT_MODIFIERS.register(eventBus);
    }
}
