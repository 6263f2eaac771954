package com.lanlatro.registries;

import com.lanlatro.LanlaTro;
import com.lanlatro.compat.AquaCompat;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * LanlaTro schools — registered through Iron's SchoolRegistry. Each school
 * uses its own spell-power / magic-resist attributes plus a magic damage type.
 *
 * <p>The aqua school is only registered here when {@link AquaCompat} reports
 * that the other provider is not loaded; otherwise {@link #AQUA} is null.
 */
public final class ModSchools {
    private ModSchools() {}

    private static final DeferredRegister<SchoolType> SCHOOLS =
            DeferredRegister.create(SchoolRegistry.SCHOOL_REGISTRY_KEY, "lanlatro");

    /**
     * The supplier runs only at the registry event, so the attributes, damage type and sound it
     * uses are read then, not when this class loads.
     */
    public static final RegistryObject<SchoolType> AQUA = AquaCompat.isLoaded()
            ? null
            : SCHOOLS.register("aqua", () -> new SchoolType(
            AquaCompat.AQUA_SCHOOL,
            ItemTags.create(LanlaTro.id("school_focus/aqua")),
            Component.m_237115_("school.lanlatro.aqua").m_130940_(ChatFormatting.AQUA),
            ModAttributes.AQUA_SPELL_POWER,
            ModAttributes.AQUA_MAGIC_RESIST,
            () -> SoundEvents.f_11862_,
            ModDamageTypes.AQUA_MAGIC
    ));

    public static void register(IEventBus bus) {
        // This checks the same condition as AQUA. isLoaded() must answer the same here as when
        // this class was initialised, or AQUA and the attached register would disagree.
        if (!AquaCompat.isLoaded()) SCHOOLS.register(bus);
    }
}
