// Stand-in for the familiars mods: only the members this mod calls; not the real implementation.
package net.alshanex.familiarslib;

import io.redspace.ironsspellbooks.api.attribute.MagicPercentAttribute;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** What this mod looks up from it by id: the sound school and its power attribute. */
@Mod("familiarslib")
public class FamiliarsLib {
    /**
     * Queues a sound_spell_power attribute (default 1.0, minimum 0) and a sound school tied to it;
     * the constructor binds both deferred registers to the mod event bus.
     */
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "familiarslib");
    private static final DeferredRegister<SchoolType> SCHOOLS = DeferredRegister.create(SchoolRegistry.SCHOOL_REGISTRY_KEY, "familiarslib");
    private static final RegistryObject<Attribute> SOUND_SPELL_POWER = ATTRIBUTES.register("sound_spell_power",
            () -> new MagicPercentAttribute("attribute.familiarslib.sound_spell_power", 1.0, 0.0, Double.MAX_VALUE));

    static {
        SCHOOLS.register("sound", () -> new SchoolType(new ResourceLocation("familiarslib", "sound"), null,
                Component.m_237115_("school.familiarslib.sound"), SOUND_SPELL_POWER, null, null, null));
    }

    public FamiliarsLib() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ATTRIBUTES.register(modEventBus);
        SCHOOLS.register(modEventBus);
    }
}
