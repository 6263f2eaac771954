/*
 * Bootstraps the mod at load time. The constructor attaches GeckoLib, the packet channel, every
 * deferred registry and seven COMMON config files, and adds extra registrations only when a
 * matching companion mod is loaded. When server data packs are gathered, addPackFinders uses
 * similar presence checks to choose which bundled data folders inside the mod jar to expose.
 * During common setup, queued work rewrites the attribute modifier maps of existing mob effects
 * from vanilla and other mods, driven by config flags. Each patch reaches the private modifier map
 * by reflection and wraps that work in a catch, so one failed patch only logs and the rest still
 * run.
 */
package com.lanlatro;

import com.mojang.logging.LogUtils;
import com.lanlatro.compat.BornInChaosCompat;
import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.config.ArmorBalanceConfig;
import com.lanlatro.config.Config;
import com.lanlatro.config.EffectBalanceConfig;
import com.lanlatro.config.SpellbookBalanceConfig;
import com.lanlatro.config.StaffBalanceConfig;
import com.lanlatro.config.WeaponBalanceConfig;
import com.lanlatro.config.progression.SpellbookProgressionConfig;
import com.lanlatro.item.armor.ModArmorMaterials;
import com.lanlatro.network.PacketHandler;
import com.lanlatro.registries.ModAttributes;
import com.lanlatro.registries.ModBiomeModifiers;
import com.lanlatro.registries.ModBlockEntities;
import com.lanlatro.registries.ModBlocks;
import com.lanlatro.registries.ModCompatEntityTypes;
import com.lanlatro.registries.ModCompatItems;
import com.lanlatro.registries.ModCreativeModeTabs;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModLootModifiers;
import com.lanlatro.registries.ModMenus;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModParticles;
import com.lanlatro.registries.ModRecipes;
import com.lanlatro.registries.ModSchools;
import com.lanlatro.registries.ModSounds;
import com.lanlatro.registries.ModSpells;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.resource.PathPackResources;

import org.slf4j.Logger;

import software.bernie.geckolib.GeckoLib;

@Mod(LanlaTro.MODID)
public class LanlaTro {
    /**
     * Namespace for every ResourceLocation built by id(), and the mod id used to find this mod's
     * own jar in addBuiltinDataPack.
     */
    public static final String MODID = "lanlatro";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * These deferred registers only reach the game registries because the constructor hooks them
     * to the mod event bus; entries must be added to them before that bus fires its registry
     * events.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);

    /**
     * Folder names under builtin_resource_packs in the mod jar; each one becomes the pack id
     * "builtin/<folder>" in addBuiltinDataPack.
     */
    private static final String STANDALONE_AQUA_PACK = "standalone_aqua_data";
    private static final String ISS_COMPAT_PACK = "iss_compat_data";
    private static final String LEGENDARY_COMPAT_PACK = "legendary_compat_data";
    private static final String LEGENDARY_MFE_COMPAT_PACK = "legendary_mfe_compat_data";
    private static final String LEGENDARY_STANDALONE_COMPAT_PACK = "legendary_standalone_compat_data";
    private static final String TRAVELOPTICS_COMPAT_PACK = "traveloptics_compat_data";
    private static final String GEOMANCY_COMPAT_PACK = "geomancy_compat_data";
    private static final String BORN_IN_CHAOS_COMPAT_PACK = "born_in_chaos_compat_data";
    private static final String ALSHANEX_SOUND_PACK = "alshanex_sound_data";

    public LanlaTro() {
        // Everything below must run during construction, because deferred registers and config
        // specs can only be attached while the mod is loading, before the registry and config
        // events on this bus fire.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        GeckoLib.initialize();
        PacketHandler.register();

        // commonSetup runs the effect patches; addPackFinders is called for each pack type and
        // filters to server data itself.
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::addPackFinders);

        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);

        // Each ModX.register attaches that class's own deferred registers; the compat blocks below
        // add further registrations to some of the same classes, but only under a presence check.
        ModBlocks.register(modEventBus);
        ModBiomeModifiers.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModItems.register(modEventBus);
        ModCreativeModeTabs.register(modEventBus);
        ModArmorMaterials.register(modEventBus);
        ModAttributes.register(modEventBus);
        ModSchools.register(modEventBus);
        ModLootModifiers.register(modEventBus);
        ModMenus.register(modEventBus);
        ModEntityTypes.register(modEventBus);
        ModMobEffects.register(modEventBus);
        ModParticles.register(modEventBus);
        ModRecipes.register(modEventBus);
        ModSounds.register(modEventBus);
        ModSpells.register(modEventBus);

        // Compat content is registered only when the other mod is loaded, so its entries never
        // exist without it; the same mod id gates the geomancy data pack in addPackFinders.
        if (ModList.get().isLoaded("gtbcs_geomancy_plus")) {
            LOGGER.info("Geomancy compatibility detected! Registering Geo compat items.");
            ModCompatItems.registerGeo(modEventBus);
            ModCompatEntityTypes.registerGeo(modEventBus);
        } else {
            LOGGER.info("Geomancy compatibility NOT detected. Geo compat items will not be registered.");
        }

        // familiarslib gates these registrations, while the sound data pack is gated separately on
        // alshanex_familiars in addPackFinders.
        if (ModList.get().isLoaded("familiarslib")) {
            LOGGER.info("FamiliarsLib detected! Registering Sound compat items.");
            ModCompatItems.registerSound(modEventBus);
            ModCompatEntityTypes.registerSound(modEventBus);
        } else {
            LOGGER.info("FamiliarsLib NOT detected. Sound compat items will not be registered.");
        }

        // Born in Chaos gates four registries here, and in commonSetup it gates every
        // born_in_chaos_v1 effect patch.
        if (BornInChaosCompat.isLoaded()) {
            LOGGER.info("Born in Chaos detected! Registering Infernal/Dark Metal compat content.");
            ModAttributes.registerBornInChaos(modEventBus);
            ModMobEffects.registerBornInChaos(modEventBus);
            ModCompatItems.registerBornInChaos(modEventBus);
            ModCompatEntityTypes.registerBornInChaos(modEventBus);
        } else {
            LOGGER.info("Born in Chaos NOT detected. Infernal/Dark Metal compat content will not be registered.");
        }

        // Each spec becomes its own COMMON file at the given path, relative to the config
        // directory; their values are read in commonSetup and the patch methods.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC, "lanlatro/general/common.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, WeaponBalanceConfig.SPEC, "lanlatro/balance/weapons.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ArmorBalanceConfig.SPEC, "lanlatro/balance/armors.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SpellbookBalanceConfig.SPEC, "lanlatro/balance/spellbooks.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, StaffBalanceConfig.SPEC, "lanlatro/balance/staffs.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, EffectBalanceConfig.SPEC, "lanlatro/balance/efeitos.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SpellbookProgressionConfig.SPEC, "lanlatro/progression/spellbooks.toml");

        // Registers this instance on the game bus, so its @SubscribeEvent instance methods (here
        // onServerStarting) receive game events.
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Builds an id in this mod's namespace; for example, id("foo") gives lanlatro:foo.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MODID, path);
    }

    private void addPackFinders(AddPackFindersEvent event) {
        // Only server data packs are added; other pack types pass through untouched.
        if (event.getPackType() == PackType.SERVER_DATA) {
            // Exactly one of the two aqua packs is added: the standalone one when traveloptics is
            // absent, the traveloptics compat pack when it is present.
            if (!ModList.get().isLoaded("traveloptics")) {
                this.addBuiltinDataPack(event, STANDALONE_AQUA_PACK, "LanlaTro Standalone Aqua Data");
            } else {
                this.addBuiltinDataPack(event, TRAVELOPTICS_COMPAT_PACK, "LanlaTro Traveloptics Compat Data");
            }

            if (MagicFromTheEastCompat.isLoaded()) {
                this.addBuiltinDataPack(event, ISS_COMPAT_PACK, "LanlaTro ISS Compat Data");
            }

            // With Legendary Monsters loaded, two packs result: its base pack plus one variant
            // chosen below. With MFE also loaded the variant is legendary_mfe_compat_data,
            // otherwise legendary_standalone_compat_data; with Legendary absent, neither is added.
            if (LegendaryMonstersCompat.isLoaded()) {
                this.addBuiltinDataPack(event, LEGENDARY_COMPAT_PACK, "LanlaTro Legendary Monsters Compat Data");
            }

            if (LegendaryMonstersCompat.isLoaded() && MagicFromTheEastCompat.isLoaded()) {
                this.addBuiltinDataPack(event, LEGENDARY_MFE_COMPAT_PACK, "LanlaTro Legendary/MFE Compat Data");
            } else if (LegendaryMonstersCompat.isLoaded()) {
                this.addBuiltinDataPack(event, LEGENDARY_STANDALONE_COMPAT_PACK, "LanlaTro Legendary Standalone Compat Data");
            }

            if (ModList.get().isLoaded("gtbcs_geomancy_plus")) {
                this.addBuiltinDataPack(event, GEOMANCY_COMPAT_PACK, "LanlaTro Geomancy Compat Data");
            }

            if (BornInChaosCompat.isLoaded()) {
                this.addBuiltinDataPack(event, BORN_IN_CHAOS_COMPAT_PACK, "LanlaTro Born in Chaos Compat Data");
            }

            if (ModList.get().isLoaded("alshanex_familiars")) {
                this.addBuiltinDataPack(event, ALSHANEX_SOUND_PACK, "LanlaTro Alshanex Sound Data");
            }
        }
    }

    private void addBuiltinDataPack(AddPackFindersEvent event, String folder, String displayName) {
        // Resolves builtin_resource_packs/<folder> inside this mod's own file; the resource
        // supplier lambda below captures this path.
        Path resourcePath = ModList.get().getModFileById(MODID).getFile()
                .findResource("builtin_resource_packs", folder);
        // Placed at TOP, so its files take priority over packs below it; the call can return null,
        // which is handled next.
        Pack pack = Pack.m_245429_(
                "builtin/" + folder,
                Component.m_237113_(displayName),
                true,
                path -> new PathPackResources(path, true, resourcePath),
                PackType.SERVER_DATA,
                Pack.Position.TOP,
                PackSource.f_10528_);

        if (pack != null) {
            // The finder hands the same prebuilt pack to the repository each time it is asked.
            event.addRepositorySource(packConsumer -> packConsumer.accept(pack));
        } else {
            // A pack that could not be built is only logged, and loading continues without it.
            LOGGER.error("Failed to load builtin data pack {}", folder);
        }
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("LanlaTro Common Setup");

        // enqueueWork defers the patches to the main thread after the parallel setup stage, so
        // shared effect objects are not changed while other mods' setup runs at the same time.
        event.enqueueWork(() -> {
            // Migration runs before validation, so validation sees the migrated ids.
            SpellbookProgressionConfig.migrateLegacyMobIds();
            SpellbookProgressionConfig.validateMobIds();

            if (Config.REMOVE_CHARGE_SPEED_BOOST.get()) {
                this.patchChargeEffect();
            }

            if (EffectBalanceConfig.MODIFY_VANILLA_SPEED_EFFECT.get()) {
                this.patchVanillaSpeedEffect();
            }

            // Each Born in Chaos patch needs both the mod present and its own config flag.
            if (BornInChaosCompat.isLoaded() && EffectBalanceConfig.REMOVE_BORN_IN_CHAOS_RAMPAGE_SPEED.get()) {
                this.patchBornInChaosRampageSpeed();
            }

            if (BornInChaosCompat.isLoaded() && EffectBalanceConfig.ADJUST_BORN_IN_CHAOS_RABBIT_AGILITY.get()) {
                this.patchBornInChaosRabbitAgility();
            }

            if (BornInChaosCompat.isLoaded() && EffectBalanceConfig.REMOVE_BORN_IN_CHAOS_PREDATORS_DESIRE_SPEED.get()) {
                this.patchBornInChaosPredatorsDesireSpeed();
            }

            if (BornInChaosCompat.isLoaded() && EffectBalanceConfig.MODIFY_BORN_IN_CHAOS_STONE_PERSISTENCE.get()) {
                this.patchBornInChaosStonePersistence();
            }

            // These three run whenever Born in Chaos is present, with no on/off flag. Order
            // matters for obsession: the rampage speed patch above strips its speed first, then
            // patchBornInChaosObsession clears it again and re-adds speed only when
            // REMOVE_BORN_IN_CHAOS_RAMPAGE_SPEED is false, so that flag decides obsession's final
            // speed either way.
            if (BornInChaosCompat.isLoaded()) {
                this.patchBornInChaosStimulation();
                this.patchBornInChaosObsession();
                this.patchBornInChaosRampageAttackDamage();
            }
        });
    }

    private void patchChargeEffect() {
        try {
            // Looks up the effect under "charged" first and falls back to "charge"; for example,
            // if only irons_spellbooks:charge exists, the first lookup returns null and the second
            // finds it.
            ResourceLocation chargeRl = new ResourceLocation("irons_spellbooks", "charged");
            var charge = BuiltInRegistries.f_256974_.m_7745_(chargeRl);

            if (charge == null) {
                chargeRl = new ResourceLocation("irons_spellbooks", "charge");
                charge = BuiltInRegistries.f_256974_.m_7745_(chargeRl);
            }

            if (charge != null) {
                // The field is reached by its run-time name, so if it is missing,
                // UnableToFindFieldException lands in the catch below and the effect is left untouched.
                java.lang.reflect.Field attributeModifiersField = ObfuscationReflectionHelper.findField(MobEffect.class, "f_19446_");
                // The map is changed in place on the registered effect object, so the change holds
                // for every later use of that effect.
                Map<?, ?> modifiers = (Map<?, ?>) attributeModifiersField.get(charge);
                // Only the movement speed entry is dropped; the effect's other modifiers stay in
                // place.
                modifiers.remove(Attributes.f_22279_);
                LOGGER.info("Successfully removed Movement Speed from Charge effect.");
            } else {
                LOGGER.error("Could not find Charge effect in registry!");
            }
        } catch (Exception e) {
            LOGGER.error("Failed to remove Movement Speed from Charge effect", e);
        }
    }

    /**
     * Replaces rabbit agility's modifiers: movement speed gains 0.5 × base through MULTIPLY_BASE,
     * and attack damage is multiplied by 1 + (−0.5), so a total of 8 becomes 4.
     */
    private void patchBornInChaosRabbitAgility() {
        try {
            ResourceLocation effectId = new ResourceLocation("born_in_chaos_v1", "rabbit_agility");
            var effect = BuiltInRegistries.f_256974_.m_7745_(effectId);
            if (effect == null) {
                LOGGER.warn("Could not find effect in registry: {}", effectId);
                return;
            }

            java.lang.reflect.Field attributeModifiersField = ObfuscationReflectionHelper.findField(MobEffect.class, "f_19446_");
            Map<?, ?> modifiers = (Map<?, ?>) attributeModifiersField.get(effect);
            modifiers.remove(Attributes.f_22279_);
            // Both entries are removed before re-adding, so the new modifiers with fixed UUIDs are
            // the only ones this effect applies to these attributes.
            modifiers.remove(Attributes.f_22281_);

            // The UUID strings are fixed so the same modifier identity is used on every run; each
            // patch uses its own suffix, and no two patches share one.
            effect.m_19472_(Attributes.f_22279_, "53b03d34-4f2b-42f0-9d7d-6f89bd9e0001", 0.5D, AttributeModifier.Operation.MULTIPLY_BASE);
            effect.m_19472_(Attributes.f_22281_, "53b03d34-4f2b-42f0-9d7d-6f89bd9e0002", -0.5D, AttributeModifier.Operation.MULTIPLY_TOTAL);
        } catch (Exception e) {
            LOGGER.error("Failed to patch born_in_chaos_v1:rabbit_agility", e);
        }
    }

    /**
     * Only strips movement speed; the effect's other modifiers are left as they are.
     */
    private void patchBornInChaosPredatorsDesireSpeed() {
        this.patchRemoveMovementSpeedFromEffect(new ResourceLocation("born_in_chaos_v1", "predators_desire"));
    }

    /**
     * Replaces the effect's armor modifier with a flat +5.0 ADDITION; a missing effect only warns.
     */
    private void patchBornInChaosStonePersistence() {
        try {
            ResourceLocation effectId = new ResourceLocation("born_in_chaos_v1", "stone_persistence");
            var effect = BuiltInRegistries.f_256974_.m_7745_(effectId);
            if (effect == null) {
                LOGGER.warn("Could not find effect in registry: {}", effectId);
                return;
            }

            java.lang.reflect.Field attributeModifiersField = ObfuscationReflectionHelper.findField(MobEffect.class, "f_19446_");
            Map<?, ?> modifiers = (Map<?, ?>) attributeModifiersField.get(effect);
            modifiers.remove(Attributes.f_22284_);
            effect.m_19472_(Attributes.f_22284_, "53b03d34-4f2b-42f0-9d7d-6f89bd9e0003", 5.0D, AttributeModifier.Operation.ADDITION);
        } catch (Exception e) {
            LOGGER.error("Failed to patch born_in_chaos_v1:stone_persistence", e);
        }
    }

    /**
     * Stimulation always loses its old speed and attack-speed entries. Speed comes back as 0.25 ×
     * base only when REMOVE_BORN_IN_CHAOS_STIMULATION_SPEED is false, while attack speed is always
     * re-added from config.
     */
    private void patchBornInChaosStimulation() {
        this.patchEffectAttributes(new ResourceLocation("born_in_chaos_v1", "stimulation"), effect -> {
            Map<?, ?> modifiers = effectModifiers(effect);
            modifiers.remove(Attributes.f_22279_);
            modifiers.remove(Attributes.f_22283_);

            // When the flag is true, the effect ends with no speed modifier at all, since the
            // entry was removed above.
            if (!EffectBalanceConfig.REMOVE_BORN_IN_CHAOS_STIMULATION_SPEED.get()) {
                effect.m_19472_(Attributes.f_22279_, "53b03d34-4f2b-42f0-9d7d-6f89bd9e0010", 0.25D,
                        AttributeModifier.Operation.MULTIPLY_BASE);
            }

            effect.m_19472_(Attributes.f_22283_, "53b03d34-4f2b-42f0-9d7d-6f89bd9e0011",
                    EffectBalanceConfig.BORN_IN_CHAOS_STIMULATION_ATTACK_SPEED_PER_LEVEL.get(),
                    AttributeModifier.Operation.MULTIPLY_BASE);
        });
    }

    /**
     * Clears six attributes and rebuilds them from config: armor, toughness and damage as flat
     * additions, and attack speed and max health as MULTIPLY_BASE fractions, where 0.1 adds 10% of
     * base.
     */
    private void patchBornInChaosObsession() {
        this.patchEffectAttributes(new ResourceLocation("born_in_chaos_v1", "obsession"), effect -> {
            Map<?, ?> modifiers = effectModifiers(effect);
            modifiers.remove(Attributes.f_22284_);
            modifiers.remove(Attributes.f_22285_);
            modifiers.remove(Attributes.f_22281_);
            modifiers.remove(Attributes.f_22283_);
            modifiers.remove(Attributes.f_22276_);
            modifiers.remove(Attributes.f_22279_);

            effect.m_19472_(Attributes.f_22284_, "53b03d34-4f2b-42f0-9d7d-6f89bd9e0020",
                    EffectBalanceConfig.BORN_IN_CHAOS_OBSESSION_ARMOR_PER_LEVEL.get(),
                    AttributeModifier.Operation.ADDITION);
            effect.m_19472_(Attributes.f_22285_, "53b03d34-4f2b-42f0-9d7d-6f89bd9e0021",
                    EffectBalanceConfig.BORN_IN_CHAOS_OBSESSION_ARMOR_TOUGHNESS_PER_LEVEL.get(),
                    AttributeModifier.Operation.ADDITION);
            effect.m_19472_(Attributes.f_22281_, "53b03d34-4f2b-42f0-9d7d-6f89bd9e0022",
                    EffectBalanceConfig.BORN_IN_CHAOS_OBSESSION_ATTACK_DAMAGE_PER_LEVEL.get(),
                    AttributeModifier.Operation.ADDITION);
            effect.m_19472_(Attributes.f_22283_, "53b03d34-4f2b-42f0-9d7d-6f89bd9e0023",
                    EffectBalanceConfig.BORN_IN_CHAOS_OBSESSION_ATTACK_SPEED_PER_LEVEL.get(),
                    AttributeModifier.Operation.MULTIPLY_BASE);
            effect.m_19472_(Attributes.f_22276_, "53b03d34-4f2b-42f0-9d7d-6f89bd9e0024",
                    EffectBalanceConfig.BORN_IN_CHAOS_OBSESSION_MAX_HEALTH_PER_LEVEL.get(),
                    AttributeModifier.Operation.MULTIPLY_BASE);

            // Obsession's speed follows the rampage speed flag, not a flag of its own;
            // MULTIPLY_TOTAL scales the final value by 1 + amount.
            if (!EffectBalanceConfig.REMOVE_BORN_IN_CHAOS_RAMPAGE_SPEED.get()) {
                effect.m_19472_(Attributes.f_22279_, "53b03d34-4f2b-42f0-9d7d-6f89bd9e0025",
                        EffectBalanceConfig.BORN_IN_CHAOS_OBSESSION_MOVEMENT_SPEED_PER_LEVEL.get(),
                        AttributeModifier.Operation.MULTIPLY_TOTAL);
            }
        });
    }

    /**
     * Each rampage tier gets its own config amount and UUID; the config values are read here when
     * setup runs.
     */
    private void patchBornInChaosRampageAttackDamage() {
        this.patchRampageAttackDamage("light_rampage", "53b03d34-4f2b-42f0-9d7d-6f89bd9e0030",
                EffectBalanceConfig.BORN_IN_CHAOS_LIGHT_RAMPAGE_ATTACK_DAMAGE.get());
        this.patchRampageAttackDamage("medium_rampage", "53b03d34-4f2b-42f0-9d7d-6f89bd9e0031",
                EffectBalanceConfig.BORN_IN_CHAOS_MEDIUM_RAMPAGE_ATTACK_DAMAGE.get());
        this.patchRampageAttackDamage("strong_rampage", "53b03d34-4f2b-42f0-9d7d-6f89bd9e0032",
                EffectBalanceConfig.BORN_IN_CHAOS_STRONG_RAMPAGE_ATTACK_DAMAGE.get());
        this.patchRampageAttackDamage("furious_rampage", "53b03d34-4f2b-42f0-9d7d-6f89bd9e0033",
                EffectBalanceConfig.BORN_IN_CHAOS_FURIOUS_RAMPAGE_ATTACK_DAMAGE.get());
        this.patchRampageAttackDamage("rampant_rampage", "53b03d34-4f2b-42f0-9d7d-6f89bd9e0034",
                EffectBalanceConfig.BORN_IN_CHAOS_RAMPANT_RAMPAGE_ATTACK_DAMAGE.get());
    }

    /**
     * Drops the effect's attack damage entry and adds a flat one of the given amount;
     * patchEffectAttributes skips a missing effect silently.
     */
    private void patchRampageAttackDamage(String path, String uuid, double amount) {
        this.patchEffectAttributes(new ResourceLocation("born_in_chaos_v1", path), effect -> {
            effectModifiers(effect).remove(Attributes.f_22281_);
            effect.m_19472_(Attributes.f_22281_, uuid, amount, AttributeModifier.Operation.ADDITION);
        });
    }

    /**
     * Shared wrapper that skips absent effects without logging. Any exception from the patch,
     * including the IllegalStateException from effectModifiers, becomes a logged error, so the
     * caller keeps going.
     */
    private void patchEffectAttributes(ResourceLocation id, Consumer<MobEffect> patch) {
        try {
            var effect = BuiltInRegistries.f_256974_.m_7745_(id);
            if (effect != null) {
                patch.accept(effect);
            }
        } catch (Exception exception) {
            LOGGER.error("Failed to patch effect {}", id, exception);
        }
    }

    // The attribute modifier map of MobEffect is private, so it is reached by reflection.
    private Map<?, ?> effectModifiers(MobEffect effect) {
        try {
            Field field = ObfuscationReflectionHelper.findField(MobEffect.class, "f_19446_");
            return (Map<?, ?>) field.get(effect);
        } catch (ReflectiveOperationException exception) {
            // Wraps the checked reflection failure in an unchecked exception so it can leave the
            // Consumer lambdas, where patchEffectAttributes catches it.
            throw new IllegalStateException("Unable to access mob effect attributes", exception);
        }
    }

    private void patchVanillaSpeedEffect() {
        try {
            var speed = BuiltInRegistries.f_256974_.m_7745_(new ResourceLocation("minecraft", "speed"));
            if (speed != null) {
                java.lang.reflect.Field attributeModifiersField = ObfuscationReflectionHelper.findField(MobEffect.class, "f_19446_");
                Map<?, ?> modifiers = (Map<?, ?>) attributeModifiersField.get(speed);
                modifiers.remove(Attributes.f_22279_);
                speed.m_19472_(Attributes.f_22279_, "53b03d34-4f2b-42f0-9d7d-6f89bd9e0004", 0.1,
                        AttributeModifier.Operation.MULTIPLY_TOTAL);
            } else {
                LOGGER.error("Could not find vanilla Speed effect in registry!");
            }
        } catch (Exception e) {
            LOGGER.error("Failed to modify vanilla Speed effect", e);
        }
    }

    /**
     * Strips movement speed from the five rampage tiers and from obsession; each id is handled on
     * its own, so one missing effect only logs a warning.
     */
    private void patchBornInChaosRampageSpeed() {
        this.patchRemoveMovementSpeedFromEffect(new ResourceLocation("born_in_chaos_v1", "light_rampage"));
        this.patchRemoveMovementSpeedFromEffect(new ResourceLocation("born_in_chaos_v1", "medium_rampage"));
        this.patchRemoveMovementSpeedFromEffect(new ResourceLocation("born_in_chaos_v1", "strong_rampage"));
        this.patchRemoveMovementSpeedFromEffect(new ResourceLocation("born_in_chaos_v1", "furious_rampage"));
        this.patchRemoveMovementSpeedFromEffect(new ResourceLocation("born_in_chaos_v1", "rampant_rampage"));
        this.patchRemoveMovementSpeedFromEffect(new ResourceLocation("born_in_chaos_v1", "obsession"));
    }

    /**
     * Removes just the movement speed entry; a missing effect logs a warning and a reflection
     * failure logs an error, and neither stops the caller.
     */
    private void patchRemoveMovementSpeedFromEffect(ResourceLocation effectId) {
        try {
            var effect = BuiltInRegistries.f_256974_.m_7745_(effectId);
            if (effect == null) {
                LOGGER.warn("Could not find effect in registry: {}", effectId);
                return;
            }

            java.lang.reflect.Field attributeModifiersField = ObfuscationReflectionHelper.findField(MobEffect.class, "f_19446_");
            Map<?, ?> modifiers = (Map<?, ?>) attributeModifiersField.get(effect);
            modifiers.remove(Attributes.f_22279_);
        } catch (Exception e) {
            LOGGER.error("Failed to remove MOVEMENT_SPEED from effect {}", effectId, e);
        }
    }

    /**
     * Reached through the game bus registration at the end of the constructor; it only logs.
     */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("LanlaTro Server Starting");
    }
}
