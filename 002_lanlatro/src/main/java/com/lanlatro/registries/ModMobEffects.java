/*
 * Declares the mod's status effects as deferred registrations under the "lanlatro" namespace. Each
 * effect is built lazily in a supplier, which can also attach attribute modifiers keyed by fixed
 * UUID strings. Effects tied to optional mods are registered only if a compat check passes at
 * class load; otherwise their field stays null. register and registerBornInChaos attach the two
 * registers to a bus. The infernal helpers hand out the second register's effects only when Born
 * in Chaos is loaded, and return the caller's fallback otherwise.
 */
package com.lanlatro.registries;

import com.lanlatro.compat.AquaCompat;
import com.lanlatro.compat.BornInChaosCompat;
import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.compat.MowzieCompat;
import com.lanlatro.effect.aqua.SubmergedEffect;
import com.lanlatro.effect.aqua.WetEffect;
import com.lanlatro.effect.blood.BloodCutEffect;
import com.lanlatro.effect.blood.BloodRushEffect;
import com.lanlatro.effect.blood.CrimsonDepthsBleedingEffect;
import com.lanlatro.effect.blood.CrimsonRootEffect;
import com.lanlatro.effect.blood.CursedConnectionEffect;
import com.lanlatro.effect.blood.RoseSecretEffect;
import com.lanlatro.effect.blood.WitheredHeartEffect;
import com.lanlatro.effect.eldritch.EldritchGambitEffect;
import com.lanlatro.effect.ender.EnderCorruptionEffect;
import com.lanlatro.effect.ender.EnderLockEffect;
import com.lanlatro.effect.evocation.EvocationFortitudeEffect;
import com.lanlatro.effect.fire.BurningEffect;
import com.lanlatro.effect.fire.CombustionedEffect;
import com.lanlatro.effect.fire.DamnedDemomansEffect;
import com.lanlatro.effect.fire.DevilTriggerEffect;
import com.lanlatro.effect.fire.InfernalFireEffect;
import com.lanlatro.effect.fire.SoulFireEffect;
import com.lanlatro.effect.geo.EarthboundEffect;
import com.lanlatro.effect.holy.BlessedConnectionEffect;
import com.lanlatro.effect.holy.BlessedEffect;
import com.lanlatro.effect.holy.CustodiaCaeliBlessingEffect;
import com.lanlatro.effect.holy.GuardianConnectionEffect;
import com.lanlatro.effect.ice.PermafrostEffect;
import com.lanlatro.effect.lightning.ElectrocutedEffect;
import com.lanlatro.effect.lightning.LightningFieldEffect;
import com.lanlatro.effect.lightning.LightningStunEffect;
import com.lanlatro.effect.nature.OvergrownEffect;
import com.lanlatro.effect.sound.ReverberationEffect;
import com.lanlatro.effect.spirit.RedSoulEffect;
import com.lanlatro.effect.spirit.SpectralRondoEffect;
import com.lanlatro.effect.spirit.SpiritEmpowermentEffect;
import com.lanlatro.effect.spirit.WingedRuinEffect;
import com.lanlatro.effect.symmetry.RenderRushEffect;
import com.lanlatro.effect.symmetry.SymmetryEmpowermentEffect;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state. Every field is set during class initialization in declaration order,
 * and the compat checks read there run once at that point, so an optional mod's presence is fixed
 * for the run.
 */
public class ModMobEffects {
    /**
     * Holds every effect except the two infernal variants. Nothing here reaches the game until
     * register attaches it to a bus, and each supplier below runs at that registry event, not when
     * its field is initialized.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(Registries.f_256929_, "lanlatro");
    /**
     * Kept apart so its entries enter the game only if registerBornInChaos is called. It shares
     * the namespace of MOB_EFFECTS, so a name used in one register must not appear again in the
     * other.
     */
    public static final DeferredRegister<MobEffect> BORN_IN_CHAOS_MOB_EFFECTS = DeferredRegister.create(Registries.f_256929_, "lanlatro");
    /**
     * These flags sit above the effect fields because static fields initialize top to bottom. If
     * they moved below the fields that read them, those reads would see false and skip
     * registration.
     */
    private static final boolean MOWZIE_LOADED = MowzieCompat.isLoaded();
    private static final boolean SPIRIT_CONTENT_LOADED = LegendaryMonstersCompat.isLoaded();

    /**
     * Effects built from only a category and a number attach no attribute modifiers in this class.
     */
    public static final RegistryObject<MobEffect> ELECTROCUTED = MOB_EFFECTS.register("electrocuted", () -> new ElectrocutedEffect(MobEffectCategory.HARMFUL, 52945));
    public static final RegistryObject<MobEffect> LIGHTNING_STUN = MOB_EFFECTS.register("lightning_stun", () -> new LightningStunEffect(MobEffectCategory.HARMFUL, 16766720));
    public static final RegistryObject<MobEffect> LIGHTNING_FIELD = MOB_EFFECTS.register("lightning_field", () -> new LightningFieldEffect(MobEffectCategory.BENEFICIAL, 49151));
    public static final RegistryObject<MobEffect> DAMNED_DEMOMANS = MOB_EFFECTS.register("damned_demomans", () -> new DamnedDemomansEffect(MobEffectCategory.BENEFICIAL, 12665870));
    /**
     * Each modifier UUID string must be unique across all effects. The last digits run as a
     * hand-kept sequence up to ...038, so a new modifier needs a suffix not yet used here.
     * MULTIPLY_TOTAL scales the final value by 1 + amount: with a spell power of 1.0, the 0.05
     * gives 1.05. The float-to-double cast stores about 0.0500000007, not exactly 0.05.
     */
    public static final RegistryObject<MobEffect> COMBUSTIONED = MOB_EFFECTS.register("combustioned", () -> new CombustionedEffect(MobEffectCategory.BENEFICIAL, 16738816).m_19472_(AttributeRegistry.FIRE_SPELL_POWER.get(), "7b5d5718-8f12-4f45-8e75-241c98310001", (double)0.05F, AttributeModifier.Operation.MULTIPLY_TOTAL).m_19472_(ModAttributes.FIRE_DAMAGE.get(), "7b5d5718-8f12-4f45-8e75-241c98310023", (double)5.0F, AttributeModifier.Operation.ADDITION));
    /**
     * Shares FIRE_DAMAGE with COMBUSTIONED under a different UUID, so the two flat bonuses stack:
     * with both effects active, +5 and +5 give +10.
     */
    public static final RegistryObject<MobEffect> SOUL_COMBUSTIONED = MOB_EFFECTS.register("soul_combustioned", () -> new CombustionedEffect(MobEffectCategory.BENEFICIAL, 5227511).m_19472_(ModAttributes.SOUL_FIRE_SPELL_POWER.get(), "7b5d5718-8f12-4f45-8e75-241c98310002", (double)0.05F, AttributeModifier.Operation.MULTIPLY_TOTAL).m_19472_(ModAttributes.FIRE_DAMAGE.get(), "7b5d5718-8f12-4f45-8e75-241c98310024", (double)5.0F, AttributeModifier.Operation.ADDITION));
    /**
     * Goes into the separate register. The RegistryObject field exists either way, but it holds a
     * value only after registerBornInChaos has attached that register, which is why
     * infernalCombustionedOr guards its get call.
     */
    public static final RegistryObject<MobEffect> INFERNAL_COMBUSTIONED = BORN_IN_CHAOS_MOB_EFFECTS.register("infernal_combustioned", () -> new CombustionedEffect(MobEffectCategory.BENEFICIAL, 9109504).m_19472_(ModAttributes.INFERNAL_FIRE_SPELL_POWER.get(), "7b5d5718-8f12-4f45-8e75-241c98310003", (double)0.05F, AttributeModifier.Operation.MULTIPLY_TOTAL).m_19472_(ModAttributes.FIRE_DAMAGE.get(), "7b5d5718-8f12-4f45-8e75-241c98310025", (double)5.0F, AttributeModifier.Operation.ADDITION));
    public static final RegistryObject<MobEffect> BURNING = MOB_EFFECTS.register("burning", () -> new BurningEffect(MobEffectCategory.HARMFUL, 16729344));
    public static final RegistryObject<MobEffect> SOUL_FIRE = MOB_EFFECTS.register("soul_fire", () -> new SoulFireEffect(MobEffectCategory.HARMFUL, 5227511));
    public static final RegistryObject<MobEffect> INFERNAL_FIRE = BORN_IN_CHAOS_MOB_EFFECTS.register("infernal_fire", () -> new InfernalFireEffect(MobEffectCategory.HARMFUL, 7844643));
    /**
     * Uses a no-argument constructor, so its category and number are set inside
     * DevilTriggerEffect.
     */
    public static final RegistryObject<MobEffect> DEVIL_TRIGGER = MOB_EFFECTS.register("devil_trigger", DevilTriggerEffect::new);
    /**
     * The condition is inverted compared with the other optional effects: this one is registered
     * only when AquaCompat reports its mod absent. The field is null when that mod is present, so
     * callers must null-check it.
     */
    public static final RegistryObject<MobEffect> WET = AquaCompat.isLoaded() ? null : MOB_EFFECTS.register("wet", () -> new WetEffect(MobEffectCategory.NEUTRAL, 255));
    public static final RegistryObject<MobEffect> SUBMERGED = MOB_EFFECTS.register("submerged", () -> new SubmergedEffect(MobEffectCategory.BENEFICIAL, 65535));
    public static final RegistryObject<MobEffect> BLOOD_CUT = MOB_EFFECTS.register("blood_cut", () -> new BloodCutEffect(MobEffectCategory.BENEFICIAL, 9109504));
    /**
     * Three modifiers form a trade-off: blood spell power 1.0 becomes 1.05, life steal gains a
     * flat 0.025, and holy spell power 1.0 becomes 0.85. The life_steal attribute is fetched by id
     * inside the supplier, so the lookup happens when the effect is built.
     */
    public static final RegistryObject<MobEffect> BLOOD_RUSH = MOB_EFFECTS.register("blood_rush", () -> new BloodRushEffect(MobEffectCategory.BENEFICIAL, 11674146).m_19472_(AttributeRegistry.BLOOD_SPELL_POWER.get(), "7b5d5718-8f12-4f45-8e75-241c98310004", (double)0.05F, AttributeModifier.Operation.MULTIPLY_TOTAL).m_19472_(BuiltInRegistries.f_256951_.m_7745_(new ResourceLocation("attributeslib", "life_steal")), "7b5d5718-8f12-4f45-8e75-241c98310013", 0.025000000372529F, AttributeModifier.Operation.ADDITION).m_19472_(AttributeRegistry.HOLY_SPELL_POWER.get(), "7b5d5718-8f12-4f45-8e75-241c98310014", -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final RegistryObject<MobEffect> CRIMSON_ROOT = MOB_EFFECTS.register("crimson_root", () -> new CrimsonRootEffect(MobEffectCategory.HARMFUL, 8064280));
    public static final RegistryObject<MobEffect> CRIMSON_DEPTHS_BLEEDING = MOB_EFFECTS.register("crimson_depths_bleeding", CrimsonDepthsBleedingEffect::new);
    public static final RegistryObject<MobEffect> ROSE_SECRET = MOB_EFFECTS.register("rose_secret", () -> new RoseSecretEffect(MobEffectCategory.BENEFICIAL, 8001330));
    public static final RegistryObject<MobEffect> WITHERED_HEART = MOB_EFFECTS.register("withered_heart", () -> new WitheredHeartEffect(MobEffectCategory.HARMFUL, 9109504));
    /**
     * Mana gets a flat +50, so a max mana of 100 becomes 150, while ender spell power scales by
     * 1.05.
     */
    public static final RegistryObject<MobEffect> ENDER_CORRUPTION = MOB_EFFECTS.register("ender_corruption", () -> new EnderCorruptionEffect(MobEffectCategory.BENEFICIAL, 6697881).m_19472_(AttributeRegistry.ENDER_SPELL_POWER.get(), "7b5d5718-8f12-4f45-8e75-241c98310005", (double)0.05F, AttributeModifier.Operation.MULTIPLY_TOTAL).m_19472_(AttributeRegistry.MAX_MANA.get(), "7b5d5718-8f12-4f45-8e75-241c98310015", (double)50.0F, AttributeModifier.Operation.ADDITION));
    public static final RegistryObject<MobEffect> ENDER_LOCK = MOB_EFFECTS.register("ender_lock", () -> new EnderLockEffect(MobEffectCategory.HARMFUL, 6697881));
    /**
     * Both modifiers scale: starting from 1.0, evocation spell power and summon damage each end at
     * 1.05.
     */
    public static final RegistryObject<MobEffect> EVOCATION_FORTITUDE = MOB_EFFECTS.register("evocation_fortitude", () -> new EvocationFortitudeEffect(MobEffectCategory.BENEFICIAL, 8900331).m_19472_(AttributeRegistry.EVOCATION_SPELL_POWER.get(), "7b5d5718-8f12-4f45-8e75-241c98310006", (double)0.05F, AttributeModifier.Operation.MULTIPLY_TOTAL).m_19472_(AttributeRegistry.SUMMON_DAMAGE.get(), "7b5d5718-8f12-4f45-8e75-241c98310016", (double)0.05F, AttributeModifier.Operation.MULTIPLY_TOTAL));
    /**
     * Mirrors BLOOD_RUSH, with holy up and blood down 15%, plus a flat 0.15 to healing received.
     * With both effects active, the two MULTIPLY_TOTAL modifiers on blood spell power compound:
     * 1.0 becomes 1.05 × 0.85 = 0.8925.
     */
    public static final RegistryObject<MobEffect> BLESSED = MOB_EFFECTS.register("blessed", () -> new BlessedEffect(MobEffectCategory.BENEFICIAL, 16113331).m_19472_(AttributeRegistry.HOLY_SPELL_POWER.get(), "7b5d5718-8f12-4f45-8e75-241c98310007", (double)0.05F, AttributeModifier.Operation.MULTIPLY_TOTAL).m_19472_(BuiltInRegistries.f_256951_.m_7745_(new ResourceLocation("attributeslib", "healing_received")), "7b5d5718-8f12-4f45-8e75-241c98310017", (double)0.15F, AttributeModifier.Operation.ADDITION).m_19472_(AttributeRegistry.BLOOD_SPELL_POWER.get(), "7b5d5718-8f12-4f45-8e75-241c98310018", -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final RegistryObject<MobEffect> CUSTODIA_CAELI_BLESSING = MOB_EFFECTS.register("custodia_caeli_blessing", () -> new CustodiaCaeliBlessingEffect(MobEffectCategory.BENEFICIAL, 16773800));
    /**
     * The three connection effects exist only when MOWZIE_LOADED is true. Each is null otherwise,
     * so any use must check for null first.
     */
    public static final RegistryObject<MobEffect> BLESSED_CONNECTION = MOWZIE_LOADED ? MOB_EFFECTS.register("blessed_connection", () -> new BlessedConnectionEffect(MobEffectCategory.BENEFICIAL, 16774335)) : null;
    public static final RegistryObject<MobEffect> GUARDIAN_CONNECTION = MOWZIE_LOADED ? MOB_EFFECTS.register("guardian_connection", () -> new GuardianConnectionEffect(MobEffectCategory.BENEFICIAL, 16241496)) : null;
    public static final RegistryObject<MobEffect> CURSED_CONNECTION = MOWZIE_LOADED ? MOB_EFFECTS.register("cursed_connection", () -> new CursedConnectionEffect(MobEffectCategory.HARMFUL, 9109504)) : null;
    /**
     * Follows the fire variants: ice spell power scales by 1.05 and ice damage gains a flat +5.
     */
    public static final RegistryObject<MobEffect> PERMAFROST = MOB_EFFECTS.register("permafrost", () -> new PermafrostEffect(MobEffectCategory.BENEFICIAL, 11393254).m_19472_(AttributeRegistry.ICE_SPELL_POWER.get(), "7b5d5718-8f12-4f45-8e75-241c98310008", (double)0.05F, AttributeModifier.Operation.MULTIPLY_TOTAL).m_19472_(ModAttributes.ICE_DAMAGE.get(), "7b5d5718-8f12-4f45-8e75-241c98310019", (double)5.0F, AttributeModifier.Operation.ADDITION));
    /**
     * The widened float literals come to about 0.3 and 0.1, added flat to arrow damage and arrow
     * velocity. Both attributes are looked up by id when the supplier runs.
     */
    public static final RegistryObject<MobEffect> OVERGROWN = MOB_EFFECTS.register("overgrown", () -> new OvergrownEffect(MobEffectCategory.BENEFICIAL, 2263842).m_19472_(AttributeRegistry.NATURE_SPELL_POWER.get(), "7b5d5718-8f12-4f45-8e75-241c98310009", (double)0.05F, AttributeModifier.Operation.MULTIPLY_TOTAL).m_19472_(BuiltInRegistries.f_256951_.m_7745_(new ResourceLocation("attributeslib", "arrow_damage")), "7b5d5718-8f12-4f45-8e75-241c98310020", 0.30000001192092896, AttributeModifier.Operation.ADDITION).m_19472_(BuiltInRegistries.f_256951_.m_7745_(new ResourceLocation("attributeslib", "arrow_velocity")), "7b5d5718-8f12-4f45-8e75-241c98310021", 0.10000000149011612, AttributeModifier.Operation.ADDITION));
    /**
     * Carries a single modifier, so eldritch spell power 1.0 becomes 1.05 and nothing else
     * changes.
     */
    public static final RegistryObject<MobEffect> ELDRITCH_GAMBIT = MOB_EFFECTS.register("eldritch_gambit", () -> new EldritchGambitEffect(MobEffectCategory.BENEFICIAL, 2142890).m_19472_(AttributeRegistry.ELDRITCH_SPELL_POWER.get(), "7b5d5718-8f12-4f45-8e75-241c98310010", (double)0.05F, AttributeModifier.Operation.MULTIPLY_TOTAL));
    /**
     * Built in steps so the optional modifier can be added conditionally. The +2 on the vanilla
     * Attributes entry is always attached.
     */
    public static final RegistryObject<MobEffect> EARTHBOUND = MOB_EFFECTS.register("earthbound", () -> {
        EarthboundEffect effect = new EarthboundEffect(MobEffectCategory.BENEFICIAL, 9127187);
        effect.m_19472_(Attributes.f_22284_, "7b5d5718-8f12-4f45-8e75-241c98310022", (double)2.0F, AttributeModifier.Operation.ADDITION);
        // Looked up by id at build time. When no attribute with that id is registered, the
        // Optional is empty and the effect is registered without the spell power modifier instead
        // of failing.
        Optional<Attribute> geoAttribute = BuiltInRegistries.f_256951_.m_6612_(new ResourceLocation("gtbcs_geomancy_plus", "geo_spell_power"));
        geoAttribute.ifPresent((attribute) -> effect.m_19472_(attribute, "7b5d5718-8f12-4f45-8e75-241c98310011", (double)0.05F, AttributeModifier.Operation.MULTIPLY_TOTAL));
        return effect;
    });
    /**
     * Same pattern as EARTHBOUND but with no fixed modifier: if the sound spell power attribute is
     * absent, the effect carries no modifiers at all.
     */
    public static final RegistryObject<MobEffect> REVERBERATION = MOB_EFFECTS.register("reverberation", () -> {
        ReverberationEffect effect = new ReverberationEffect(MobEffectCategory.BENEFICIAL, 12632256);
        Optional<Attribute> soundAttribute = BuiltInRegistries.f_256951_.m_6612_(new ResourceLocation("familiarslib", "sound_spell_power"));
        soundAttribute.ifPresent((attribute) -> effect.m_19472_(attribute, "7b5d5718-8f12-4f45-8e75-241c98310012", (double)0.05F, AttributeModifier.Operation.MULTIPLY_TOTAL));
        return effect;
    });
    /**
     * Both effects in this group are gated on MagicFromTheEastCompat, checked at class load, and
     * are null without it.
     */
    public static final RegistryObject<MobEffect> RENDER_RUSH = MagicFromTheEastCompat.isLoaded() ? MOB_EFFECTS.register("render_rush", () -> new RenderRushEffect(MobEffectCategory.BENEFICIAL, 8842444)) : null;
    public static final RegistryObject<MobEffect> SYMMETRY_EMPOWERMENT = MagicFromTheEastCompat.isLoaded() ? MOB_EFFECTS.register("symmetry_empowerment", () -> {
        SymmetryEmpowermentEffect effect = new SymmetryEmpowermentEffect(MobEffectCategory.BENEFICIAL, 16776960);
        // Even with the mod loaded, the modifier is attached only when the helper returns a
        // present attribute.
        MagicFromTheEastCompat.getSymmetrySpellPowerAttribute().ifPresent((attribute) -> effect.m_19472_(attribute, "7b5d5718-8f12-4f45-8e75-241c98310030", (double)0.05F, AttributeModifier.Operation.MULTIPLY_TOTAL));
        return effect;
    }) : null;
    /**
     * Gated on the check stored in SPIRIT_CONTENT_LOADED, yet the attribute comes from a
     * MagicFromTheEastCompat helper. Its result is passed straight in with no presence check.
     */
    public static final RegistryObject<MobEffect> SPIRIT_EMPOWERMENT = SPIRIT_CONTENT_LOADED ? MOB_EFFECTS.register("spirit_empowerment", () -> {
        SpiritEmpowermentEffect effect = new SpiritEmpowermentEffect(MobEffectCategory.BENEFICIAL, 6002608);
        effect.m_19472_(MagicFromTheEastCompat.getSpiritSpellPowerAttributeOrEvocation(), "7b5d5718-8f12-4f45-8e75-241c98310029", (double)0.05F, AttributeModifier.Operation.MULTIPLY_TOTAL);
        return effect;
    }) : null;
    /**
     * Has no modifiers and, like the rest of this group, is null when spirit content is absent.
     */
    public static final RegistryObject<MobEffect> SPECTRAL_RONDO = SPIRIT_CONTENT_LOADED ? MOB_EFFECTS.register("spectral_rondo", () -> new SpectralRondoEffect(MobEffectCategory.BENEFICIAL, 5031875)) : null;
    public static final RegistryObject<MobEffect> WINGED_RUIN = SPIRIT_CONTENT_LOADED ? MOB_EFFECTS.register("winged_ruin", () -> new WingedRuinEffect(MobEffectCategory.BENEFICIAL, 11149336)) : null;
    public static final RegistryObject<MobEffect> RED_SOUL = SPIRIT_CONTENT_LOADED ? MOB_EFFECTS.register("red_soul", () -> {
        RedSoulEffect effect = new RedSoulEffect(MobEffectCategory.BENEFICIAL, 11671588);
        // A double literal, so exactly 0.25: an attribute value of 1.0 becomes 1.25, five times
        // the 0.05 bonus used by the other spell power effects.
        effect.m_19472_(MagicFromTheEastCompat.getSpiritSpellPowerAttributeOrEvocation(), "7b5d5718-8f12-4f45-8e75-241c98310031", 0.25, AttributeModifier.Operation.MULTIPLY_TOTAL);
        return effect;
    }) : null;

    /**
     * Attaches the main register to the given bus so its suppliers run at the mob effect registry
     * event. Until this runs, get on any of its RegistryObjects has no value to return.
     */
    public static void register(IEventBus eventBus) {
        MOB_EFFECTS.register(eventBus);
    }

    /**
     * Separate from register so the infernal effects can be left out. Unless this runs,
     * INFERNAL_COMBUSTIONED and INFERNAL_FIRE never receive a value.
     */
    public static void registerBornInChaos(IEventBus eventBus) {
        BORN_IN_CHAOS_MOB_EFFECTS.register(eventBus);
    }

    /**
     * Returns the infernal effect only when Born in Chaos is loaded, so a caller can pass the
     * plain variant, as in infernalCombustionedOr(COMBUSTIONED.get()). It relies on
     * registerBornInChaos having run whenever that mod is loaded, since get reads the value that
     * register fills in.
     */
    public static MobEffect infernalCombustionedOr(MobEffect fallback) {
        return BornInChaosCompat.isLoaded() ? INFERNAL_COMBUSTIONED.get() : fallback;
    }

    /**
     * Same check for the fire effect. BornInChaosCompat.isLoaded is called on every use rather
     * than cached in a field like the other flags.
     */
    public static MobEffect infernalFireOr(MobEffect fallback) {
        return BornInChaosCompat.isLoaded() ? INFERNAL_FIRE.get() : fallback;
    }
}
