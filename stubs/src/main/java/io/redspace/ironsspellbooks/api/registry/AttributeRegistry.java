// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.attribute.MagicPercentAttribute;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.eventbus.api.IEventBus;

public class AttributeRegistry {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "irons_spellbooks");

    public static final RegistryObject<Attribute> BLOOD_SPELL_POWER = percent("blood_spell_power");
    public static final RegistryObject<Attribute> CASTING_MOVESPEED = attribute("casting_movespeed");
    public static final RegistryObject<Attribute> CAST_TIME_REDUCTION = percent("cast_time_reduction");
    public static final RegistryObject<Attribute> COOLDOWN_REDUCTION = percent("cooldown_reduction");
    public static final RegistryObject<Attribute> ELDRITCH_SPELL_POWER = percent("eldritch_spell_power");
    public static final RegistryObject<Attribute> ENDER_SPELL_POWER = percent("ender_spell_power");
    public static final RegistryObject<Attribute> EVOCATION_SPELL_POWER = percent("evocation_spell_power");
    public static final RegistryObject<Attribute> FIRE_MAGIC_RESIST = percent("fire_magic_resist");
    public static final RegistryObject<Attribute> FIRE_SPELL_POWER = percent("fire_spell_power");
    public static final RegistryObject<Attribute> HOLY_SPELL_POWER = percent("holy_spell_power");
    public static final RegistryObject<Attribute> ICE_MAGIC_RESIST = percent("ice_magic_resist");
    public static final RegistryObject<Attribute> ICE_SPELL_POWER = percent("ice_spell_power");
    public static final RegistryObject<Attribute> LIGHTNING_MAGIC_RESIST = percent("lightning_magic_resist");
    public static final RegistryObject<Attribute> LIGHTNING_SPELL_POWER = percent("lightning_spell_power");
    public static final RegistryObject<Attribute> MANA_REGEN = percent("mana_regen");
    /**
     * Max mana defaults to 0 in this stub, while the library's default is 100.
     */
    public static final RegistryObject<Attribute> MAX_MANA = attribute("max_mana");
    public static final RegistryObject<Attribute> NATURE_SPELL_POWER = percent("nature_spell_power");
    public static final RegistryObject<Attribute> SPELL_POWER = percent("spell_power");
    public static final RegistryObject<Attribute> SPELL_RESIST = percent("spell_resist");
    public static final RegistryObject<Attribute> SUMMON_DAMAGE = percent("summon_damage");

    public static void register(IEventBus eventBus) {
        ATTRIBUTES.register(eventBus);
    }

    private static RegistryObject<Attribute> attribute(String name) {
        return ATTRIBUTES.register(name, () -> new RangedAttribute("attribute.irons_spellbooks." + name, 0.0, -Double.MAX_VALUE, Double.MAX_VALUE));
    }

    private static RegistryObject<Attribute> percent(String name) {
        return ATTRIBUTES.register(name, () -> new MagicPercentAttribute("attribute.irons_spellbooks." + name, 1.0, 0.0, Double.MAX_VALUE));
    }
}
