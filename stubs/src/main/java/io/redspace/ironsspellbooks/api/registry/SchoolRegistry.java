// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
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

    public static SchoolType getSchool(ResourceLocation id) {
        return id == null ? null : RegistryManager.ACTIVE.getRegistry(SCHOOL_REGISTRY_KEY).getValue(id);
    }
}
