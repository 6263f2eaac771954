/*
 * Declares every entity type of the mod in one deferred register under the "lanlatro" namespace,
 * keeping each as a RegistryObject field for other code to read once registration has run. Field
 * initializers only queue an id and a supplier; the EntityType objects are built later, when the
 * register, attached through register(IEventBus), answers the entity-type registry event. Two
 * compat flags are read once while the class initializes and decide whether the gated entries are
 * queued at all, and a gated field stays null when its flag is false. Two private helpers,
 * registerGhost and misc, hold builder chains shared by many entries, while the other entries
 * spell out their own chains.
 */
package com.lanlatro.registries;

import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.entity.AbyssalBurnEntity;
import com.lanlatro.entity.AbyssalOrbEntity;
import com.lanlatro.entity.AbyssalStrikeEntity;
import com.lanlatro.entity.ApocalypticBurstChargeEntity;
import com.lanlatro.entity.ApocalypticBurstEntity;
import com.lanlatro.entity.BellEntity;
import com.lanlatro.entity.BloodCrystalRootVisualEntity;
import com.lanlatro.entity.BloodboundBladeProjectileEntity;
import com.lanlatro.entity.BloodmarkMarkerEntity;
import com.lanlatro.entity.BloodmarkTraceEntity;
import com.lanlatro.entity.BloodmarkZoneEntity;
import com.lanlatro.entity.BloodyLegacyVisualEntity;
import com.lanlatro.entity.ConductiveMarkEntity;
import com.lanlatro.entity.ConnectionChainVisualEntity;
import com.lanlatro.entity.ControlledWaterEntity;
import com.lanlatro.entity.CrawlingCurrentEntity;
import com.lanlatro.entity.CrimsonDepthsEntity;
import com.lanlatro.entity.CrimsonMarionetteControllerEntity;
import com.lanlatro.entity.CustodiaCaeliSigilEntity;
import com.lanlatro.entity.CustomSparkEntity;
import com.lanlatro.entity.DesertWrathControllerEntity;
import com.lanlatro.entity.ElementalBlazeEntity;
import com.lanlatro.entity.ElementalChargeBeamEntity;
import com.lanlatro.entity.EruptionEntity;
import com.lanlatro.entity.FireBlastVisualEntity;
import com.lanlatro.entity.FirestormVortexEntity;
import com.lanlatro.entity.FragmentedSwordRainEntity;
import com.lanlatro.entity.FuneralBloomBudEntity;
import com.lanlatro.entity.FuneralBloomControllerEntity;
import com.lanlatro.entity.FuneralBloomImpactEntity;
import com.lanlatro.entity.GraveSigilControllerEntity;
import com.lanlatro.entity.IgnisShieldEntity;
import com.lanlatro.entity.IncineratorJudgmentEntity;
import com.lanlatro.entity.IncineratorSlashEntity;
import com.lanlatro.entity.InvertedSeaControllerEntity;
import com.lanlatro.entity.LadyOfTheVoidEntity;
import com.lanlatro.entity.LadyVoidChainProjectileEntity;
import com.lanlatro.entity.LightningBallProjectile;
import com.lanlatro.entity.LightningFieldEntity;
import com.lanlatro.entity.LightningLanceDanceProjectile;
import com.lanlatro.entity.MirrorStrikeVisualEntity;
import com.lanlatro.entity.PhantomBarrageProjectile;
import com.lanlatro.entity.ProcessionOfSoulsControllerEntity;
import com.lanlatro.entity.PumpkinBombEntity;
import com.lanlatro.entity.PumpkinZoneEntity;
import com.lanlatro.entity.RedEchoEntity;
import com.lanlatro.entity.RitualFireSigilEntity;
import com.lanlatro.entity.SeaSerpentJetEntity;
import com.lanlatro.entity.SomakeGhostEntity;
import com.lanlatro.entity.SoulBastionControllerEntity;
import com.lanlatro.entity.SoulBastionShieldEntity;
import com.lanlatro.entity.SoulGrabControllerEntity;
import com.lanlatro.entity.SoulLatchControllerEntity;
import com.lanlatro.entity.SoulLatchTetherEntity;
import com.lanlatro.entity.SoulReprisalDaggerEntity;
import com.lanlatro.entity.SoulfallJudgmentControllerEntity;
import com.lanlatro.entity.SoulfireOrbEntity;
import com.lanlatro.entity.SovereignArmoryPortalEntity;
import com.lanlatro.entity.SovereignArmoryProjectileEntity;
import com.lanlatro.entity.SpectralRondoControllerEntity;
import com.lanlatro.entity.SpellAnchorEntity;
import com.lanlatro.entity.SpellLightningSpearEntity;
import com.lanlatro.entity.SpellStormSerpentEntity;
import com.lanlatro.entity.SpellWaterSpearEntity;
import com.lanlatro.entity.SpiralOfRuinControllerEntity;
import com.lanlatro.entity.SpiralOfRuinProjectileEntity;
import com.lanlatro.entity.SummonedDrownedEntity;
import com.lanlatro.entity.WaterBallEntity;
import com.lanlatro.entity.WaterSplashEntity;
import com.lanlatro.entity.WingedRuinControllerEntity;
import com.lanlatro.entity.WitheredHeartEntity;
import com.lanlatro.entity.WitheredRoseVortexEntity;
import com.lanlatro.entity.spells.ResonantPulseProjectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds every entity type in the "lanlatro" namespace as a deferred entry. Static fields
 * initialize top to bottom, so the two compat flags and ENTITIES must stay above every field that
 * reads them. A direct ENTITIES.register below its declaration would not compile, but a call
 * through registerGhost placed above ENTITIES would compile, read null and throw a
 * NullPointerException while the class initializes.
 */
public class ModEntityTypes {
    /**
     * Read once when the class initializes and never again, so the answer from
     * MagicFromTheEastCompat.isLoaded() at that moment fixes, for the whole run, whether
     * symmetry_ghost, phantom_barrage_projectile, soul_grab_controller, desert_wrath_controller
     * and mirror_strike_visual exist. If it returns false, those five fields are null and no entry
     * with those ids is queued.
     */
    private static final boolean MFE_LOADED = MagicFromTheEastCompat.isLoaded();
    /**
     * Gates fourteen entries: spirit_ghost and every field from PROCESSION_OF_SOULS_CONTROLLER
     * through RED_ECHO. Like the flag above it, it is fixed at class initialization, so code that
     * reads any of those fields must handle null when LegendaryMonstersCompat.isLoaded() returned
     * false.
     */
    private static final boolean SPIRIT_CONTENT_LOADED = LegendaryMonstersCompat.isLoaded();

    /**
     * Each register call below only records an id and a supplier, and each RegistryObject it
     * returns stays empty until the registry event runs that supplier. Queuing the same id twice
     * makes DeferredRegister throw an IllegalArgumentException, so every id string in this class
     * must be unique, whether it comes from a hand-written chain, registerGhost or misc.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "lanlatro");

    /**
     * Twelve ghost types go through registerGhost unconditionally and two more only under a compat
     * flag, so with both flags false the register holds twelve ghost ids. Each entry passes the
     * subtype's constructor reference as the factory, and the id string becomes both the registry
     * name and the argument of m_20712_, so changing it here renames both together.
     */
    public static final RegistryObject<EntityType<SomakeGhostEntity.AquaGhostEntity>> AQUA_GHOST =
            registerGhost("aqua_ghost", SomakeGhostEntity.AquaGhostEntity::new);
    /**
     * The bound T extends SomakeGhostEntity on registerGhost means only subtypes of
     * SomakeGhostEntity compile as the factory here, and the field's type argument must name that
     * same subtype.
     */
    public static final RegistryObject<EntityType<SomakeGhostEntity.FireGhostEntity>> FIRE_GHOST =
            registerGhost("fire_ghost", SomakeGhostEntity.FireGhostEntity::new);
    public static final RegistryObject<EntityType<SomakeGhostEntity.IceGhostEntity>> ICE_GHOST =
            registerGhost("ice_ghost", SomakeGhostEntity.IceGhostEntity::new);
    public static final RegistryObject<EntityType<SomakeGhostEntity.LightningGhostEntity>> LIGHTNING_GHOST =
            registerGhost("lightning_ghost", SomakeGhostEntity.LightningGhostEntity::new);
    public static final RegistryObject<EntityType<SomakeGhostEntity.HolyGhostEntity>> HOLY_GHOST =
            registerGhost("holy_ghost", SomakeGhostEntity.HolyGhostEntity::new);
    public static final RegistryObject<EntityType<SomakeGhostEntity.EnderGhostEntity>> ENDER_GHOST =
            registerGhost("ender_ghost", SomakeGhostEntity.EnderGhostEntity::new);
    public static final RegistryObject<EntityType<SomakeGhostEntity.BloodGhostEntity>> BLOOD_GHOST =
            registerGhost("blood_ghost", SomakeGhostEntity.BloodGhostEntity::new);
    public static final RegistryObject<EntityType<SomakeGhostEntity.EvocationGhostEntity>> EVOCATION_GHOST =
            registerGhost("evocation_ghost", SomakeGhostEntity.EvocationGhostEntity::new);
    public static final RegistryObject<EntityType<SomakeGhostEntity.NatureGhostEntity>> NATURE_GHOST =
            registerGhost("nature_ghost", SomakeGhostEntity.NatureGhostEntity::new);
    public static final RegistryObject<EntityType<SomakeGhostEntity.EldritchGhostEntity>> ELDRITCH_GHOST =
            registerGhost("eldritch_ghost", SomakeGhostEntity.EldritchGhostEntity::new);
    public static final RegistryObject<EntityType<SomakeGhostEntity.GeoGhostEntity>> GEO_GHOST =
            registerGhost("geo_ghost", SomakeGhostEntity.GeoGhostEntity::new);
    public static final RegistryObject<EntityType<SomakeGhostEntity.SoundGhostEntity>> SOUND_GHOST =
            registerGhost("sound_ghost", SomakeGhostEntity.SoundGhostEntity::new);
    /**
     * The conditional expression runs registerGhost only when the flag is true, so a false flag
     * leaves no "spirit_ghost" entry in the register at all rather than a disabled one;
     * SPIRIT_GHOST is then null and calling get() on it throws a NullPointerException.
     */
    public static final RegistryObject<EntityType<SomakeGhostEntity.SpiritGhostEntity>> SPIRIT_GHOST = SPIRIT_CONTENT_LOADED
            ? registerGhost("spirit_ghost", SomakeGhostEntity.SpiritGhostEntity::new) : null;
    /**
     * Same pattern as SPIRIT_GHOST but gated by MFE_LOADED, the flag that also controls four
     * hand-written entries further down. The two flags are independent, so either of these ghosts
     * can exist without the other.
     */
    public static final RegistryObject<EntityType<SomakeGhostEntity.SymmetryGhostEntity>> SYMMETRY_GHOST =
            MFE_LOADED ? registerGhost("symmetry_ghost", SomakeGhostEntity.SymmetryGhostEntity::new) : null;

    /**
     * Unlike most entries below, this chain has no explicit type witness on m_20704_; T is
     * inferred from the field's declared type through the supplier's return. It is one of three
     * chains here that call m_20719_, along with FIRESTORM_VORTEX and SPELL_STORM_SERPENT, and one
     * of three MONSTER entries built outside registerGhost, with SUMMONED_DROWNED and RED_ECHO.
     */
    public static final RegistryObject<EntityType<ElementalBlazeEntity.SoulBlazeEntity>> SOUL_BLAZE =
            ENTITIES.register("soul_blaze",
                    () -> EntityType.Builder.m_20704_(ElementalBlazeEntity.SoulBlazeEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.6f, 1.8f)
                            .m_20702_(64)
                            .m_20717_(3)
                            .m_20719_()
                            .m_20712_("soul_blaze"));

    // Register custom spark entity
    public static final RegistryObject<EntityType<CustomSparkEntity>> CUSTOM_SPARK_ENTITY =
            ENTITIES.register("custom_spark_entity",
                    () -> EntityType.Builder.<CustomSparkEntity>m_20704_(CustomSparkEntity::new, MobCategory.MISC)
                            .m_20699_(0.5f, 0.5f)
                            .m_20702_(64)
                            .m_20717_(10)
                            .m_20712_("custom_spark_entity"));

    // Lightning field entity
    public static final RegistryObject<EntityType<LightningFieldEntity>> LIGHTNING_FIELD =
            ENTITIES.register("lightning_field",
                    () -> EntityType.Builder.<LightningFieldEntity>m_20704_(LightningFieldEntity::new, MobCategory.MISC)
                            .m_20699_(1.0f, 1.0f)
                            .m_20702_(64)
                            .m_20717_(10)
                            .m_20712_("lightning_field"));

    // Lightning ball projectile entity
    public static final RegistryObject<EntityType<LightningBallProjectile>> LIGHTNING_BALL_PROJECTILE =
            ENTITIES.register("lightning_ball_projectile",
                    () -> EntityType.Builder.<LightningBallProjectile>m_20704_(LightningBallProjectile::new, MobCategory.MISC)
                            .m_20699_(0.5f, 0.5f)
                            .m_20702_(64)
                            .m_20717_(10)
                            .m_20712_("lightning_ball_projectile"));

    // Lightning lance dance projectile entity
    public static final RegistryObject<EntityType<LightningLanceDanceProjectile>> LIGHTNING_LANCE_DANCE_PROJECTILE =
            ENTITIES.register("lightning_lance_dance_projectile",
                    () -> EntityType.Builder.<LightningLanceDanceProjectile>m_20704_(LightningLanceDanceProjectile::new, MobCategory.MISC)
                            .m_20699_(0.5f, 0.5f)
                            .m_20702_(64)
                            .m_20717_(1)
                            .m_20712_("lightning_lance_dance_projectile"));

    // Lightning spear projectile entity
    public static final RegistryObject<EntityType<SpellLightningSpearEntity>> SPELL_LIGHTNING_SPEAR =
            ENTITIES.register("spell_lightning_spear",
                    () -> EntityType.Builder.<SpellLightningSpearEntity>m_20704_(SpellLightningSpearEntity::new, MobCategory.MISC)
                            .m_20699_(0.5f, 0.5f)
                            .m_20702_(64)
                            .m_20717_(5)
                            .m_20716_()
                            .m_20712_("spell_lightning_spear"));

    // Ignis shield entity
    public static final RegistryObject<EntityType<IgnisShieldEntity>> IGNIS_SHIELD =
            ENTITIES.register("ignis_shield",
                    () -> EntityType.Builder.<IgnisShieldEntity>m_20704_(IgnisShieldEntity::new, MobCategory.MISC)
                            .m_20699_(1.0f, 1.0f)
                            .m_20702_(64)
                            .m_20717_(10)
                            .m_20712_("ignis_shield"));

    // Incinerator slash
    public static final RegistryObject<EntityType<IncineratorSlashEntity>> INCINERATOR_SLASH =
            ENTITIES.register("incinerator_slash",
                    () -> EntityType.Builder.<IncineratorSlashEntity>m_20704_(IncineratorSlashEntity::new, MobCategory.MISC)
                            .m_20699_(2.0f, 2.0f)
                            .m_20702_(64)
                            .m_20717_(3)
                            .m_20712_("incinerator_slash"));

    /**
     * The three abyssal entries share the MISC category, 64 and 3 in their chains and differ only
     * in the pair passed to m_20699_: 0.1 for abyssal_burn, 0.5 for abyssal_orb and 1.0 for
     * abyssal_strike, each value used for both arguments.
     */
    public static final RegistryObject<EntityType<AbyssalBurnEntity>> ABYSSAL_BURN =
            ENTITIES.register("abyssal_burn",
                    () -> EntityType.Builder.<AbyssalBurnEntity>m_20704_(AbyssalBurnEntity::new, MobCategory.MISC)
                            .m_20699_(0.1f, 0.1f)
                            .m_20702_(64)
                            .m_20717_(3)
                            .m_20712_("abyssal_burn"));

    public static final RegistryObject<EntityType<AbyssalOrbEntity>> ABYSSAL_ORB =
            ENTITIES.register("abyssal_orb",
                    () -> EntityType.Builder.<AbyssalOrbEntity>m_20704_(AbyssalOrbEntity::new, MobCategory.MISC)
                            .m_20699_(0.5f, 0.5f)
                            .m_20702_(64)
                            .m_20717_(3)
                            .m_20712_("abyssal_orb"));

    public static final RegistryObject<EntityType<AbyssalStrikeEntity>> ABYSSAL_STRIKE =
            ENTITIES.register("abyssal_strike",
                    () -> EntityType.Builder.<AbyssalStrikeEntity>m_20704_(AbyssalStrikeEntity::new, MobCategory.MISC)
                            .m_20699_(1.0f, 1.0f)
                            .m_20702_(64)
                            .m_20717_(3)
                            .m_20712_("abyssal_strike"));

    // Fire Blast visual effect entity
    public static final RegistryObject<EntityType<FireBlastVisualEntity>> FIRE_BLAST_VISUAL_ENTITY =
            ENTITIES.register("fire_blast_visual_entity",
                    () -> EntityType.Builder.<FireBlastVisualEntity>m_20704_(FireBlastVisualEntity::new, MobCategory.MISC)
                            .m_20699_(0.5f, 0.5f)
                            .m_20702_(64)
                            .m_20717_(1)
                            .m_20712_("fire_blast_visual_entity"));

    // Firestorm Vortex entity
    public static final RegistryObject<EntityType<FirestormVortexEntity>> FIRESTORM_VORTEX =
            ENTITIES.register("firestorm_vortex",
                    () -> EntityType.Builder.<FirestormVortexEntity>m_20704_(FirestormVortexEntity::new, MobCategory.MISC)
                            .m_20699_(0.5f, 0.5f)
                            .m_20702_(64)
                            .m_20717_(2)
                            .m_20716_()
                            .m_20719_()
                            .m_20712_("firestorm_vortex"));

    // Soulfire orb entity
    public static final RegistryObject<EntityType<SoulfireOrbEntity>> SOULFIRE_ORB =
            ENTITIES.register("soulfire_orb",
                    () -> EntityType.Builder.<SoulfireOrbEntity>m_20704_(SoulfireOrbEntity::new, MobCategory.MISC)
                            .m_20699_(0.5f, 0.5f)
                            .m_20702_(64)
                            .m_20717_(3)
                            .m_20712_("soulfire_orb"));

    // Eruption entity
    public static final RegistryObject<EntityType<EruptionEntity>> ERUPTION =
            ENTITIES.register("eruption",
                    () -> EntityType.Builder.<EruptionEntity>m_20704_(EruptionEntity::new, MobCategory.MISC)
                            .m_20699_(1.0f, 1.0f)
                            .m_20702_(64)
                            .m_20717_(10)
                            .m_20712_("eruption"));

    // Pumpkin Bomb entity
    public static final RegistryObject<EntityType<PumpkinBombEntity>> PUMPKIN_BOMB =
            ENTITIES.register("pumpkin_bomb",
                    () -> EntityType.Builder.<PumpkinBombEntity>m_20704_(PumpkinBombEntity::new, MobCategory.MISC)
                            .m_20699_(0.5f, 0.5f)
                            .m_20702_(64)
                            .m_20717_(10)
                            .m_20712_("pumpkin_bomb"));

    // Pumpkin Zone entity
    public static final RegistryObject<EntityType<PumpkinZoneEntity>> PUMPKIN_ZONE =
            ENTITIES.register("pumpkin_zone",
                    () -> EntityType.Builder.<PumpkinZoneEntity>m_20704_(PumpkinZoneEntity::new, MobCategory.MISC)
                            .m_20699_(6.0f, 2.0f)
                            .m_20702_(64)
                            .m_20717_(10)
                            .m_20712_("pumpkin_zone"));

    /**
     * apocalyptic_burst and apocalyptic_burst_charge are queued as separate ids with identical
     * chains, 1.0 by 1.0 and 3 for m_20717_; neither reads the other's settings, so changing one
     * leaves the other as it is.
     */
    public static final RegistryObject<EntityType<ApocalypticBurstEntity>> APOCALYPTIC_BURST =
            ENTITIES.register("apocalyptic_burst",
                    () -> EntityType.Builder.<ApocalypticBurstEntity>m_20704_(ApocalypticBurstEntity::new, MobCategory.MISC)
                            .m_20699_(1.0f, 1.0f)
                            .m_20702_(64)
                            .m_20717_(3)
                            .m_20712_("apocalyptic_burst"));

    public static final RegistryObject<EntityType<ApocalypticBurstChargeEntity>> APOCALYPTIC_BURST_CHARGE =
            ENTITIES.register("apocalyptic_burst_charge",
                    () -> EntityType.Builder.<ApocalypticBurstChargeEntity>m_20704_(ApocalypticBurstChargeEntity::new, MobCategory.MISC)
                            .m_20699_(1.0f, 1.0f)
                            .m_20702_(64)
                            .m_20717_(3)
                            .m_20712_("apocalyptic_burst_charge"));

    /**
     * ResonantPulseProjectile is the only type here imported from the entity.spells subpackage;
     * moving the class changes only the import, since the registry id is a literal string and does
     * not follow the package.
     */
    public static final RegistryObject<EntityType<ResonantPulseProjectile>> RESONANT_PULSE_PROJECTILE =
            ENTITIES.register("resonant_pulse_projectile",
                    () -> EntityType.Builder.<ResonantPulseProjectile>m_20704_(ResonantPulseProjectile::new, MobCategory.MISC)
                            .m_20699_(0.5f, 0.5f)
                            .m_20702_(64)
                            .m_20717_(3)
                            .m_20712_("resonant_pulse_projectile"));

    // Bell entity
    public static final RegistryObject<EntityType<BellEntity>> BELL =
            ENTITIES.register("bell",
                    () -> EntityType.Builder.<BellEntity>m_20704_(BellEntity::new, MobCategory.MISC)
                            .m_20699_(1.2f, 1.8f)
                            .m_20702_(64)
                            .m_20717_(3)
                            .m_20712_("bell"));

    // Bloody Legacy visual entity
    public static final RegistryObject<EntityType<BloodyLegacyVisualEntity>> BLOODY_LEGACY_VISUAL =
            ENTITIES.register("bloody_legacy_visual",
                    () -> EntityType.Builder.<BloodyLegacyVisualEntity>m_20704_(BloodyLegacyVisualEntity::new, MobCategory.MISC)
                            .m_20699_(4.0f, 3.5f)
                            .m_20702_(64)
                            .m_20717_(1)
                            .m_20712_("bloody_legacy_visual"));

    /**
     * The pair 4.0 and 0.1 gives this the flattest box among the hand-written chains, with its
     * second m_20699_ argument forty times smaller than its first.
     */
    public static final RegistryObject<EntityType<RitualFireSigilEntity>> RITUAL_FIRE_SIGIL =
            ENTITIES.register("ritual_fire_sigil",
                    () -> EntityType.Builder.<RitualFireSigilEntity>m_20704_(RitualFireSigilEntity::new, MobCategory.MISC)
                            .m_20699_(4.0f, 0.1f)
                            .m_20702_(64)
                            .m_20717_(1)
                            .m_20712_("ritual_fire_sigil"));

    // Water spell entities
    public static final RegistryObject<EntityType<WaterSplashEntity>> WATER_SPLASH =
            ENTITIES.register("water_splash",
                    () -> EntityType.Builder.m_20704_(WaterSplashEntity::new, MobCategory.MISC)
                            .m_20699_(1.0f, 1.0f)
                            .m_20702_(64)
                            .m_20717_(2)
                            .m_20712_("water_splash"));

    /**
     * WATER_SPLASH above omits the explicit type witness while this chain keeps it; both compile
     * to the same thing because the supplier's target type already fixes T.
     */
    public static final RegistryObject<EntityType<WaterBallEntity>> WATER_BALL =
            ENTITIES.register("water_ball",
                    () -> EntityType.Builder.<WaterBallEntity>m_20704_(WaterBallEntity::new, MobCategory.MISC)
                            .m_20699_(1.5f, 1.5f)
                            .m_20702_(64)
                            .m_20717_(2)
                            .m_20712_("water_ball"));

    /**
     * controlled_water, connection_chain_visual and bloodmark_trace all pass 1 to m_20717_, the
     * same value misc uses, but their chains are written out by hand and so do not call m_20716_,
     * which misc always adds.
     */
    public static final RegistryObject<EntityType<ControlledWaterEntity>> CONTROLLED_WATER =
            ENTITIES.register("controlled_water",
                    () -> EntityType.Builder.<ControlledWaterEntity>m_20704_(ControlledWaterEntity::new, MobCategory.MISC)
                            .m_20699_(0.8f, 0.8f)
                            .m_20702_(64)
                            .m_20717_(1)
                            .m_20712_("controlled_water"));

    /**
     * connection_chain_visual takes the same 0.5 pair, 64 and 1 as bloodmark_trace below, so the
     * two types differ in nothing but factory and id.
     */
    public static final RegistryObject<EntityType<ConnectionChainVisualEntity>> CONNECTION_CHAIN_VISUAL =
            ENTITIES.register("connection_chain_visual",
                    () -> EntityType.Builder.<ConnectionChainVisualEntity>m_20704_(ConnectionChainVisualEntity::new, MobCategory.MISC)
                            .m_20699_(0.5f, 0.5f)
                            .m_20702_(64)
                            .m_20717_(1)
                            .m_20712_("connection_chain_visual"));

    public static final RegistryObject<EntityType<BloodmarkTraceEntity>> BLOODMARK_TRACE =
            ENTITIES.register("bloodmark_trace",
                    () -> EntityType.Builder.<BloodmarkTraceEntity>m_20704_(BloodmarkTraceEntity::new, MobCategory.MISC)
                            .m_20699_(0.5f, 0.5f)
                            .m_20702_(64)
                            .m_20717_(1)
                            .m_20712_("bloodmark_trace"));

    /**
     * The 0.25 pair is the smallest among the bloodmark entries, against 0.5 for the trace and 8.0
     * by 3.0 for the zone.
     */
    public static final RegistryObject<EntityType<BloodmarkMarkerEntity>> BLOODMARK_MARKER =
            ENTITIES.register("bloodmark_marker",
                    () -> EntityType.Builder.<BloodmarkMarkerEntity>m_20704_(BloodmarkMarkerEntity::new, MobCategory.MISC)
                            .m_20699_(0.25f, 0.25f)
                            .m_20702_(64)
                            .m_20717_(2)
                            .m_20712_("bloodmark_marker"));

    /**
     * Its 8.0 is the largest first argument to m_20699_ anywhere in this register; the next
     * largest are 6.0 for pumpkin_zone and 4.0 for bloody_legacy_visual and ritual_fire_sigil.
     */
    public static final RegistryObject<EntityType<BloodmarkZoneEntity>> BLOODMARK_ZONE =
            ENTITIES.register("bloodmark_zone",
                    () -> EntityType.Builder.<BloodmarkZoneEntity>m_20704_(BloodmarkZoneEntity::new, MobCategory.MISC)
                            .m_20699_(8.0f, 3.0f)
                            .m_20702_(64)
                            .m_20717_(2)
                            .m_20712_("bloodmark_zone"));

    /**
     * This chain yields the same settings as misc(CustodiaCaeliSigilEntity::new,
     * "custodia_caeli_sigil", 0.1f, 0.1f) would: MISC, the 0.1 pair, 64, 1 and m_20716_, in the
     * same order, so a change to misc does not reach it.
     */
    public static final RegistryObject<EntityType<CustodiaCaeliSigilEntity>> CUSTODIA_CAELI_SIGIL =
            ENTITIES.register("custodia_caeli_sigil",
                    () -> EntityType.Builder.<CustodiaCaeliSigilEntity>m_20704_(CustodiaCaeliSigilEntity::new, MobCategory.MISC)
                            .m_20699_(0.1f, 0.1f)
                            .m_20702_(64)
                            .m_20717_(1)
                            .m_20716_()
                            .m_20712_("custodia_caeli_sigil"));

    /**
     * Its second m_20699_ argument, 4.0, is over five times the first, 0.75; only
     * elemental_charge_beam, at 1.5 and 14.0, has a larger second-to-first ratio.
     */
    public static final RegistryObject<EntityType<FragmentedSwordRainEntity>> FRAGMENTED_SWORD_RAIN =
            ENTITIES.register("fragmented_sword_rain",
                    () -> EntityType.Builder.<FragmentedSwordRainEntity>m_20704_(FragmentedSwordRainEntity::new, MobCategory.MISC)
                            .m_20699_(0.75f, 4.0f)
                            .m_20702_(64)
                            .m_20717_(1)
                            .m_20712_("fragmented_sword_rain"));

    /**
     * spell_water_spear matches spell_lightning_spear setting for setting: 0.5 by 0.5, 64, 5 and
     * m_20716_. They are the only two chains that pass 5 to m_20717_; spell_anchor's 20 is the
     * largest value given to it.
     */
    public static final RegistryObject<EntityType<SpellWaterSpearEntity>> SPELL_WATER_SPEAR =
            ENTITIES.register("spell_water_spear",
                    () -> EntityType.Builder.<SpellWaterSpearEntity>m_20704_(SpellWaterSpearEntity::new, MobCategory.MISC)
                            .m_20699_(0.5f, 0.5f)
                            .m_20702_(64)
                            .m_20717_(5)
                            .m_20716_()
                            .m_20712_("spell_water_spear"));

    // Water Spell: Anchor
    public static final RegistryObject<EntityType<SpellAnchorEntity>> SPELL_ANCHOR =
            ENTITIES.register("spell_anchor",
                    () -> EntityType.Builder.<SpellAnchorEntity>m_20704_(SpellAnchorEntity::new, MobCategory.MISC)
                            .m_20699_(1.5f, 1.5f)
                            .m_20702_(64)
                            .m_20717_(20)
                            .m_20712_("spell_anchor"));

    // Water Spell: Storm Serpent
    public static final RegistryObject<EntityType<SpellStormSerpentEntity>> SPELL_STORM_SERPENT =
            ENTITIES.register("spell_storm_serpent",
                    () -> EntityType.Builder.<SpellStormSerpentEntity>m_20704_(SpellStormSerpentEntity::new, MobCategory.MISC)
                            .m_20699_(2.0f, 9.0f)   // tall bounding box
                            .m_20702_(6)
                            .m_20717_(2)
                            .m_20719_()
                            .m_20712_("spell_storm_serpent"));

    // Water Spell: Sea Serpent jet projectile
    public static final RegistryObject<EntityType<SeaSerpentJetEntity>> SEA_SERPENT_JET =
            ENTITIES.register("sea_serpent_jet",
                    () -> EntityType.Builder.<SeaSerpentJetEntity>m_20704_(SeaSerpentJetEntity::new, MobCategory.MISC)
                            .m_20699_(1.0f, 1.0f)
                            .m_20702_(64)
                            .m_20717_(2)
                            .m_20712_("sea_serpent_jet"));

    // Magic from the East compat: Phantom Barrage
    public static final RegistryObject<EntityType<PhantomBarrageProjectile>> PHANTOM_BARRAGE_PROJECTILE = MFE_LOADED
            ? ENTITIES.register("phantom_barrage_projectile",
                () -> EntityType.Builder.<PhantomBarrageProjectile>m_20704_(PhantomBarrageProjectile::new, MobCategory.MISC)
                        .m_20699_(0.5f, 0.5f)
                        .m_20702_(64)
                        .m_20717_(3)
                        .m_20712_("phantom_barrage_projectile"))
            : null;

    // Magic from the East compat: Soul Grab
    public static final RegistryObject<EntityType<SoulGrabControllerEntity>> SOUL_GRAB_CONTROLLER = MFE_LOADED
            ? ENTITIES.register("soul_grab_controller",
                () -> EntityType.Builder.<SoulGrabControllerEntity>m_20704_(SoulGrabControllerEntity::new, MobCategory.MISC)
                        .m_20699_(0.1f, 0.1f)
                        .m_20702_(64)
                        .m_20717_(3)
                        .m_20716_()
                        .m_20712_("soul_grab_controller"))
            : null;

    // Magic from the East compat: Desert Wrath
    public static final RegistryObject<EntityType<DesertWrathControllerEntity>> DESERT_WRATH_CONTROLLER = MFE_LOADED
            ? ENTITIES.register("desert_wrath_controller",
                () -> EntityType.Builder.<DesertWrathControllerEntity>m_20704_(DesertWrathControllerEntity::new, MobCategory.MISC)
                        .m_20699_(0.1f, 0.1f)
                        .m_20702_(64)
                        .m_20717_(3)
                        .m_20716_()
                        .m_20712_("desert_wrath_controller"))
            : null;

    // Magic from the East compat: Mirror Strike
    public static final RegistryObject<EntityType<MirrorStrikeVisualEntity>> MIRROR_STRIKE_VISUAL = MFE_LOADED
            ? ENTITIES.register("mirror_strike_visual",
                () -> EntityType.Builder.<MirrorStrikeVisualEntity>m_20704_(MirrorStrikeVisualEntity::new, MobCategory.MISC)
                        .m_20699_(1.0f, 0.5f)
                        .m_20702_(64)
                        .m_20717_(3)
                        .m_20716_()
                        .m_20712_("mirror_strike_visual"))
            : null;

    /**
     * Its 14.0 is the largest second argument to m_20699_ in the register, above 9.0 for
     * spell_storm_serpent. The entry reads no flag, so it is queued whether or not the Magic from
     * the East entries just above it are.
     */
    public static final RegistryObject<EntityType<ElementalChargeBeamEntity>> ELEMENTAL_CHARGE_BEAM =
            ENTITIES.register("elemental_charge_beam",
                    () -> EntityType.Builder.<ElementalChargeBeamEntity>m_20704_(ElementalChargeBeamEntity::new, MobCategory.MISC)
                            .m_20699_(1.5f, 14.0f)
                            .m_20702_(64)
                            .m_20717_(1)
                            .m_20716_()
                            .m_20712_("elemental_charge_beam"));

    // Summoned Drowned
    public static final RegistryObject<EntityType<SummonedDrownedEntity>> SUMMONED_DROWNED =
            ENTITIES.register("summoned_drowned",
                    () -> EntityType.Builder.m_20704_(SummonedDrownedEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.6f, 1.95f)
                            .m_20702_(10)
                            .m_20712_("summoned_drowned"));

    // Spirit Content compat entities.
    public static final RegistryObject<EntityType<ProcessionOfSoulsControllerEntity>> PROCESSION_OF_SOULS_CONTROLLER = SPIRIT_CONTENT_LOADED
            ? ENTITIES.register("procession_of_souls_controller",
                () -> misc(ProcessionOfSoulsControllerEntity::new, "procession_of_souls_controller", 0.1f, 0.1f))
            : null;
    /**
     * Each gated misc entry calls misc inside the supplier lambda, so the EntityType is still
     * built only when the register runs the supplier, not during class initialization; calling
     * misc outside the lambda would not compile, since register takes a supplier rather than a
     * built EntityType.
     */
    public static final RegistryObject<EntityType<GraveSigilControllerEntity>> GRAVE_SIGIL_CONTROLLER = SPIRIT_CONTENT_LOADED
            ? ENTITIES.register("grave_sigil_controller",
                () -> misc(GraveSigilControllerEntity::new, "grave_sigil_controller", 0.1f, 0.1f))
            : null;
    /**
     * soul_bastion_controller and soul_bastion_shield are separate ids under the same flag, so
     * both exist or neither does; the shield passes 1.75 and 2.75 as misc's width and height,
     * against 0.1 for the controller.
     */
    public static final RegistryObject<EntityType<SoulBastionControllerEntity>> SOUL_BASTION_CONTROLLER = SPIRIT_CONTENT_LOADED
            ? ENTITIES.register("soul_bastion_controller",
                () -> misc(SoulBastionControllerEntity::new, "soul_bastion_controller", 0.1f, 0.1f))
            : null;
    public static final RegistryObject<EntityType<SoulBastionShieldEntity>> SOUL_BASTION_SHIELD = SPIRIT_CONTENT_LOADED
            ? ENTITIES.register("soul_bastion_shield",
                () -> misc(SoulBastionShieldEntity::new, "soul_bastion_shield", 1.75f, 2.75f))
            : null;
    /**
     * soul_latch_controller and soul_latch_tether both use 0.1 by 0.1, and since every misc entry
     * shares MISC, 64, 1 and m_20716_, only the factory and the id tell these two types apart.
     */
    public static final RegistryObject<EntityType<SoulLatchControllerEntity>> SOUL_LATCH_CONTROLLER = SPIRIT_CONTENT_LOADED
            ? ENTITIES.register("soul_latch_controller",
                () -> misc(SoulLatchControllerEntity::new, "soul_latch_controller", 0.1f, 0.1f))
            : null;
    public static final RegistryObject<EntityType<SoulLatchTetherEntity>> SOUL_LATCH_TETHER = SPIRIT_CONTENT_LOADED
            ? ENTITIES.register("soul_latch_tether",
                () -> misc(SoulLatchTetherEntity::new, "soul_latch_tether", 0.1f, 0.1f))
            : null;
    /**
     * spiral_of_ruin_projectile passes 1.0 by 1.0, ten times the 0.1 of spiral_of_ruin_controller
     * queued right after it; both drop out together when the flag is false.
     */
    public static final RegistryObject<EntityType<SpiralOfRuinProjectileEntity>> SPIRAL_OF_RUIN_PROJECTILE = SPIRIT_CONTENT_LOADED
            ? ENTITIES.register("spiral_of_ruin_projectile",
                () -> misc(SpiralOfRuinProjectileEntity::new, "spiral_of_ruin_projectile", 1.0f, 1.0f))
            : null;
    public static final RegistryObject<EntityType<SpiralOfRuinControllerEntity>> SPIRAL_OF_RUIN_CONTROLLER = SPIRIT_CONTENT_LOADED
            ? ENTITIES.register("spiral_of_ruin_controller",
                () -> misc(SpiralOfRuinControllerEntity::new, "spiral_of_ruin_controller", 0.1f, 0.1f))
            : null;
    /**
     * soulfall_judgment_controller, spectral_rondo_controller and winged_ruin_controller all pass
     * 0.1 by 0.1, the size used by every controller entry in this file except
     * funeral_bloom_controller.
     */
    public static final RegistryObject<EntityType<SoulfallJudgmentControllerEntity>> SOULFALL_JUDGMENT_CONTROLLER = SPIRIT_CONTENT_LOADED
            ? ENTITIES.register("soulfall_judgment_controller",
                () -> misc(SoulfallJudgmentControllerEntity::new, "soulfall_judgment_controller", 0.1f, 0.1f))
            : null;
    /**
     * The dagger's 0.5 pair lies between the 0.1 controllers and the larger shield and spiral
     * projectile in this gated group.
     */
    public static final RegistryObject<EntityType<SoulReprisalDaggerEntity>> SOUL_REPRISAL_DAGGER = SPIRIT_CONTENT_LOADED
            ? ENTITIES.register("soul_reprisal_dagger",
                () -> misc(SoulReprisalDaggerEntity::new, "soul_reprisal_dagger", 0.5f, 0.5f))
            : null;
    public static final RegistryObject<EntityType<SpectralRondoControllerEntity>> SPECTRAL_RONDO_CONTROLLER = SPIRIT_CONTENT_LOADED
            ? ENTITIES.register("spectral_rondo_controller",
                () -> misc(SpectralRondoControllerEntity::new, "spectral_rondo_controller", 0.1f, 0.1f))
            : null;
    public static final RegistryObject<EntityType<WingedRuinControllerEntity>> WINGED_RUIN_CONTROLLER = SPIRIT_CONTENT_LOADED
            ? ENTITIES.register("winged_ruin_controller",
                () -> misc(WingedRuinControllerEntity::new, "winged_ruin_controller", 0.1f, 0.1f))
            : null;
    /**
     * Apart from spirit_ghost, red_echo is the only SPIRIT_CONTENT_LOADED entry that does not go
     * through misc, and with the two gated ghosts the only gated entry in the MONSTER category.
     * Its 96 passed to m_20702_ is the largest value given there, above the 64 used by most
     * entries.
     */
    public static final RegistryObject<EntityType<RedEchoEntity>> RED_ECHO = SPIRIT_CONTENT_LOADED
            ? ENTITIES.register("red_echo",
                () -> EntityType.Builder.<RedEchoEntity>m_20704_(RedEchoEntity::new, MobCategory.MONSTER)
                        .m_20699_(0.6f, 1.8f)
                        .m_20702_(96)
                        .m_20717_(1)
                        .m_20716_()
                        .m_20712_("red_echo"))
            : null;

    /**
     * From here to the end the entries use misc with no flag, so they are always queued. misc
     * fixes MISC, 64, 1 and m_20716_ for each, so a change inside misc alters all of these and the
     * twelve gated misc entries above at once.
     */
    public static final RegistryObject<EntityType<SovereignArmoryPortalEntity>> SOVEREIGN_ARMORY_PORTAL =
            ENTITIES.register("sovereign_armory_portal",
                    () -> misc(SovereignArmoryPortalEntity::new, "sovereign_armory_portal", 1.75f, 1.75f));
    public static final RegistryObject<EntityType<SovereignArmoryProjectileEntity>> SOVEREIGN_ARMORY_PROJECTILE =
            ENTITIES.register("sovereign_armory_projectile",
                    () -> misc(SovereignArmoryProjectileEntity::new, "sovereign_armory_projectile", 0.8f, 0.8f));
    public static final RegistryObject<EntityType<BloodboundBladeProjectileEntity>> BLOODBOUND_BLADE_PROJECTILE =
            ENTITIES.register("bloodbound_blade_projectile",
                    () -> misc(BloodboundBladeProjectileEntity::new, "bloodbound_blade_projectile", 0.5f, 0.5f));
    /**
     * blood_crystal_root_visual passes 1.2 and 1.8, the same pair the bell chain gives m_20699_,
     * though bell's hand-written chain uses 3 for m_20717_ and makes no m_20716_ call.
     */
    public static final RegistryObject<EntityType<BloodCrystalRootVisualEntity>> BLOOD_CRYSTAL_ROOT_VISUAL =
            ENTITIES.register("blood_crystal_root_visual",
                    () -> misc(BloodCrystalRootVisualEntity::new, "blood_crystal_root_visual", 1.2f, 1.8f));
    public static final RegistryObject<EntityType<WitheredRoseVortexEntity>> WITHERED_ROSE_VORTEX =
            ENTITIES.register("withered_rose_vortex",
                    () -> misc(WitheredRoseVortexEntity::new, "withered_rose_vortex", 0.5f, 0.5f));
    /**
     * The funeral bloom group is three ids with three sizes: 0.2 for the controller, 0.65 wide by
     * 0.9 tall for the bud and 0.1 for the impact; 0.2 appears nowhere else in this register.
     */
    public static final RegistryObject<EntityType<FuneralBloomControllerEntity>> FUNERAL_BLOOM_CONTROLLER =
            ENTITIES.register("funeral_bloom_controller",
                    () -> misc(FuneralBloomControllerEntity::new, "funeral_bloom_controller", 0.2f, 0.2f));
    public static final RegistryObject<EntityType<FuneralBloomBudEntity>> FUNERAL_BLOOM_BUD =
            ENTITIES.register("funeral_bloom_bud",
                    () -> misc(FuneralBloomBudEntity::new, "funeral_bloom_bud", 0.65f, 0.9f));
    public static final RegistryObject<EntityType<FuneralBloomImpactEntity>> FUNERAL_BLOOM_IMPACT =
            ENTITIES.register("funeral_bloom_impact",
                    () -> misc(FuneralBloomImpactEntity::new, "funeral_bloom_impact", 0.1f, 0.1f));
    public static final RegistryObject<EntityType<ConductiveMarkEntity>> CONDUCTIVE_MARK =
            ENTITIES.register("conductive_mark",
                    () -> misc(ConductiveMarkEntity::new, "conductive_mark", 0.5f, 0.5f));
    public static final RegistryObject<EntityType<CrawlingCurrentEntity>> CRAWLING_CURRENT =
            ENTITIES.register("crawling_current",
                    () -> misc(CrawlingCurrentEntity::new, "crawling_current", 0.1f, 0.1f));
    /**
     * incinerator_judgment shares only the MISC category and 64 with incinerator_slash: the
     * slash's hand-written chain has 2.0 by 2.0 and 3, while this entry takes misc's 1 and
     * m_20716_ at 0.1 by 0.1.
     */
    public static final RegistryObject<EntityType<IncineratorJudgmentEntity>> INCINERATOR_JUDGMENT =
            ENTITIES.register("incinerator_judgment",
                    () -> misc(IncineratorJudgmentEntity::new, "incinerator_judgment", 0.1f, 0.1f));
    /**
     * withered_heart and withered_rose_vortex both pass 0.5 by 0.5 through misc, so their types
     * differ only in factory and id.
     */
    public static final RegistryObject<EntityType<WitheredHeartEntity>> WITHERED_HEART =
            ENTITIES.register("withered_heart",
                    () -> misc(WitheredHeartEntity::new, "withered_heart", 0.5f, 0.5f));
    public static final RegistryObject<EntityType<CrimsonMarionetteControllerEntity>> CRIMSON_MARIONETTE_CONTROLLER =
            ENTITIES.register("crimson_marionette_controller",
                    () -> misc(CrimsonMarionetteControllerEntity::new, "crimson_marionette_controller", 0.1f, 0.1f));
    /**
     * crimson_depths at 0.1 by 0.1 matches crimson_marionette_controller just above it in every
     * setting misc applies.
     */
    public static final RegistryObject<EntityType<CrimsonDepthsEntity>> CRIMSON_DEPTHS =
            ENTITIES.register("crimson_depths",
                    () -> misc(CrimsonDepthsEntity::new, "crimson_depths", 0.1f, 0.1f));
    public static final RegistryObject<EntityType<LadyVoidChainProjectileEntity>> LADY_VOID_CHAIN_PROJECTILE =
            ENTITIES.register("lady_void_chain_projectile",
                    () -> misc(LadyVoidChainProjectileEntity::new, "lady_void_chain_projectile", 0.5f, 0.5f));
    /**
     * lady_of_the_void at 1.0 wide and 2.0 tall is built through misc and so gets the MISC
     * category, not MONSTER as soul_blaze, summoned_drowned, red_echo and the ghosts do.
     */
    public static final RegistryObject<EntityType<LadyOfTheVoidEntity>> LADY_OF_THE_VOID =
            ENTITIES.register("lady_of_the_void",
                    () -> misc(LadyOfTheVoidEntity::new, "lady_of_the_void", 1.0f, 2.0f));
    /**
     * A new field can follow this one; static methods are not bound by position, so registerGhost
     * and misc below remain callable from every field initializer above them.
     */
    public static final RegistryObject<EntityType<InvertedSeaControllerEntity>> INVERTED_SEA_CONTROLLER =
            ENTITIES.register("inverted_sea_controller",
                    () -> misc(InvertedSeaControllerEntity::new, "inverted_sea_controller", 0.1f, 0.1f));

    /**
     * Builds the supplier for one ghost id: the lambda captures factory and id and runs only when
     * the register fires, so no ghost EntityType exists during class initialization. Every ghost
     * gets MONSTER, 0.7 and 1.95 for m_20699_, 64 and 3; unlike misc, this chain makes no m_20716_
     * call.
     */
    private static <T extends SomakeGhostEntity> RegistryObject<EntityType<T>> registerGhost(
            String id,
            EntityType.EntityFactory<T> factory
    ) {
        // Returns the RegistryObject the register tracks for id. An id already queued makes this
        // call throw, and since it runs inside a static field initializer the failure surfaces as
        // an ExceptionInInitializerError on first use of the class.
        return ENTITIES.register(id,
                () -> EntityType.Builder.m_20704_(factory, MobCategory.MONSTER)
                        .m_20699_(0.7f, 1.95f)
                        .m_20702_(64)
                        .m_20717_(3)
                        .m_20712_(id));
    }

    /**
     * Attaches the register to the given bus so its suppliers run when the entity-type registry
     * event arrives; it must be given the mod's own event bus and called before that event, or
     * every RegistryObject here stays empty. If nothing touched this class earlier, calling it is
     * what first initializes the class, so both compat checks run at that moment.
     */
    public static void register(IEventBus eventBus) {
        // This is DeferredRegister's bus overload, not the id-and-supplier overload the fields
        // use.
        ENTITIES.register(eventBus);
    }

    /**
     * Returns a built EntityType rather than a supplier, so callers wrap it in a lambda; it is
     * shared by 29 entries, 12 gated by SPIRIT_CONTENT_LOADED and 17 unconditional. Its parameter
     * order, factory then id, is the reverse of registerGhost's, an easy slip when moving an entry
     * from one helper to the other.
     */
    private static <T extends Entity> EntityType<T> misc(
            EntityType.EntityFactory<T> factory,
            String id,
            float width,
            float height
    ) {
        // m_20712_ receives id, the same string each caller passes to ENTITIES.register, so the
        // two stay equal only while callers keep them identical; every call here does, for example
        // "crawling_current" in both places.
        return EntityType.Builder.m_20704_(factory, MobCategory.MISC)
                .m_20699_(width, height)
                .m_20702_(64)
                .m_20717_(1)
                .m_20716_()
                .m_20712_(id);
    }
}
