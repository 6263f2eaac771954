/*
 * Registers this mod's spell-power and damage attributes, adds them to EntityType.f_20532_, and
 * supplies attribute sets for the mod's own entity types. The attributes are split across three
 * DeferredRegisters so that register and registerBornInChaos can attach each group to the mod
 * event bus on its own. The Aqua group is attached only when AquaCompat reports that mod absent,
 * and the Born in Chaos group only when a caller invokes registerBornInChaos. The two event
 * handlers run on the mod bus through the class annotation and repeat the same compat checks, so
 * they only call get() on entries whose registers were attached.
 */
package com.lanlatro.registries;

import com.lanlatro.compat.AquaCompat;
import com.lanlatro.compat.BornInChaosCompat;
import com.lanlatro.entity.RedEchoEntity;
import com.lanlatro.entity.SomakeGhostEntity;

import io.redspace.ironsspellbooks.api.attribute.MagicPercentAttribute;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "lanlatro", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModAttributes {

    /**
     * Always attached by register, and holds the attributes that are needed regardless of which
     * optional mods are loaded.
     */
    public static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "lanlatro");

    /**
     * Attached only when AquaCompat.isLoaded() is false, so these Aqua attributes exist only as a
     * fallback.
     */
    public static final DeferredRegister<Attribute> AQUA_ATTRIBUTES =
            DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "lanlatro");

    /**
     * Attached only through registerBornInChaos, never by register.
     */
    public static final DeferredRegister<Attribute> BORN_IN_CHAOS_ATTRIBUTES =
            DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "lanlatro");

    // ========================================
    // Aqua School Attributes (fallback if Aqua School mod not present)
    // ========================================

    /**
     * Aqua Spell Power
     * Base: 1.0, Range: -100 to +100
     */
    public static final RegistryObject<Attribute> AQUA_SPELL_POWER = AQUA_ATTRIBUTES.register("aqua_spell_power",
            () -> new MagicPercentAttribute(
                    "attribute.lanlatro.aqua_spell_power",
                    1.0,  // Base value (100%)
                    -100.0,  // Minimum
                    100.0   // Maximum
            ).m_22084_(true));

    /**
     * Aqua Magic Resist
     * Base: 1.0, Range: -100 to +100
     */
    public static final RegistryObject<Attribute> AQUA_MAGIC_RESIST = AQUA_ATTRIBUTES.register("aqua_magic_resist",
            () -> new MagicPercentAttribute(
                    "attribute.lanlatro.aqua_magic_resist",
                    1.0,  // Base value (100%)
                    -100.0,  // Minimum
                    100.0   // Maximum
            ).m_22084_(true));

    // ========================================
    // Soul Fire Attributes
    // ========================================

    /**
     * Soul Fire Spell Power
     */
    public static final RegistryObject<Attribute> SOUL_FIRE_SPELL_POWER = ATTRIBUTES.register("soul_fire_spell_power",
            () -> new MagicPercentAttribute(
                    "attribute.lanlatro.soul_fire_spell_power",
                    1.0,  // Base value (100%)
                    -100.0,  // Minimum
                    100.0   // Maximum
            ).m_22084_(true));

    /**
     * Fire Damage Attribute
     */
    public static final RegistryObject<Attribute> FIRE_DAMAGE = ATTRIBUTES.register("fire_damage",
            () -> new RangedAttribute(
                    "attribute.lanlatro.fire_damage",
                    0.0,  // Base value
                    0.0,  // Minimum
                    1000.0  // Maximum
            ).m_22084_(true));

    /**
     * Ice Damage Attribute
     */
    public static final RegistryObject<Attribute> ICE_DAMAGE = ATTRIBUTES.register("ice_damage",
            () -> new RangedAttribute(
                    "attribute.lanlatro.ice_damage",
                    0.0,  // Base value
                    0.0,  // Minimum
                    1000.0  // Maximum
            ).m_22084_(true));

    // ========================================
    // Born in Chaos Attributes
    // ========================================

    /**
     * Infernal Fire Spell Power
     */
    public static final RegistryObject<Attribute> INFERNAL_FIRE_SPELL_POWER = BORN_IN_CHAOS_ATTRIBUTES.register("infernal_fire_spell_power",
            () -> new MagicPercentAttribute(
                    "attribute.lanlatro.infernal_fire_spell_power",
                    1.0,  // Base value (100%)
                    -100.0,  // Minimum
                    100.0   // Maximum
            ).m_22084_(true));

    /**
     * Attaches the core register and, when the Aqua mod is absent, the fallback Aqua register. It
     * leaves BORN_IN_CHAOS_ATTRIBUTES untouched.
     */
    public static void register(IEventBus eventBus) {
        ATTRIBUTES.register(eventBus);
        if (!AquaCompat.isLoaded()) {
            AQUA_ATTRIBUTES.register(eventBus);
        }
    }

    /**
     * Needs to be called wherever Born in Chaos support is switched on, because
     * modifyEntityAttributes calls INFERNAL_FIRE_SPELL_POWER.get() whenever
     * BornInChaosCompat.isLoaded() is true.
     */
    public static void registerBornInChaos(IEventBus eventBus) {
        BORN_IN_CHAOS_ATTRIBUTES.register(eventBus);
    }

    @SubscribeEvent
    public static void modifyEntityAttributes(EntityAttributeModificationEvent event) {
        // Uses the same condition as register(), so the Aqua attributes are added only when their
        // register was attached.
        if (!AquaCompat.isLoaded()) {
            event.add(EntityType.f_20532_, AQUA_SPELL_POWER.get());
            event.add(EntityType.f_20532_, AQUA_MAGIC_RESIST.get());
        }
        // These three come from ATTRIBUTES, which register() always attaches, so they are added
        // without a condition.
        event.add(EntityType.f_20532_, SOUL_FIRE_SPELL_POWER.get());
        event.add(EntityType.f_20532_, FIRE_DAMAGE.get());
        event.add(EntityType.f_20532_, ICE_DAMAGE.get());
        if (BornInChaosCompat.isLoaded()) {
            event.add(EntityType.f_20532_, INFERNAL_FIRE_SPELL_POWER.get());
        }
    }

    /**
     * Gives each of the mod's entity types its default attribute set. SOUL_BLAZE and
     * INFERNAL_BLAZE reuse the blaze set, SUMMONED_DROWNED uses the drowned set, and every ghost
     * gets a SomakeGhostEntity set.
     */
    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntityTypes.SOUL_BLAZE.get(), Blaze.m_32238_().m_22265_());
        event.put(ModEntityTypes.SUMMONED_DROWNED.get(), Drowned.m_34328_().m_22265_());
        // RED_ECHO can be null, and in that case no attribute set is put for it.
        if (ModEntityTypes.RED_ECHO != null) {
            event.put(ModEntityTypes.RED_ECHO.get(), RedEchoEntity.prepareAttributes().m_22265_());
        }
        // Guarded like the attribute handler above, because INFERNAL_BLAZE lives in
        // ModCompatEntityTypes.BORN_IN_CHAOS_ENTITIES, whose register is attached separately.
        if (BornInChaosCompat.isLoaded()) {
            event.put(ModCompatEntityTypes.INFERNAL_BLAZE.get(), Blaze.m_32238_().m_22265_());
        }
        // Elemental Ghosts
        event.put(ModEntityTypes.AQUA_GHOST.get(), SomakeGhostEntity.prepareAttributes().m_22265_());
        // Each ghost type calls prepareAttributes again and gets its own built set rather than
        // sharing a single instance.
        event.put(ModEntityTypes.FIRE_GHOST.get(), SomakeGhostEntity.prepareAttributes().m_22265_());
        event.put(ModEntityTypes.ICE_GHOST.get(), SomakeGhostEntity.prepareAttributes().m_22265_());
        event.put(ModEntityTypes.LIGHTNING_GHOST.get(), SomakeGhostEntity.prepareAttributes().m_22265_());
        event.put(ModEntityTypes.HOLY_GHOST.get(), SomakeGhostEntity.prepareAttributes().m_22265_());
        event.put(ModEntityTypes.ENDER_GHOST.get(), SomakeGhostEntity.prepareAttributes().m_22265_());
        event.put(ModEntityTypes.BLOOD_GHOST.get(), SomakeGhostEntity.prepareAttributes().m_22265_());
        event.put(ModEntityTypes.EVOCATION_GHOST.get(), SomakeGhostEntity.prepareAttributes().m_22265_());
        event.put(ModEntityTypes.NATURE_GHOST.get(), SomakeGhostEntity.prepareAttributes().m_22265_());
        event.put(ModEntityTypes.ELDRITCH_GHOST.get(), SomakeGhostEntity.prepareAttributes().m_22265_());
        event.put(ModEntityTypes.GEO_GHOST.get(), SomakeGhostEntity.prepareAttributes().m_22265_());
        event.put(ModEntityTypes.SOUND_GHOST.get(), SomakeGhostEntity.prepareAttributes().m_22265_());
        // Unlike the other ghosts, SPIRIT_GHOST and SYMMETRY_GHOST may be null, and each is
        // skipped in that case.
        if (ModEntityTypes.SPIRIT_GHOST != null) {
            event.put(ModEntityTypes.SPIRIT_GHOST.get(), SomakeGhostEntity.prepareAttributes().m_22265_());
        }
        if (ModEntityTypes.SYMMETRY_GHOST != null) {
            event.put(ModEntityTypes.SYMMETRY_GHOST.get(), SomakeGhostEntity.prepareAttributes().m_22265_());
        }
    }
}
