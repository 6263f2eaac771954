// Stand-in for Geomancy Plus: only the members this mod calls; not the real implementation.
package gtbcs_geomancy_plus;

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

/** What this mod looks up from it by id: the geo school and its power attribute. */
@Mod("gtbcs_geomancy_plus")
public class GeomancyPlus {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "gtbcs_geomancy_plus");
    private static final DeferredRegister<SchoolType> SCHOOLS = DeferredRegister.create(SchoolRegistry.SCHOOL_REGISTRY_KEY, "gtbcs_geomancy_plus");
    private static final RegistryObject<Attribute> GEO_SPELL_POWER = ATTRIBUTES.register("geo_spell_power",
            () -> new MagicPercentAttribute("attribute.gtbcs_geomancy_plus.geo_spell_power", 1.0, 0.0, Double.MAX_VALUE));

    static {
        // Only the id, display name and power attribute are set here; the focus tag, resistance
        // attribute, cast sound and damage type are left null, which a school registered by the
        // real mod would supply.
        SCHOOLS.register("geo", () -> new SchoolType(new ResourceLocation("gtbcs_geomancy_plus", "geo"), null,
                Component.m_237115_("school.gtbcs_geomancy_plus.geo"), GEO_SPELL_POWER, null, null, null));
    }

    public GeomancyPlus() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ATTRIBUTES.register(modEventBus);
        SCHOOLS.register(modEventBus);
    }
}
