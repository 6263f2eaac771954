// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.SchoolType;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryManager;

public class SchoolRegistry {
    public static final ResourceKey<Registry<SchoolType>> SCHOOL_REGISTRY_KEY = ResourceKey.m_135788_(new ResourceLocation("irons_spellbooks", "schools"));
    public static final ResourceLocation BLOOD_RESOURCE = new ResourceLocation("irons_spellbooks", "blood");
    public static final ResourceLocation ELDRITCH_RESOURCE = new ResourceLocation("irons_spellbooks", "eldritch");
    public static final ResourceLocation ENDER_RESOURCE = new ResourceLocation("irons_spellbooks", "ender");
    public static final ResourceLocation EVOCATION_RESOURCE = new ResourceLocation("irons_spellbooks", "evocation");
    public static final ResourceLocation FIRE_RESOURCE = new ResourceLocation("irons_spellbooks", "fire");
    public static final ResourceLocation HOLY_RESOURCE = new ResourceLocation("irons_spellbooks", "holy");
    public static final ResourceLocation ICE_RESOURCE = new ResourceLocation("irons_spellbooks", "ice");
    public static final ResourceLocation LIGHTNING_RESOURCE = new ResourceLocation("irons_spellbooks", "lightning");
    public static final ResourceLocation NATURE_RESOURCE = new ResourceLocation("irons_spellbooks", "nature");
    private static final DeferredRegister<SchoolType> SCHOOLS = DeferredRegister.create(SCHOOL_REGISTRY_KEY, "irons_spellbooks");

    static {
        school(FIRE_RESOURCE, AttributeRegistry.FIRE_SPELL_POWER::get, AttributeRegistry.FIRE_MAGIC_RESIST::get);
        school(ICE_RESOURCE, AttributeRegistry.ICE_SPELL_POWER::get, AttributeRegistry.ICE_MAGIC_RESIST::get);
        school(LIGHTNING_RESOURCE, AttributeRegistry.LIGHTNING_SPELL_POWER::get, AttributeRegistry.LIGHTNING_MAGIC_RESIST::get);
        // Holy, ender, blood, evocation, nature and eldritch get no resistance attribute here,
        // while the library gives every school one.
        school(HOLY_RESOURCE, AttributeRegistry.HOLY_SPELL_POWER::get, null);
        school(ENDER_RESOURCE, AttributeRegistry.ENDER_SPELL_POWER::get, null);
        school(BLOOD_RESOURCE, AttributeRegistry.BLOOD_SPELL_POWER::get, null);
        school(EVOCATION_RESOURCE, AttributeRegistry.EVOCATION_SPELL_POWER::get, null);
        school(NATURE_RESOURCE, AttributeRegistry.NATURE_SPELL_POWER::get, null);
        school(ELDRITCH_RESOURCE, AttributeRegistry.ELDRITCH_SPELL_POWER::get, null);
    }

    public static void register(IEventBus eventBus) {
        SCHOOLS.register(eventBus);
    }

    public static SchoolType getSchool(ResourceLocation id) {
        return id == null ? null : RegistryManager.ACTIVE.getRegistry(SCHOOL_REGISTRY_KEY).getValue(id);
    }

    private static void school(ResourceLocation id, Supplier<Attribute> power, Supplier<Attribute> resistance) {
        SCHOOLS.register(id.m_135815_(), () -> new SchoolType(id, null, Component.m_237115_("school.irons_spellbooks." + id.m_135815_()),
                power, resistance, null, null));
    }
}
