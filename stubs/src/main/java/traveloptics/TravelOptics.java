// Stand-in for Traveloptics: only the members this mod calls; not the real implementation.
package traveloptics;

import io.redspace.ironsspellbooks.api.attribute.MagicPercentAttribute;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** What this mod looks up from it by id: the aqua school, its power and resist attributes, the wet effect. */
@Mod("traveloptics")
public class TravelOptics {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "traveloptics");
    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "traveloptics");
    private static final DeferredRegister<SchoolType> SCHOOLS = DeferredRegister.create(SchoolRegistry.SCHOOL_REGISTRY_KEY, "traveloptics");
    private static final RegistryObject<Attribute> AQUA_SPELL_POWER = ATTRIBUTES.register("aqua_spell_power",
            () -> new MagicPercentAttribute("attribute.traveloptics.aqua_spell_power", 1.0, 0.0, Double.MAX_VALUE));
    private static final RegistryObject<Attribute> AQUA_MAGIC_RESIST = ATTRIBUTES.register("aqua_magic_resist",
            () -> new MagicPercentAttribute("attribute.traveloptics.aqua_magic_resist", 1.0, 0.0, Double.MAX_VALUE));

    static {
        EFFECTS.register("wet", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x3F76E4) {
        });
        // This stub passes null for the school's focus tag and cast sound, whereas the aqua school
        // that Traveloptics itself registers supplies both.
        SCHOOLS.register("aqua", () -> new SchoolType(new ResourceLocation("traveloptics", "aqua"), null,
                Component.m_237115_("school.traveloptics.aqua"), AQUA_SPELL_POWER, AQUA_MAGIC_RESIST, null,
                ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("traveloptics", "aqua_magic"))));
    }

    public TravelOptics() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ATTRIBUTES.register(modEventBus);
        EFFECTS.register(modEventBus);
        SCHOOLS.register(modEventBus);
    }
}
