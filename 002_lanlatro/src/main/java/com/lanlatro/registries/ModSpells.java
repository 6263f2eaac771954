/*
 * Declares every spell of the mod as a static RegistryObject queued on one Forge DeferredRegister
 * bound to SpellRegistry.SPELL_REGISTRY_KEY. Class initialization runs the field initializers top
 * to bottom. First the compat flags are read once. Then each register call queues an id with a
 * constructor supplier, while a gated field whose condition is false skips that call and holds
 * null. No spell is built at that point: instances are created and the handles filled only after
 * register(IEventBus) has attached SPELLS to a bus and the registry event fires, so gated fields
 * must be null-checked before use.
 */
package com.lanlatro.registries;

import com.lanlatro.compat.AquaCompat;
import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.compat.MowzieCompat;
import com.lanlatro.spells.aqua.CeraunusDashSpell;
import com.lanlatro.spells.aqua.CeraunusGraspSpell;
import com.lanlatro.spells.aqua.HydroSlashSpell;
import com.lanlatro.spells.aqua.InvertedSeaSpell;
import com.lanlatro.spells.aqua.SeaSerpentJetSpell;
import com.lanlatro.spells.aqua.SeaSerpentSpell;
import com.lanlatro.spells.aqua.StormAuraSpell;
import com.lanlatro.spells.aqua.SubmergeSpell;
import com.lanlatro.spells.aqua.SummonDrownedSpell;
import com.lanlatro.spells.aqua.ThunderCloudSpell;
import com.lanlatro.spells.aqua.TsunamiSpell;
import com.lanlatro.spells.aqua.WaterBallSpell;
import com.lanlatro.spells.aqua.WaterControlSpell;
import com.lanlatro.spells.aqua.WaterSpearSpell;
import com.lanlatro.spells.blood.BloodCutSpell;
import com.lanlatro.spells.blood.BloodRushSpell;
import com.lanlatro.spells.blood.BloodboundBladeSpell;
import com.lanlatro.spells.blood.BloodmarkSpell;
import com.lanlatro.spells.blood.BloodyLegacySpell;
import com.lanlatro.spells.blood.CrimsonDepthsSpell;
import com.lanlatro.spells.blood.CrimsonMarionetteSpell;
import com.lanlatro.spells.blood.CursedConnectionSpell;
import com.lanlatro.spells.blood.FragmentedRequiemSpell;
import com.lanlatro.spells.blood.FuneralBloomSpell;
import com.lanlatro.spells.blood.RoseSecretSpell;
import com.lanlatro.spells.blood.WitheredHeartSpell;
import com.lanlatro.spells.blood.WitheredRoseVortexSpell;
import com.lanlatro.spells.eldritch.EldritchGambitSpell;
import com.lanlatro.spells.ender.AbyssalOrbsSpell;
import com.lanlatro.spells.ender.EnderCorruptionSpell;
import com.lanlatro.spells.ender.LadyOfTheVoidSpell;
import com.lanlatro.spells.evocation.ChainConnectionSpell;
import com.lanlatro.spells.evocation.EvocationFortitudeSpell;
import com.lanlatro.spells.evocation.JingleBellSpell;
import com.lanlatro.spells.fire.AbyssalBurnSpell;
import com.lanlatro.spells.fire.ApocalypticBurstSpell;
import com.lanlatro.spells.fire.CombustionSpell;
import com.lanlatro.spells.fire.DamnedDemomansSpell;
import com.lanlatro.spells.fire.DevilTriggerSpell;
import com.lanlatro.spells.fire.EruptionSpell;
import com.lanlatro.spells.fire.FireBlastSpell;
import com.lanlatro.spells.fire.FireOrbsSpell;
import com.lanlatro.spells.fire.FirestormVortexSpell;
import com.lanlatro.spells.fire.IgnisShieldSpell;
import com.lanlatro.spells.fire.IncineratorJudgmentSpell;
import com.lanlatro.spells.fire.IncineratorSlashSpell;
import com.lanlatro.spells.fire.PumpkinBombSpell;
import com.lanlatro.spells.fire.RitualFlameSpell;
import com.lanlatro.spells.geo.EarthboundSpell;
import com.lanlatro.spells.holy.BlessedConnectionSpell;
import com.lanlatro.spells.holy.BlessingSpell;
import com.lanlatro.spells.holy.CustodiaCaeliSpell;
import com.lanlatro.spells.holy.GuardianConnectionSpell;
import com.lanlatro.spells.holy.SovereignArmorySpell;
import com.lanlatro.spells.ice.PermafrostSpell;
import com.lanlatro.spells.lightning.ConductiveDetonatorSpell;
import com.lanlatro.spells.lightning.CrawlingCurrentSpell;
import com.lanlatro.spells.lightning.LightningBallSpell;
import com.lanlatro.spells.lightning.LightningCutSpell;
import com.lanlatro.spells.lightning.LightningDanceSpell;
import com.lanlatro.spells.lightning.LightningFieldSpell;
import com.lanlatro.spells.lightning.LightningLashSpell;
import com.lanlatro.spells.lightning.LightningSpearSpell;
import com.lanlatro.spells.lightning.LightningSwarmSpell;
import com.lanlatro.spells.nature.OvergrowthSpell;
import com.lanlatro.spells.sound.ComfortingLullabySpell;
import com.lanlatro.spells.sound.RamTchumSpell;
import com.lanlatro.spells.sound.ResonantPulseSpell;
import com.lanlatro.spells.sound.ReverberationSpell;
import com.lanlatro.spells.sound.SlumberMelodySpell;
import com.lanlatro.spells.spirit.CrimsonReflectionSpell;
import com.lanlatro.spells.spirit.GraveSigilSpell;
import com.lanlatro.spells.spirit.ProcessionOfSoulsSpell;
import com.lanlatro.spells.spirit.SoulBastionSpell;
import com.lanlatro.spells.spirit.SoulLatchSpell;
import com.lanlatro.spells.spirit.SoulReprisalSpell;
import com.lanlatro.spells.spirit.SoulfallJudgmentSpell;
import com.lanlatro.spells.spirit.SpectralRondoSpell;
import com.lanlatro.spells.spirit.SpiralOfRuinSpell;
import com.lanlatro.spells.spirit.SpiritEmpowermentSpell;
import com.lanlatro.spells.spirit.WingedRuinSpell;
import com.lanlatro.spells.symmetry.AxeCleaveSpell;
import com.lanlatro.spells.symmetry.DesertWrathSpell;
import com.lanlatro.spells.symmetry.HalberdStrikeSpell;
import com.lanlatro.spells.symmetry.MirrorStrikeSpell;
import com.lanlatro.spells.symmetry.PhantomBarrageSpell;
import com.lanlatro.spells.symmetry.RenderRushSpell;
import com.lanlatro.spells.symmetry.SoulGrabSpell;
import com.lanlatro.spells.symmetry.SymmetryEmpowermentSpell;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static members; touching any of them, for example by calling register, initializes
 * the class and so queues every entry below before SPELLS is attached to a bus.
 */
public class ModSpells {

    /**
     * Every spell id below is registered under the "lanlatro" namespace, so "crawling_current"
     * becomes lanlatro:crawling_current in the spell registry. Ids must be unique within this
     * register; changing an id string creates a different registry entry rather than renaming the
     * old one.
     */
    public static final DeferredRegister<AbstractSpell> SPELLS =
            DeferredRegister.create(SpellRegistry.SPELL_REGISTRY_KEY, "lanlatro");


    // content compat
    private static final boolean MOWZIE_LOADED = MowzieCompat.isLoaded();
    /**
     * Read once during class initialization and never again, so the gate for the eight Magic from
     * the East spells reflects the compat state at that moment; a later change in what
     * MagicFromTheEastCompat.isLoaded returns does not affect this class.
     */
    private static final boolean ISS_LOADED = MagicFromTheEastCompat.isLoaded();
    /**
     * Gates the eleven spirit spells at the end of the class. The flags must stay above every
     * field that reads them, because Java rejects reading a static field by simple name in an
     * initializer placed before its declaration.
     */
    private static final boolean SPIRIT_CONTENT_LOADED = LegendaryMonstersCompat.isLoaded();
    // ── Lightning Spells ──
    public static final RegistryObject<CrawlingCurrentSpell> CRAWLING_CURRENT = SPELLS.register("crawling_current", CrawlingCurrentSpell::new);
    /**
     * Unconditional entries like this one always yield a non-null RegistryObject at class
     * initialization, but no spell stands behind the handle until the registry event runs the
     * supplier, so calling get() during static setup is too early.
     */
    public static final RegistryObject<ConductiveDetonatorSpell> CONDUCTIVE_DETONATOR = SPELLS.register("conductive_detonator", ConductiveDetonatorSpell::new);
    /**
     * Ids become ResourceLocation paths, so they must stay lowercase; an id such as
     * "Lightning_Lash" would be rejected when the location is built, failing class initialization
     * and with it every other entry in this class.
     */
    public static final RegistryObject<LightningLashSpell> LIGHTNING_LASH = SPELLS.register("lightning_lash", LightningLashSpell::new);
    /**
     * DeferredRegister throws on a name it already holds, so a copied line with an unchanged id,
     * for instance a second "lightning_cut", breaks initialization rather than replacing the first
     * entry.
     */
    public static final RegistryObject<LightningCutSpell> LIGHTNING_CUT = SPELLS.register("lightning_cut", LightningCutSpell::new);
    public static final RegistryObject<LightningFieldSpell> LIGHTNING_FIELD = SPELLS.register("lightning_field", LightningFieldSpell::new);
    /**
     * register is generic in the supplier's result, so the field type must match the constructor
     * reference or the assignment fails to compile; only the id string is not checked against
     * them.
     */
    public static final RegistryObject<LightningBallSpell> LIGHTNING_BALL = SPELLS.register("lightning_ball", LightningBallSpell::new);
    public static final RegistryObject<LightningDanceSpell> LIGHTNING_DANCE = SPELLS.register("lightning_dance", LightningDanceSpell::new);
    public static final RegistryObject<LightningSwarmSpell> LIGHTNING_SWARM = SPELLS.register("lightning_swarm", LightningSwarmSpell::new);
    /**
     * Closes the lightning group; the group headings only arrange the source, and field order is
     * simply the order in which entries are queued.
     */
    public static final RegistryObject<LightningSpearSpell> LIGHTNING_SPEAR = SPELLS.register("lightning_spear", LightningSpearSpell::new);

    // ── Fire Spells ──
    public static final RegistryObject<DamnedDemomansSpell> DAMNED_DEMOMANS = SPELLS.register("damned_demomans", DamnedDemomansSpell::new);
    /**
     * The supplier CombustionSpell::new is stored here, not called; one instance is created later
     * when the registry event fires, and that single instance is what every get() on this field
     * returns.
     */
    public static final RegistryObject<CombustionSpell> COMBUSTION = SPELLS.register("combustion", CombustionSpell::new);
    public static final RegistryObject<DevilTriggerSpell> DEVIL_TRIGGER = SPELLS.register("devil_trigger", DevilTriggerSpell::new);
    public static final RegistryObject<IgnisShieldSpell> IGNIS_SHIELD = SPELLS.register("ignis_shield", IgnisShieldSpell::new);
    /**
     * A constructor that throws would surface during the registry event, not at this line, since
     * only a reference to it is evaluated during class initialization.
     */
    public static final RegistryObject<IncineratorJudgmentSpell> INCINERATOR_JUDGMENT = SPELLS.register("incinerator_judgment", IncineratorJudgmentSpell::new);
    public static final RegistryObject<IncineratorSlashSpell> INCINERATOR_SLASH = SPELLS.register("incinerator_slash", IncineratorSlashSpell::new);
    public static final RegistryObject<AbyssalBurnSpell> ABYSSAL_BURN = SPELLS.register("abyssal_burn", AbyssalBurnSpell::new);
    public static final RegistryObject<FireBlastSpell> FIRE_BLAST = SPELLS.register("fire_blast", FireBlastSpell::new);
    public static final RegistryObject<FirestormVortexSpell> FIRESTORM_VORTEX = SPELLS.register("firestorm_vortex", FirestormVortexSpell::new);
    public static final RegistryObject<FireOrbsSpell> FIRE_ORBS = SPELLS.register("fire_orbs", FireOrbsSpell::new);
    public static final RegistryObject<EruptionSpell> ERUPTION = SPELLS.register("eruption", EruptionSpell::new);
    public static final RegistryObject<PumpkinBombSpell> PUMPKIN_BOMB = SPELLS.register("pumpkin_bomb", PumpkinBombSpell::new);
    public static final RegistryObject<ApocalypticBurstSpell> APOCALYPTIC_BURST = SPELLS.register("apocalyptic_burst", ApocalypticBurstSpell::new);
    public static final RegistryObject<RitualFlameSpell> RITUAL_FLAME = SPELLS.register("ritual_flame", RitualFlameSpell::new);

    // ── Blood Spells ──
    public static final RegistryObject<BloodCutSpell> BLOOD_CUT = SPELLS.register("blood_cut", BloodCutSpell::new);
    /**
     * Blood entries are unconditional; cursed_connection, though in the blood package, is placed
     * further down behind the MOWZIE_LOADED flag.
     */
    public static final RegistryObject<BloodRushSpell> BLOOD_RUSH = SPELLS.register("blood_rush", BloodRushSpell::new);
    public static final RegistryObject<BloodyLegacySpell> BLOODY_LEGACY = SPELLS.register("bloody_legacy", BloodyLegacySpell::new);
    public static final RegistryObject<BloodboundBladeSpell> BLOODBOUND_BLADE = SPELLS.register("bloodbound_blade", BloodboundBladeSpell::new);
    public static final RegistryObject<RoseSecretSpell> ROSE_SECRET = SPELLS.register("rose_secret", RoseSecretSpell::new);
    public static final RegistryObject<WitheredRoseVortexSpell> WITHERED_ROSE_VORTEX = SPELLS.register("withered_rose_vortex", WitheredRoseVortexSpell::new);
    public static final RegistryObject<WitheredHeartSpell> WITHERED_HEART = SPELLS.register("withered_heart", WitheredHeartSpell::new);
    public static final RegistryObject<FuneralBloomSpell> FUNERAL_BLOOM = SPELLS.register("funeral_bloom", FuneralBloomSpell::new);
    /**
     * The string, not the field name, forms the registry key, so BLOODMARK and "bloodmark" agree
     * only by convention; renaming the field leaves the key unchanged, while editing the string
     * yields a new key.
     */
    public static final RegistryObject<BloodmarkSpell> BLOODMARK = SPELLS.register("bloodmark", BloodmarkSpell::new);
    public static final RegistryObject<CrimsonMarionetteSpell> CRIMSON_MARIONETTE = SPELLS.register("crimson_marionette", CrimsonMarionetteSpell::new);
    public static final RegistryObject<CrimsonDepthsSpell> CRIMSON_DEPTHS = SPELLS.register("crimson_depths", CrimsonDepthsSpell::new);
    /**
     * Last unconditional blood entry; the next field, CURSED_CONNECTION, is null when MowzieCompat
     * reported absent at class initialization, and then no "cursed_connection" entry exists in the
     * registry at all.
     */
    public static final RegistryObject<FragmentedRequiemSpell> FRAGMENTED_REQUIEM = SPELLS.register("fragmented_requiem", FragmentedRequiemSpell::new);

    // ── Mowzie-dependent Spells ──
    public static final RegistryObject<CursedConnectionSpell> CURSED_CONNECTION = MOWZIE_LOADED
            ? SPELLS.register("cursed_connection", CursedConnectionSpell::new)
            : null;

    // ── Ender Spells ──
    public static final RegistryObject<EnderCorruptionSpell> ENDER_CORRUPTION = SPELLS.register("ender_corruption", EnderCorruptionSpell::new);
    /**
     * Ender entries register whatever the compat flags say, so these handles are never null.
     */
    public static final RegistryObject<AbyssalOrbsSpell> ABYSSAL_ORBS = SPELLS.register("abyssal_orbs", AbyssalOrbsSpell::new);
    public static final RegistryObject<LadyOfTheVoidSpell> LADY_OF_THE_VOID = SPELLS.register("lady_of_the_void", LadyOfTheVoidSpell::new);

    // ── Evocation Spells ──
    public static final RegistryObject<EvocationFortitudeSpell> EVOCATION_FORTITUDE = SPELLS.register("evocation_fortitude", EvocationFortitudeSpell::new);
    /**
     * The evocation entries are split: chain_connection sits further down after the holy group,
     * which changes only its place in the queue, not its key.
     */
    public static final RegistryObject<JingleBellSpell> JINGLE_BELL = SPELLS.register("jingle_bell", JingleBellSpell::new);

    // ── Holy Spells ──
    public static final RegistryObject<BlessingSpell> BLESSING = SPELLS.register("blessing", BlessingSpell::new);
    /**
     * The next two fields are gated on the same MOWZIE_LOADED value as CURSED_CONNECTION, so the
     * three are either all registered or all null together.
     */
    public static final RegistryObject<CustodiaCaeliSpell> CUSTODIA_CAELI = SPELLS.register("custodia_caeli", CustodiaCaeliSpell::new);
    // Mowzie-dependent holy connections
    public static final RegistryObject<BlessedConnectionSpell> BLESSED_CONNECTION = MOWZIE_LOADED
            ? SPELLS.register("blessed_connection", BlessedConnectionSpell::new)
            : null;
    /**
     * With the flag false, the ternary yields null without calling register, so
     * GuardianConnectionSpell::new is never evaluated and nothing is queued for this id.
     */
    public static final RegistryObject<GuardianConnectionSpell> GUARDIAN_CONNECTION = MOWZIE_LOADED
            ? SPELLS.register("guardian_connection", GuardianConnectionSpell::new)
            : null;
    /**
     * Unconditional despite sitting between gated fields; only the ternary on each line decides
     * gating, never the position of the field.
     */
    public static final RegistryObject<SovereignArmorySpell> SOVEREIGN_ARMORY = SPELLS.register("sovereign_armory", SovereignArmorySpell::new);

    // ── Evocation Continued ──
    public static final RegistryObject<ChainConnectionSpell> CHAIN_CONNECTION = SPELLS.register("chain_connection", ChainConnectionSpell::new);

    // ── Ice Spells ──
    public static final RegistryObject<PermafrostSpell> PERMAFROST = SPELLS.register("permafrost", PermafrostSpell::new);

    // ── Nature Spells ──
    public static final RegistryObject<OvergrowthSpell> OVERGROWTH = SPELLS.register("overgrowth", OvergrowthSpell::new);

    // ── Aqua Spells ──
    public static final RegistryObject<WaterBallSpell> WATER_BALL = SPELLS.register("water_ball", WaterBallSpell::new);
    /**
     * Aqua entries from water_ball through thunder_cloud register unconditionally, with TSUNAMI as
     * the one gated exception.
     */
    public static final RegistryObject<HydroSlashSpell> HYDRO_SLASH = SPELLS.register("hydro_slash", HydroSlashSpell::new);
    public static final RegistryObject<StormAuraSpell> STORM_AURA = SPELLS.register("storm_aura", StormAuraSpell::new);
    public static final RegistryObject<SummonDrownedSpell> SUMMON_DROWNED = SPELLS.register("summon_drowned", SummonDrownedSpell::new);
    public static final RegistryObject<WaterSpearSpell> WATER_SPEAR = SPELLS.register("water_spear", WaterSpearSpell::new);
    public static final RegistryObject<WaterControlSpell> WATER_CONTROL = SPELLS.register("water_control", WaterControlSpell::new);
    public static final RegistryObject<CeraunusGraspSpell> CERAUNUS_GRASP = SPELLS.register("ceraunus_grasp", CeraunusGraspSpell::new);
    public static final RegistryObject<CeraunusDashSpell> CERAUNUS_DASH = SPELLS.register("ceraunus_dash", CeraunusDashSpell::new);

    /**
     * "sea_serpent" and "sea_serpent_jet" are distinct keys even though one is a prefix of the
     * other, since ids are compared whole.
     */
    public static final RegistryObject<SeaSerpentSpell> SEA_SERPENT = SPELLS.register("sea_serpent", SeaSerpentSpell::new);
    public static final RegistryObject<SeaSerpentJetSpell> SEA_SERPENT_JET = SPELLS.register("sea_serpent_jet", SeaSerpentJetSpell::new);
    public static final RegistryObject<SubmergeSpell> SUBMERGE = SPELLS.register("submerge", SubmergeSpell::new);

    /**
     * The TSUNAMI gate below is inverted: the spell registers only when AquaCompat.isLoaded()
     * returns false, and that method is called directly in the initializer rather than through a
     * cached flag like the other three.
     */
    public static final RegistryObject<InvertedSeaSpell> INVERTED_SEA = SPELLS.register("inverted_sea", InvertedSeaSpell::new);
    // only registered when the Aqua compat mod is absent
    public static final RegistryObject<TsunamiSpell> TSUNAMI = !AquaCompat.isLoaded()
            ? SPELLS.register("tsunami", TsunamiSpell::new)
            : null;
    /**
     * Registers regardless of AquaCompat, so with that mod present the aqua group keeps
     * thunder_cloud but loses tsunami. Counting the class: 66 entries are unconditional, so with
     * no compat mod loaded 67 are queued (tsunami added), and with all four loaded 88 (3 + 8 + 11
     * gated ones added, tsunami dropped).
     */
    public static final RegistryObject<ThunderCloudSpell> THUNDER_CLOUD = SPELLS.register("thunder_cloud", ThunderCloudSpell::new);

    // ── Eldritch Spells ──
    public static final RegistryObject<EldritchGambitSpell> ELDRITCH_GAMBIT = SPELLS.register("eldritch_gambit", EldritchGambitSpell::new);

    // ── Geo Spells ──
    public static final RegistryObject<EarthboundSpell> EARTHBOUND = SPELLS.register("earthbound", EarthboundSpell::new);

    // ── Sound Spells ──
    public static final RegistryObject<ReverberationSpell> REVERBERATION = SPELLS.register("reverberation", ReverberationSpell::new);
    /**
     * Sound entries are unconditional and need no null check.
     */
    public static final RegistryObject<ResonantPulseSpell> RESONANT_PULSE = SPELLS.register("resonant_pulse", ResonantPulseSpell::new);
    public static final RegistryObject<RamTchumSpell> RAM_TCHUM = SPELLS.register("ram_tchum", RamTchumSpell::new);
    public static final RegistryObject<SlumberMelodySpell> SLUMBER_MELODY = SPELLS.register("slumber_melody", SlumberMelodySpell::new);
    /**
     * Last unconditional entry; every field below depends on ISS_LOADED or SPIRIT_CONTENT_LOADED.
     */
    public static final RegistryObject<ComfortingLullabySpell> COMFORTING_LULLABY = SPELLS.register("comforting_lullaby", ComfortingLullabySpell::new);

    // ── Magic from the East Spells (ISS-dependent) ──
    public static final RegistryObject<PhantomBarrageSpell> PHANTOM_BARRAGE = ISS_LOADED
            ? SPELLS.register("phantom_barrage", PhantomBarrageSpell::new)
            : null;
    /**
     * All eight fields from PHANTOM_BARRAGE to SYMMETRY_EMPOWERMENT share ISS_LOADED; when it is
     * false each is null, and calling get() on one throws NullPointerException on the field
     * itself.
     */
    public static final RegistryObject<HalberdStrikeSpell> HALBERD_STRIKE = ISS_LOADED
            ? SPELLS.register("halberd_strike", HalberdStrikeSpell::new)
            : null;
    public static final RegistryObject<MirrorStrikeSpell> MIRROR_STRIKE = ISS_LOADED
            ? SPELLS.register("mirror_strike", MirrorStrikeSpell::new)
            : null;
    public static final RegistryObject<RenderRushSpell> RENDER_RUSH = ISS_LOADED
            ? SPELLS.register("render_rush", RenderRushSpell::new)
            : null;
    public static final RegistryObject<AxeCleaveSpell> AXE_CLEAVE = ISS_LOADED
            ? SPELLS.register("axe_cleave", AxeCleaveSpell::new)
            : null;
    public static final RegistryObject<DesertWrathSpell> DESERT_WRATH = ISS_LOADED
            ? SPELLS.register("desert_wrath", DesertWrathSpell::new)
            : null;
    public static final RegistryObject<SoulGrabSpell> SOUL_GRAB = ISS_LOADED
            ? SPELLS.register("soul_grab", SoulGrabSpell::new)
            : null;
    /**
     * Last ISS-gated field; the symmetry package is registered only through this flag, so no spell
     * from it exists without MagicFromTheEastCompat.
     */
    public static final RegistryObject<SymmetryEmpowermentSpell> SYMMETRY_EMPOWERMENT = ISS_LOADED
            ? SPELLS.register("symmetry_empowerment", SymmetryEmpowermentSpell::new)
            : null;

    // ── Legendary Monsters Spells (Spirit Content-dependent) ──
    public static final RegistryObject<SpiritEmpowermentSpell> SPIRIT_EMPOWERMENT = SPIRIT_CONTENT_LOADED
            ? SPELLS.register("spirit_empowerment", SpiritEmpowermentSpell::new)
            : null;

    /**
     * Spirit fields follow the same pattern with SPIRIT_CONTENT_LOADED, taken from
     * LegendaryMonstersCompat.isLoaded(), so they are added or skipped as one block.
     */
    public static final RegistryObject<ProcessionOfSoulsSpell> PROCESSION_OF_SOULS = SPIRIT_CONTENT_LOADED
            ? SPELLS.register("procession_of_souls", ProcessionOfSoulsSpell::new)
            : null;

    public static final RegistryObject<GraveSigilSpell> GRAVE_SIGIL = SPIRIT_CONTENT_LOADED
            ? SPELLS.register("grave_sigil", GraveSigilSpell::new)
            : null;

    public static final RegistryObject<SoulBastionSpell> SOUL_BASTION = SPIRIT_CONTENT_LOADED
            ? SPELLS.register("soul_bastion", SoulBastionSpell::new)
            : null;

    public static final RegistryObject<SoulLatchSpell> SOUL_LATCH = SPIRIT_CONTENT_LOADED
            ? SPELLS.register("soul_latch", SoulLatchSpell::new)
            : null;

    public static final RegistryObject<SpiralOfRuinSpell> SPIRAL_OF_RUIN = SPIRIT_CONTENT_LOADED
            ? SPELLS.register("spiral_of_ruin", SpiralOfRuinSpell::new)
            : null;

    public static final RegistryObject<SoulfallJudgmentSpell> SOULFALL_JUDGMENT = SPIRIT_CONTENT_LOADED
            ? SPELLS.register("soulfall_judgment", SoulfallJudgmentSpell::new)
            : null;

    public static final RegistryObject<SoulReprisalSpell> SOUL_REPRISAL = SPIRIT_CONTENT_LOADED
            ? SPELLS.register("soul_reprisal", SoulReprisalSpell::new)
            : null;

    public static final RegistryObject<SpectralRondoSpell> SPECTRAL_RONDO = SPIRIT_CONTENT_LOADED
            ? SPELLS.register("spectral_rondo", SpectralRondoSpell::new)
            : null;

    public static final RegistryObject<WingedRuinSpell> WINGED_RUIN = SPIRIT_CONTENT_LOADED
            ? SPELLS.register("winged_ruin", WingedRuinSpell::new)
            : null;

    /**
     * crimson_reflection, though named like the crimson blood spells, comes from the spirit
     * package and is gated by the spirit flag, so it is absent whenever the other spirit spells
     * are.
     */
    public static final RegistryObject<CrimsonReflectionSpell> CRIMSON_REFLECTION = SPIRIT_CONTENT_LOADED
            ? SPELLS.register("crimson_reflection", CrimsonReflectionSpell::new)
            : null;

    // ── Register ──
    public static void register(IEventBus eventBus) {
        // Attaches SPELLS to the given bus so its entries are registered when the spell registry's
        // event fires; the bus must be the mod event bus that delivers registry events. Calling
        // this method initializes the class first, so every field above is already queued, and
        // DeferredRegister rejects entries added after that event has fired.
        SPELLS.register(eventBus);
    }
}
