// Stand-in for Mowzie's Mobs: only the members this mod calls; not the real implementation.
package com.bobmowzie.mowziesmobs;

import com.bobmowzie.mowziesmobs.client.particle.ParticleHandler;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/** What this mod looks up from it: {@link ParticleHandler}'s particles and, by id, the connection sounds. */
@Mod("mowziesmobs")
public class MowziesMobs {
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "mowziesmobs");

    static {
        for (String sound : new String[] {"umvuthana.healstart1", "umvuthana.healstart2", "umvuthana.healstart3", "wroughtnaut.undamaged"}) {
            SOUNDS.register(sound, () -> SoundEvent.m_262824_(new ResourceLocation("mowziesmobs", sound)));
        }
    }

    public MowziesMobs() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ParticleHandler.REG.register(modEventBus);
        SOUNDS.register(modEventBus);
    }
}
