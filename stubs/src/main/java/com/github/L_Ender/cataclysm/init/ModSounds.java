// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "cataclysm");

    public static final RegistryObject<SoundEvent> HEAVY_SMASH = sound("heavy_smash");
    public static final RegistryObject<SoundEvent> IGNIS_HURT = sound("ignis_hurt");
    public static final RegistryObject<SoundEvent> MALEDICTUS_LEAP = sound("maledictus_leap");
    public static final RegistryObject<SoundEvent> MALEDICTUS_MACE_SWING = sound("maledictus_mace_swing");
    public static final RegistryObject<SoundEvent> MALEDICTUS_SHORT_ROAR = sound("maledictus_short_roar");

    static {
        sound("flame_trap");
    }

    private static RegistryObject<SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("cataclysm", name)));
    }
}
