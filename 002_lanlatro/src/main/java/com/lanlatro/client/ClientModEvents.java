/*
 * Wires the mod's client-side visuals into the game during mod loading. It registers model layer
 * definitions, entity and block entity renderers, the upgrade forge screen, curio renderers for
 * spell books, an item model property for the toggleable sabers, particle providers, a HUD
 * overlay, extra horn models and extra player render layers. Each public method is a static
 * handler that the event bus calls with its own registration event; no handler calls another and
 * the class keeps no fields. Content tied to an optional mod sits behind a compat check, a ModList
 * lookup or a null test on its registry field, so the same handlers run whether or not that
 * content exists.
 */
package com.lanlatro.client;

import com.github.L_Ender.cataclysm.client.render.entity.Phantom_Arrow_Renderer;
import com.github.L_Ender.cataclysm.client.render.entity.Scylla_Ceraunus_Renderer;
import com.github.L_Ender.cataclysm.client.render.entity.Storm_Serpent_Renderer;
import com.github.L_Ender.cataclysm.client.render.entity.Water_Spear_Renderer;
import com.lanlatro.client.model.BulwarkOfTheFlameModel;
import com.lanlatro.client.model.IgnisFireballModel;
import com.lanlatro.client.model.IncineratorSwordModel;
import com.lanlatro.client.model.SoulBastionShieldModel;
import com.lanlatro.client.model.SpiralOfRuinTridentModel;
import com.lanlatro.client.model.WingedRuinWingsModel;
import com.lanlatro.client.renderer.AbyssalOrbRenderer;
import com.lanlatro.client.renderer.AbyssalStrikeRenderer;
import com.lanlatro.client.renderer.ApocalypticBurstChargeRenderer;
import com.lanlatro.client.renderer.ApocalypticBurstRenderer;
import com.lanlatro.client.renderer.BellRenderer;
import com.lanlatro.client.renderer.BloodmarkTraceRenderer;
import com.lanlatro.client.renderer.BloodyLegacyVisualRenderer;
import com.lanlatro.client.renderer.ConductiveMarkRenderer;
import com.lanlatro.client.renderer.ConnectionChainRenderer;
import com.lanlatro.client.renderer.ControlledWaterRenderer;
import com.lanlatro.client.renderer.CrawlingCurrentRenderer;
import com.lanlatro.client.renderer.CrimsonMarionetteRenderer;
import com.lanlatro.client.renderer.CustodiaCaeliSigilRenderer;
import com.lanlatro.client.renderer.ElementalBlazeRenderer;
import com.lanlatro.client.renderer.ElementalChargeBeamRenderer;
import com.lanlatro.client.renderer.EmptyRenderer;
import com.lanlatro.client.renderer.FireBlastRenderer;
import com.lanlatro.client.renderer.FragmentedSwordRainRenderer;
import com.lanlatro.client.renderer.FuneralBloomBudRenderer;
import com.lanlatro.client.renderer.FuneralBloomControllerRenderer;
import com.lanlatro.client.renderer.FuneralBloomImpactRenderer;
import com.lanlatro.client.renderer.IgnisShieldRenderer;
import com.lanlatro.client.renderer.IncineratorJudgmentRenderer;
import com.lanlatro.client.renderer.IncineratorSlashRenderer;
import com.lanlatro.client.renderer.LadyOfTheVoidRenderer;
import com.lanlatro.client.renderer.LadyVoidChainProjectileRenderer;
import com.lanlatro.client.renderer.LightningBallProjectileRenderer;
import com.lanlatro.client.renderer.LightningLanceDanceRenderer;
import com.lanlatro.client.renderer.MirrorStrikeVisualRenderer;
import com.lanlatro.client.renderer.RedEchoRenderer;
import com.lanlatro.client.renderer.RitualFireSigilRenderer;
import com.lanlatro.client.renderer.SeaSerpentJetRenderer;
import com.lanlatro.client.renderer.SomakeGhostRenderer;
import com.lanlatro.client.renderer.SoulBastionShieldRenderer;
import com.lanlatro.client.renderer.SoulLatchTetherRenderer;
import com.lanlatro.client.renderer.SoulReprisalDaggerRenderer;
import com.lanlatro.client.renderer.SoulfireOrbRenderer;
import com.lanlatro.client.renderer.SpiralOfRuinProjectileRenderer;
import com.lanlatro.client.renderer.WaterBallRenderer;
import com.lanlatro.client.renderer.WaterSplashRenderer;
import com.lanlatro.client.renderer.WitheredHeartRenderer;
import com.lanlatro.client.renderer.WitheredRoseVortexRenderer;
import com.lanlatro.client.renderer.blockentity.PedestalOfFireRenderer;
import com.lanlatro.client.renderer.blockentity.UpgradeForgeBlockEntityRenderer;
import com.lanlatro.client.renderer.layer.DevilTriggerPlayerLayer;
import com.lanlatro.client.renderer.layer.GuardianConnectionSwirlLayer;
import com.lanlatro.client.renderer.layer.WingedRuinPlayerLayer;
import com.lanlatro.compat.BornInChaosCompat;
import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.gui.upgrade_forge.UpgradeForgeMenu;
import com.lanlatro.gui.upgrade_forge.UpgradeForgeScreen;
import com.lanlatro.item.ToggleableSpellbladeItem;
import com.lanlatro.particle.BloodSlashParticle;
import com.lanlatro.particle.CustomAnimFireParticle;
import com.lanlatro.particle.CustomExplodeParticle;
import com.lanlatro.particle.CustomFlameJetParticle;
import com.lanlatro.particle.CustomInfernalSurgeParticle;
import com.lanlatro.particle.CustomStormParticle;
import com.lanlatro.particle.ElementalFierySmokeParticle;
import com.lanlatro.particle.FireParticle;
import com.lanlatro.particle.FireVortexParticle;
import com.lanlatro.particle.LightningCutParticle;
import com.lanlatro.particle.OrbitingWaterParticle;
import com.lanlatro.particle.SoulFireParticle;
import com.lanlatro.particle.StableZapParticle;
import com.lanlatro.particle.SubmergedHitSplashParticle;
import com.lanlatro.particle.WitheredRosePetalParticle;
import com.lanlatro.particle.WitheredRoseVortexParticle;
import com.lanlatro.registries.ModBlockEntities;
import com.lanlatro.registries.ModCompatEntityTypes;
import com.lanlatro.registries.ModCompatItems;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModMenus;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModParticles;
import com.lanlatro.render.BloodCrystalRootVisualRenderer;
import com.lanlatro.render.BloodboundBladeProjectileRenderer;
import com.lanlatro.render.CrimsonDepthsRenderer;
import com.lanlatro.render.InvertedSeaRenderer;
import com.lanlatro.render.SovereignArmoryPortalRenderer;
import com.lanlatro.render.SovereignArmoryProjectileRenderer;

import io.redspace.ironsspellbooks.render.EnergySwirlLayer;
import io.redspace.ironsspellbooks.render.SpellBookCurioRenderer;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.particle.FlameParticle;
import net.minecraft.client.particle.LavaParticle;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.DrownedRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

@Mod.EventBusSubscriber(modid = "lanlatro", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {

    /**
     * The class holds only static handlers, and the private constructor keeps it from being
     * instantiated elsewhere.
     */
    private ClientModEvents() {
    }

    /**
     * Registers the mesh builder behind each model layer location. The createBodyLayer references
     * are passed without being called and are run later, when the game bakes its models. A
     * renderer that bakes one of these locations needs the definition registered here first, or
     * the bake finds no model for that location.
     */
    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(BulwarkOfTheFlameModel.LAYER_LOCATION, BulwarkOfTheFlameModel::createBodyLayer);
        event.registerLayerDefinition(IncineratorSwordModel.LAYER_LOCATION, IncineratorSwordModel::createBodyLayer);
        event.registerLayerDefinition(IgnisFireballModel.LAYER_LOCATION, IgnisFireballModel::createBodyLayer);
        // FireBlastRenderer defines its own layer location and body layer instead of using a
        // separate model class; the FIRE_BLAST_VISUAL_ENTITY renderer in registerRenderers depends
        // on this definition.
        event.registerLayerDefinition(FireBlastRenderer.MODEL_LAYER_LOCATION, FireBlastRenderer::createBodyLayer);
        // The soul bastion shield, spiral of ruin trident and winged ruin wings layers are defined
        // only while LegendaryMonstersCompat.isLoaded() returns true. Any code that bakes them
        // must sit behind the same check, as the wings layer in onAddLayers does.
        if (LegendaryMonstersCompat.isLoaded()) {
            event.registerLayerDefinition(SoulBastionShieldModel.LAYER_LOCATION, SoulBastionShieldModel::createBodyLayer);
            event.registerLayerDefinition(SpiralOfRuinTridentModel.LAYER_LOCATION, SpiralOfRuinTridentModel::createBodyLayer);
            event.registerLayerDefinition(WingedRuinWingsModel.LAYER_LOCATION, WingedRuinWingsModel::createBodyLayer);
        }
    }

    /**
     * Binds each entity type and block entity type to the constructor of its renderer. Method
     * references act as factories that take the renderer context later, so no renderer is built
     * during this call. Each RegistryObject is resolved with get() here, so the type must already
     * be registered when this event fires.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.UPGRADE_FORGE.get(), UpgradeForgeBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.PEDESTAL_OF_FIRE.get(), PedestalOfFireRenderer::new);
        // These twelve ghost types, plus the two null-guarded ones below, all use the
        // SomakeGhostRenderer constructor, so each type gets its own instance built by the same
        // code.
        event.registerEntityRenderer(ModEntityTypes.AQUA_GHOST.get(), SomakeGhostRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.FIRE_GHOST.get(), SomakeGhostRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.ICE_GHOST.get(), SomakeGhostRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.LIGHTNING_GHOST.get(), SomakeGhostRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.HOLY_GHOST.get(), SomakeGhostRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.ENDER_GHOST.get(), SomakeGhostRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.BLOOD_GHOST.get(), SomakeGhostRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.EVOCATION_GHOST.get(), SomakeGhostRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.NATURE_GHOST.get(), SomakeGhostRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.ELDRITCH_GHOST.get(), SomakeGhostRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.GEO_GHOST.get(), SomakeGhostRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.SOUND_GHOST.get(), SomakeGhostRenderer::new);
        // SPIRIT_GHOST and SYMMETRY_GHOST can be null fields, and calling get() on a null field
        // throws NullPointerException. Their renderers are therefore added only when the field was
        // assigned.
        if (ModEntityTypes.SPIRIT_GHOST != null) {
            event.registerEntityRenderer(ModEntityTypes.SPIRIT_GHOST.get(), SomakeGhostRenderer::new);
        }
        if (ModEntityTypes.SYMMETRY_GHOST != null) {
            event.registerEntityRenderer(ModEntityTypes.SYMMETRY_GHOST.get(), SomakeGhostRenderer::new);
        }
        // A lambda is used here instead of a method reference because ElementalBlazeRenderer takes
        // a texture as well as the context. The soul blaze and the infernal blaze below share the
        // renderer class and differ only in the texture they are given.
        event.registerEntityRenderer(ModEntityTypes.SOUL_BLAZE.get(), context -> new ElementalBlazeRenderer(context,
                ResourceLocation.m_214293_("lanlatro", "textures/entity/soul_blaze.png")));
        // INFERNAL_BLAZE comes from ModCompatEntityTypes. Its renderer is registered only when
        // BornInChaosCompat.isLoaded() returns true.
        if (BornInChaosCompat.isLoaded()) {
            event.registerEntityRenderer(ModCompatEntityTypes.INFERNAL_BLAZE.get(), context -> new ElementalBlazeRenderer(context,
                    ResourceLocation.m_214293_("lanlatro", "textures/entity/infernal_blaze.png")));
        }
        // EmptyRenderer is bound to every type here that gets no drawn body, such as the burns,
        // zones, fields, controllers and the pulse projectile, so that each listed type still has
        // a renderer registered.
        event.registerEntityRenderer(ModEntityTypes.ABYSSAL_BURN.get(), EmptyRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.ABYSSAL_ORB.get(), AbyssalOrbRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.ABYSSAL_STRIKE.get(), AbyssalStrikeRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.IGNIS_SHIELD.get(), IgnisShieldRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.INCINERATOR_SLASH.get(), IncineratorSlashRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.FIRE_BLAST_VISUAL_ENTITY.get(), FireBlastRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.FIRESTORM_VORTEX.get(), EmptyRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.WITHERED_ROSE_VORTEX.get(), WitheredRoseVortexRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.FUNERAL_BLOOM_CONTROLLER.get(), FuneralBloomControllerRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.FUNERAL_BLOOM_BUD.get(), FuneralBloomBudRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.FUNERAL_BLOOM_IMPACT.get(), FuneralBloomImpactRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.SOULFIRE_ORB.get(), SoulfireOrbRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.APOCALYPTIC_BURST.get(), ApocalypticBurstRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.APOCALYPTIC_BURST_CHARGE.get(), ApocalypticBurstChargeRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.ERUPTION.get(), EmptyRenderer::new);
        // ThrownItemRenderer draws the bomb as a flat camera-facing item sprite. Its type bound
        // requires the entity to supply the item stack it shows.
        event.registerEntityRenderer(ModEntityTypes.PUMPKIN_BOMB.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.PUMPKIN_ZONE.get(), EmptyRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.CUSTOM_SPARK_ENTITY.get(), EmptyRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.LIGHTNING_FIELD.get(), EmptyRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.LIGHTNING_BALL_PROJECTILE.get(), LightningBallProjectileRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.LIGHTNING_LANCE_DANCE_PROJECTILE.get(), LightningLanceDanceRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.SPELL_LIGHTNING_SPEAR.get(), EmptyRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.WATER_BALL.get(), WaterBallRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.CONTROLLED_WATER.get(), ControlledWaterRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.CONNECTION_CHAIN_VISUAL.get(), ConnectionChainRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.BLOODMARK_TRACE.get(), BloodmarkTraceRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.BLOODMARK_MARKER.get(), EmptyRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.BLOODMARK_ZONE.get(), EmptyRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.BELL.get(), BellRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.BLOODY_LEGACY_VISUAL.get(), BloodyLegacyVisualRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.CUSTODIA_CAELI_SIGIL.get(), CustodiaCaeliSigilRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.FRAGMENTED_SWORD_RAIN.get(), FragmentedSwordRainRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.WATER_SPLASH.get(), WaterSplashRenderer::new);
        // The water spear, anchor and storm serpent reuse renderer classes imported from another
        // library rather than renderers defined in this mod.
        event.registerEntityRenderer(ModEntityTypes.SPELL_WATER_SPEAR.get(), Water_Spear_Renderer::new);
        event.registerEntityRenderer(ModEntityTypes.SPELL_ANCHOR.get(), Scylla_Ceraunus_Renderer::new);
        event.registerEntityRenderer(ModEntityTypes.SPELL_STORM_SERPENT.get(), Storm_Serpent_Renderer::new);
        event.registerEntityRenderer(ModEntityTypes.SEA_SERPENT_JET.get(), SeaSerpentJetRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.RESONANT_PULSE_PROJECTILE.get(), EmptyRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.RITUAL_FIRE_SIGIL.get(), RitualFireSigilRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.CONDUCTIVE_MARK.get(), ConductiveMarkRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.CRAWLING_CURRENT.get(), CrawlingCurrentRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.INCINERATOR_JUDGMENT.get(), IncineratorJudgmentRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.WITHERED_HEART.get(), WitheredHeartRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.CRIMSON_MARIONETTE_CONTROLLER.get(), CrimsonMarionetteRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.CRIMSON_DEPTHS.get(), CrimsonDepthsRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.LADY_VOID_CHAIN_PROJECTILE.get(), LadyVoidChainProjectileRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.LADY_OF_THE_VOID.get(), LadyOfTheVoidRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.INVERTED_SEA_CONTROLLER.get(), InvertedSeaRenderer::new);
        // These four registrations run only when MagicFromTheEastCompat.isLoaded() returns true.
        // The phantom barrage projectile reuses the imported Phantom_Arrow_Renderer, and the soul
        // grab and desert wrath controllers draw nothing.
        if (MagicFromTheEastCompat.isLoaded()) {
            event.registerEntityRenderer(ModEntityTypes.PHANTOM_BARRAGE_PROJECTILE.get(), Phantom_Arrow_Renderer::new);
            event.registerEntityRenderer(ModEntityTypes.SOUL_GRAB_CONTROLLER.get(), EmptyRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.DESERT_WRATH_CONTROLLER.get(), EmptyRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.MIRROR_STRIKE_VISUAL.get(), MirrorStrikeVisualRenderer::new);
        }

        // The whole group of thirteen registrations depends on PROCESSION_OF_SOULS_CONTROLLER
        // alone being non-null. The other fields in the group are read only when that one is set.
        if (ModEntityTypes.PROCESSION_OF_SOULS_CONTROLLER != null) {
            event.registerEntityRenderer(ModEntityTypes.PROCESSION_OF_SOULS_CONTROLLER.get(), EmptyRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.GRAVE_SIGIL_CONTROLLER.get(), EmptyRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.SOUL_BASTION_CONTROLLER.get(), EmptyRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.SOUL_BASTION_SHIELD.get(), SoulBastionShieldRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.SOUL_LATCH_CONTROLLER.get(), EmptyRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.SOUL_LATCH_TETHER.get(), SoulLatchTetherRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.SPIRAL_OF_RUIN_PROJECTILE.get(), SpiralOfRuinProjectileRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.SPIRAL_OF_RUIN_CONTROLLER.get(), EmptyRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.SOULFALL_JUDGMENT_CONTROLLER.get(), EmptyRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.SOUL_REPRISAL_DAGGER.get(), SoulReprisalDaggerRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.SPECTRAL_RONDO_CONTROLLER.get(), EmptyRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.WINGED_RUIN_CONTROLLER.get(), EmptyRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.RED_ECHO.get(), RedEchoRenderer::new);
        }
        // From here to the end of the method, every registration runs with no compat check.
        event.registerEntityRenderer(ModEntityTypes.SOVEREIGN_ARMORY_PORTAL.get(), SovereignArmoryPortalRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.SOVEREIGN_ARMORY_PROJECTILE.get(), SovereignArmoryProjectileRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.BLOODBOUND_BLADE_PROJECTILE.get(), BloodboundBladeProjectileRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.BLOOD_CRYSTAL_ROOT_VISUAL.get(), BloodCrystalRootVisualRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.ELEMENTAL_CHARGE_BEAM.get(), ElementalChargeBeamRenderer::new);
        // Summoned drowned use the vanilla DrownedRenderer, so they are drawn like ordinary
        // drowned.
        event.registerEntityRenderer(ModEntityTypes.SUMMONED_DROWNED.get(), DrownedRenderer::new);
    }

    /**
     * Runs once during client setup. The whole body is passed to enqueueWork, which defers the
     * lambda to the main thread after the parallel setup phase. As a result, the screen, curio and
     * item property registrations below happen on the main thread instead of on a setup worker
     * thread.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // The explicit type arguments tie UpgradeForgeMenu to UpgradeForgeScreen. The factory
            // lambda builds a new screen from the menu, player inventory and title it receives.
            MenuScreens.<UpgradeForgeMenu, UpgradeForgeScreen>m_96206_(ModMenus.UPGRADE_FORGE_MENU.get(),
                    (menu, inventory, title) -> new UpgradeForgeScreen(menu, inventory, title));
            // Each spell book item is mapped to SpellBookCurioRenderer, the renderer Curios uses
            // when that item is worn in a curio slot. The base, 2 and 3 tiers of a book are
            // separate items, so each tier needs its own entry.
            CuriosRendererRegistry.register(ModItems.STARLESS_GRIMOIRE_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.STARLESS_GRIMOIRE_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.STARLESS_GRIMOIRE_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.VOIDBOUND_CODEX_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.VOIDBOUND_CODEX_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.VOIDBOUND_CODEX_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.INVOKER_CANON_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.INVOKER_CANON_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.INVOKER_CANON_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.BURNING_MAGMA_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.BURNING_MAGMA_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.BURNING_MAGMA_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.DAWNLIT_GOSPEL_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.DAWNLIT_GOSPEL_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.DAWNLIT_GOSPEL_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.FROSTVEIN_CODEX_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.FROSTVEIN_CODEX_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.FROSTVEIN_CODEX_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.STORMCALLER_LEXICON_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.STORMCALLER_LEXICON_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.STORMCALLER_LEXICON_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.STORM_SCRIPTURES_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.VERDANT_TESTAMENT_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.VERDANT_TESTAMENT_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.VERDANT_TESTAMENT_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.SANGUINE_TESTAMENT_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.SANGUINE_TESTAMENT_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.SANGUINE_TESTAMENT_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.TIDEBOUND_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.TIDEBOUND_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.TIDEBOUND_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            CuriosRendererRegistry.register(ModItems.AQUAMANCER_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            // The three soullit books are registered only when SOULLIT_TESTAMENT_SPELL_BOOK is
            // non-null. The 2 and 3 tier fields are not checked on their own.
            if (ModItems.SOULLIT_TESTAMENT_SPELL_BOOK != null) {
                CuriosRendererRegistry.register(ModItems.SOULLIT_TESTAMENT_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
                CuriosRendererRegistry.register(ModItems.SOULLIT_TESTAMENT_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
                CuriosRendererRegistry.register(ModItems.SOULLIT_TESTAMENT_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            }
            // The Axiomatic Codex and Jade Equilibrium books follow the same Magic From the East
            // check as their entities.
            if (MagicFromTheEastCompat.isLoaded()) {
                CuriosRendererRegistry.register(ModItems.AXIOMATIC_CODEX_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
                CuriosRendererRegistry.register(ModItems.AXIOMATIC_CODEX_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
                CuriosRendererRegistry.register(ModItems.AXIOMATIC_CODEX_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
                CuriosRendererRegistry.register(ModItems.JADE_EQUILIBRIUM_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            }
            // The three stoneheart codex books come from ModCompatItems and are registered only
            // when ModList reports the mod id checked here as loaded.
            if (ModList.get().isLoaded("gtbcs_geomancy_plus")) {
                CuriosRendererRegistry.register(ModCompatItems.STONEHEART_CODEX_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
                CuriosRendererRegistry.register(ModCompatItems.STONEHEART_CODEX_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
                CuriosRendererRegistry.register(ModCompatItems.STONEHEART_CODEX_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            }
            // The resonance canticle trio uses its own ModList check, separate from the stoneheart
            // one, so each trio is added or skipped independently.
            if (ModList.get().isLoaded("familiarslib")) {
                CuriosRendererRegistry.register(ModCompatItems.RESONANCE_CANTICLE_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
                CuriosRendererRegistry.register(ModCompatItems.RESONANCE_CANTICLE_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
                CuriosRendererRegistry.register(ModCompatItems.RESONANCE_CANTICLE_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            }
            // All eight sabers, four light and four dual, get the same active predicate, so each
            // one's model can switch on its own toggle state.
            registerActiveItemProperty(ModItems.EXO_LIGHT_SABER.get());
            registerActiveItemProperty(ModItems.FLARE_LIGHT_SABER.get());
            registerActiveItemProperty(ModItems.FROSTFLOW_LIGHT_SABER.get());
            registerActiveItemProperty(ModItems.PLAGUE_LIGHT_SABER.get());
            registerActiveItemProperty(ModItems.EXO_DUAL_SABER.get());
            registerActiveItemProperty(ModItems.FLARE_DUAL_SABER.get());
            registerActiveItemProperty(ModItems.FROSTFLOW_DUAL_SABER.get());
            registerActiveItemProperty(ModItems.PLAGUE_DUAL_SABER.get());
        });
    }

    /**
     * Adds the "lanlatro:active" predicate, which is 1.0 while the blade is toggled on and 0.0
     * otherwise. An item model override with "lanlatro:active": 1 matches only when the value
     * is at least 1. At 0.0 the base model is used.
     */
    private static void registerActiveItemProperty(Item item) {
        // The predicate reads the stack each time the item model is chosen, so toggling a blade
        // changes its model without any new registration. The level, entity and seed arguments are
        // ignored, and the level and entity can be null when the item is drawn outside a world.
        ItemProperties.m_174570_(item, new ResourceLocation("lanlatro", "active"), (stack, level, entity, seed) ->
                ToggleableSpellbladeItem.isActive(stack) ? 1.0F : 0.0F);
    }

    /**
     * Maps each particle type to the provider that builds its client particle. registerSpriteSet
     * gives each provider the sprite set loaded from that type's own particle json. A provider
     * shared by several types, such as CustomExplodeParticle.SmallFactory for both the fire orb
     * and soul fire orb bursts, therefore still draws different sprites per type.
     */
    @SubscribeEvent
    public static void registerParticleFactories(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.SUBMERGED_HIT_SPLASH.get(), SubmergedHitSplashParticle.Provider::new);
        event.registerSpriteSet(ModParticles.FIRE_ORB_SMALL_EXPLODE.get(), CustomExplodeParticle.SmallFactory::new);
        event.registerSpriteSet(ModParticles.SOUL_FIRE_ORB_SMALL_EXPLODE.get(), CustomExplodeParticle.SmallFactory::new);
        event.registerSpriteSet(ModParticles.SOUL_FIRE_FLAME_JET.get(), CustomFlameJetParticle.Factory::new);
        // The soul fire lava here, and the infernal flame and lava types further down, use vanilla
        // providers. They behave like vanilla lava and flame particles but show the sprites of
        // their own type.
        event.registerSpriteSet(ModParticles.SOUL_FIRE_LAVA.get(), LavaParticle.Provider::new);
        // FireParticle::provider and the other lowercase provider references must be static
        // methods that take the sprite set, because the registration interface passes only a
        // SpriteSet and no particle instance.
        event.registerSpriteSet(ModParticles.FIRE.get(), FireParticle::provider);
        event.registerSpriteSet(ModParticles.SOUL_FIRE.get(), SoulFireParticle::provider);
        event.registerSpriteSet(ModParticles.WITHERED_ROSE_PETAL.get(), WitheredRosePetalParticle.Provider::new);
        event.registerSpriteSet(ModParticles.WITHERED_ROSE_VORTEX_PARTICLE.get(), WitheredRoseVortexParticle.Provider::new);
        // The plain and soul versions of the anim fire, surge and vortex particles each share one
        // provider, while their sprite sets come from separate particle json files.
        event.registerSpriteSet(ModParticles.FLAME_ANIM_FIRE.get(), CustomAnimFireParticle::provider);
        event.registerSpriteSet(ModParticles.FLAME_SURGE.get(), CustomInfernalSurgeParticle::provider);
        event.registerSpriteSet(ModParticles.SOUL_FLAME_ANIM_FIRE.get(), CustomAnimFireParticle::provider);
        event.registerSpriteSet(ModParticles.SOUL_SURGE.get(), CustomInfernalSurgeParticle::provider);
        event.registerSpriteSet(ModParticles.ELEMENTAL_FIERY_SMOKE.get(), ElementalFierySmokeParticle.Provider::new);
        event.registerSpriteSet(ModParticles.FIRE_VORTEX_PARTICLE.get(), FireVortexParticle.Provider::new);
        event.registerSpriteSet(ModParticles.SOUL_FIRE_VORTEX_PARTICLE.get(), FireVortexParticle.Provider::new);
        event.registerSpriteSet(ModParticles.BLOOD_SLASH_PARTICLE.get(), BloodSlashParticle.Provider::new);
        event.registerSpriteSet(ModParticles.LIGHTNING_CUT_PARTICLE.get(), LightningCutParticle.Provider::new);
        event.registerSpriteSet(ModParticles.STABLE_ZAP.get(), StableZapParticle.Provider::new);
        // The rift reuses the small burst, which plays its sprites once in place, and the rising
        // droplet reuses the petal, which keeps its spawn speed and slows gently; each gets its
        // look from its own particle json.
        event.registerSpriteSet(ModParticles.ENDER_RIFT.get(), CustomExplodeParticle.SmallFactory::new);
        event.registerSpriteSet(ModParticles.INVERTED_WATER_DROPLET.get(), WitheredRosePetalParticle.Provider::new);
        // registerSpecial takes one ready-made provider instance and supplies no sprite set,
        // unlike every other registration in this method, so CustomStormParticle.Factory is built
        // with no sprites handed to it.
        event.registerSpecial(ModParticles.CUSTOM_STORM_PARTICLE.get(), new CustomStormParticle.Factory());
        event.registerSpriteSet(ModParticles.ORBITING_WATER_PARTICLE.get(), OrbitingWaterParticle.Factory::new);
        // The seven infernal fire particle types are registered only when
        // BornInChaosCompat.isLoaded() returns true. The same check gates the infernal blaze
        // renderer and the infernal combustion swirl layer.
        if (BornInChaosCompat.isLoaded()) {
            event.registerSpriteSet(ModParticles.INFERNAL_FIRE_EXPLODE.get(), CustomExplodeParticle.IgnisFactory::new);
            event.registerSpriteSet(ModParticles.INFERNAL_FIRE_ORB_SMALL_EXPLODE.get(), CustomExplodeParticle.SmallFactory::new);
            event.registerSpriteSet(ModParticles.INFERNAL_FIRE_FLAME.get(), FlameParticle.Provider::new);
            event.registerSpriteSet(ModParticles.INFERNAL_FIRE_FLAME_ANIM.get(), CustomAnimFireParticle::provider);
            event.registerSpriteSet(ModParticles.INFERNAL_FIRE_FLAME_JET.get(), CustomFlameJetParticle.Factory::new);
            event.registerSpriteSet(ModParticles.INFERNAL_FIRE_LAVA.get(), LavaParticle.Provider::new);
            event.registerSpriteSet(ModParticles.INFERNAL_FIRE_VORTEX_PARTICLE.get(), FireVortexParticle.Provider::new);
        }
    }

    /**
     * Adds the red soul duration HUD element, drawn above all other overlays, only when
     * LegendaryMonstersCompat.isLoaded() returns true. The shared RedSoulHudOverlay.INSTANCE is
     * registered, not a new object.
     */
    @SubscribeEvent
    public static void registerGuiOverlays(RegisterGuiOverlaysEvent event) {
        if (LegendaryMonstersCompat.isLoaded()) {
            event.registerAboveAll("red_soul_duration", RedSoulHudOverlay.INSTANCE);
        }
    }

    /**
     * Registers the three Devil Trigger horn models, which DevilTriggerPlayerLayer looks up by id.
     */
    @SubscribeEvent
    public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        // Models listed here are loaded in addition to those that items and blocks reference. A
        // horn id left out here would leave DevilTriggerPlayerLayer with no baked model for that
        // id.
        event.register(DevilTriggerPlayerLayer.HORNS_MODEL);
        event.register(DevilTriggerPlayerLayer.SOUL_HORNS_MODEL);
        event.register(DevilTriggerPlayerLayer.INFERNAL_HORNS_MODEL);
    }

    /**
     * Adds render layers to player renderers: the winged ruin wings, one energy swirl per status
     * effect, the guardian connection swirl and the Devil Trigger horns.
     */
    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // getSkins() lists the player model variants, and each one has its own renderer. The loop
        // therefore builds a fresh set of layer objects for every skin instead of sharing
        // instances between them.
        for (String skin : event.getSkins()) {
            LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer = event.getSkin(skin);
            // The pattern check skips any skin renderer that is not a PlayerRenderer, since every
            // layer below is constructed around a PlayerRenderer.
            if (renderer instanceof PlayerRenderer playerRenderer) {
                // The wings layer receives the event's entity model set. The WingedRuinWingsModel
                // layer it can bake from that set is defined only under the same
                // LegendaryMonstersCompat check in registerLayerDefinitions.
                if (LegendaryMonstersCompat.isLoaded()) {
                    playerRenderer.m_115326_(new WingedRuinPlayerLayer(playerRenderer, event.getEntityModels()));
                }
                // Each EnergySwirlLayer.Vanilla pairs one swirl texture with a supplier for one
                // mob effect. The ::get reference delays resolving the effect until the layer asks
                // for it, not while layers are being added.
                playerRenderer.m_115326_(new EnergySwirlLayer.Vanilla(playerRenderer, new ResourceLocation("lanlatro", "textures/entity/combustioned_swirl.png"), ModMobEffects.COMBUSTIONED::get));
                playerRenderer.m_115326_(new EnergySwirlLayer.Vanilla(playerRenderer, new ResourceLocation("lanlatro", "textures/entity/soul_combustioned_swirl.png"), ModMobEffects.SOUL_COMBUSTIONED::get));
                // The infernal combustion swirl is added only when BornInChaosCompat.isLoaded()
                // returns true.
                if (BornInChaosCompat.isLoaded()) {
                    playerRenderer.m_115326_(new EnergySwirlLayer.Vanilla(playerRenderer, new ResourceLocation("lanlatro", "textures/entity/infernal_combustioned_swirl.png"), ModMobEffects.INFERNAL_COMBUSTIONED::get));
                }
                playerRenderer.m_115326_(new EnergySwirlLayer.Vanilla(playerRenderer, new ResourceLocation("lanlatro", "textures/entity/earthbound_swirl.png"), ModMobEffects.EARTHBOUND::get));
                playerRenderer.m_115326_(new EnergySwirlLayer.Vanilla(playerRenderer, new ResourceLocation("lanlatro", "textures/entity/submerged_swirl.png"), ModMobEffects.SUBMERGED::get));
                playerRenderer.m_115326_(new EnergySwirlLayer.Vanilla(playerRenderer, new ResourceLocation("lanlatro", "textures/entity/overgrown_swirl.png"), ModMobEffects.OVERGROWN::get));
                playerRenderer.m_115326_(new EnergySwirlLayer.Vanilla(playerRenderer, new ResourceLocation("lanlatro", "textures/entity/permafrost_swirl.png"), ModMobEffects.PERMAFROST::get));
                playerRenderer.m_115326_(new EnergySwirlLayer.Vanilla(playerRenderer, new ResourceLocation("lanlatro", "textures/entity/ender_corruption_swirl.png"), ModMobEffects.ENDER_CORRUPTION::get));
                playerRenderer.m_115326_(new EnergySwirlLayer.Vanilla(playerRenderer, new ResourceLocation("lanlatro", "textures/entity/blood_rush_swirl.png"), ModMobEffects.BLOOD_RUSH::get));
                // The blessed and Custodia Caeli blessing effects are given the same blessed_swirl
                // texture, so their swirls look identical.
                playerRenderer.m_115326_(new EnergySwirlLayer.Vanilla(playerRenderer, new ResourceLocation("lanlatro", "textures/entity/blessed_swirl.png"), ModMobEffects.BLESSED::get));
                playerRenderer.m_115326_(new EnergySwirlLayer.Vanilla(playerRenderer, new ResourceLocation("lanlatro", "textures/entity/blessed_swirl.png"), ModMobEffects.CUSTODIA_CAELI_BLESSING::get));
                // These two effect fields can be null. Building a method reference such as
                // SPIRIT_EMPOWERMENT::get on a null field throws NullPointerException immediately,
                // so each field is tested before its layer is built.
                if (ModMobEffects.SPIRIT_EMPOWERMENT != null) {
                    playerRenderer.m_115326_(new EnergySwirlLayer.Vanilla(playerRenderer, new ResourceLocation("lanlatro", "textures/entity/spirit_empowerment_swirl.png"), ModMobEffects.SPIRIT_EMPOWERMENT::get));
                }
                if (ModMobEffects.SYMMETRY_EMPOWERMENT != null) {
                    playerRenderer.m_115326_(new EnergySwirlLayer.Vanilla(playerRenderer, new ResourceLocation("lanlatro", "textures/entity/symmetry_empowerment_swirl.png"), ModMobEffects.SYMMETRY_EMPOWERMENT::get));
                }
                playerRenderer.m_115326_(new EnergySwirlLayer.Vanilla(playerRenderer, new ResourceLocation("lanlatro", "textures/entity/evocation_fortitude_swirl.png"), ModMobEffects.EVOCATION_FORTITUDE::get));
                playerRenderer.m_115326_(new EnergySwirlLayer.Vanilla(playerRenderer, new ResourceLocation("lanlatro", "textures/entity/reverberation_swirl.png"), ModMobEffects.REVERBERATION::get));
                playerRenderer.m_115326_(new EnergySwirlLayer.Vanilla(playerRenderer, new ResourceLocation("lanlatro", "textures/entity/eldritch_gambit_swirl.png"), ModMobEffects.ELDRITCH_GAMBIT::get));
                // The guardian connection layer requires both the mod id checked here to be loaded
                // and GUARDIAN_CONNECTION to be non-null. Unlike the swirls above, it is built
                // from the renderer alone, with no texture or effect supplier.
                if (ModList.get().isLoaded("mowziesmobs") && ModMobEffects.GUARDIAN_CONNECTION != null) {
                    playerRenderer.m_115326_(new GuardianConnectionSwirlLayer<>(playerRenderer));
                }
                // The Devil Trigger horns layer is added to every player renderer with no check.
                // The horn models it uses are the ones added in registerAdditionalModels.
                playerRenderer.m_115326_(new DevilTriggerPlayerLayer(playerRenderer));
            }
        }
    }
}
