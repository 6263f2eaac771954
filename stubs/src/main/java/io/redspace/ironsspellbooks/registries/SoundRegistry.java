// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.eventbus.api.IEventBus;

public class SoundRegistry {
    private static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "irons_spellbooks");

    /**
     * Only the sounds this mod plays are registered in this stub; the library registers many more
     * under the same namespace.
     */
    public static final RegistryObject<SoundEvent> CHAIN_LIGHTNING_CHAIN = sound("chain_lightning_chain");
    public static final RegistryObject<SoundEvent> FORCE_IMPACT = sound("force_impact");
    public static final RegistryObject<SoundEvent> HEARTSTOP_CAST = sound("heartstop_cast");
    public static final RegistryObject<SoundEvent> LIGHTNING_CAST = sound("lightning_cast");
    public static final RegistryObject<SoundEvent> LIGHTNING_LANCE_CAST = sound("lightning_lance_cast");
    public static final RegistryObject<SoundEvent> LIGHTNING_WOOSH_01 = sound("lightning_woosh_01");
    public static final RegistryObject<SoundEvent> SHOCKWAVE_CAST = sound("shockwave_cast");

    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }

    private static RegistryObject<SoundEvent> sound(String name) {
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("irons_spellbooks", name)));
    }
}
