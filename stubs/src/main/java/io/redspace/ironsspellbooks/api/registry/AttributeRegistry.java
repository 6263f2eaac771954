// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.registry;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class AttributeRegistry {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "irons_spellbooks");

    public static final RegistryObject<Attribute> BLOOD_SPELL_POWER = attribute("blood_spell_power");
    public static final RegistryObject<Attribute> CASTING_MOVESPEED = attribute("casting_movespeed");
    public static final RegistryObject<Attribute> CAST_TIME_REDUCTION = attribute("cast_time_reduction");
    public static final RegistryObject<Attribute> COOLDOWN_REDUCTION = attribute("cooldown_reduction");
    public static final RegistryObject<Attribute> ELDRITCH_SPELL_POWER = attribute("eldritch_spell_power");
    public static final RegistryObject<Attribute> ENDER_SPELL_POWER = attribute("ender_spell_power");
    public static final RegistryObject<Attribute> EVOCATION_SPELL_POWER = attribute("evocation_spell_power");
    public static final RegistryObject<Attribute> FIRE_MAGIC_RESIST = attribute("fire_magic_resist");
    public static final RegistryObject<Attribute> FIRE_SPELL_POWER = attribute("fire_spell_power");
    public static final RegistryObject<Attribute> HOLY_SPELL_POWER = attribute("holy_spell_power");
    public static final RegistryObject<Attribute> ICE_MAGIC_RESIST = attribute("ice_magic_resist");
    public static final RegistryObject<Attribute> ICE_SPELL_POWER = attribute("ice_spell_power");
    public static final RegistryObject<Attribute> LIGHTNING_MAGIC_RESIST = attribute("lightning_magic_resist");
    public static final RegistryObject<Attribute> LIGHTNING_SPELL_POWER = attribute("lightning_spell_power");
    public static final RegistryObject<Attribute> MANA_REGEN = attribute("mana_regen");
    public static final RegistryObject<Attribute> MAX_MANA = attribute("max_mana");
    public static final RegistryObject<Attribute> NATURE_SPELL_POWER = attribute("nature_spell_power");
    public static final RegistryObject<Attribute> SPELL_POWER = attribute("spell_power");
    public static final RegistryObject<Attribute> SPELL_RESIST = attribute("spell_resist");
    public static final RegistryObject<Attribute> SUMMON_DAMAGE = attribute("summon_damage");

    private static RegistryObject<Attribute> attribute(String name) {
        return ATTRIBUTES.register(name, () -> new RangedAttribute("attribute.irons_spellbooks." + name, 0.0, -Double.MAX_VALUE, Double.MAX_VALUE));
    }
}
