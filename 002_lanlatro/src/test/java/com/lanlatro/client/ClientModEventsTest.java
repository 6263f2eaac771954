/*
 * Boots the mod with all six compat mod ids marked loaded, then posts each client registration
 * event on the mod bus. It checks that entity and block entity renderers, particle providers,
 * baked model layers, the GUI overlay, player render layers and extra models match exactly what
 * the registries and layer classes provide. ClientBoot.start runs once, and all tests post fresh
 * events on the bus it returns.
 */
package com.lanlatro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.client.model.BulwarkOfTheFlameModel;
import com.lanlatro.client.model.IgnisFireballModel;
import com.lanlatro.client.model.IncineratorSwordModel;
import com.lanlatro.client.model.SoulBastionShieldModel;
import com.lanlatro.client.model.SpiralOfRuinTridentModel;
import com.lanlatro.client.model.WingedRuinWingsModel;
import com.lanlatro.client.renderer.FireBlastRenderer;
import com.lanlatro.registries.ModBlockEntities;
import com.lanlatro.registries.ModCompatEntityTypes;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModParticles;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.lanlatro.client.renderer.layer.DevilTriggerPlayerLayer;
import com.lanlatro.client.renderer.layer.GuardianConnectionSwirlLayer;
import com.lanlatro.client.renderer.layer.WingedRuinPlayerLayer;

import io.redspace.ironsspellbooks.render.EnergySwirlLayer;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.IEventBus;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Every compat mod loaded, so every gated type exists and must be bound on the client. */
class ClientModEventsTest {
    /**
     * The bus is shared by every test in the class, and each test posts its own new event objects
     * on it.
     */
    private static IEventBus bus;

    @BeforeAll
    static void start() {
        bus = ClientBoot.start("legendary_monsters", "born_in_chaos_v1", "iss_magicfromtheeast", "mowziesmobs",
                "gtbcs_geomancy_plus", "familiarslib");
    }

    @Test
    void everyEntityAndBlockEntityTypeGetsARenderer() throws Exception {
        EntityRenderersEvent.RegisterRenderers event = new EntityRenderersEvent.RegisterRenderers();
        bus.post(event);

        Map<String, Object> entityTypes = ClientBoot.registered(ModEntityTypes.class, ModCompatEntityTypes.class);
        // Both entity types must be registered before the coverage check below can say anything
        // about them.
        assertTrue(entityTypes.containsKey("RED_ECHO") && entityTypes.containsKey("INFERNAL_BLAZE"));
        // missing lists the registry field names whose value has no renderer, so an empty set
        // means every registered type is bound. Equal sizes then rule out renderers for types not
        // held in these two classes, given that each field holds its own type.
        assertEquals(Set.of(), ClientBoot.missing(entityTypes, event.getEntityRenderers().keySet()));
        assertEquals(entityTypes.size(), event.getEntityRenderers().size());
        // Exactly two block entity types get renderers, and no others.
        assertEquals(Set.of(ModBlockEntities.UPGRADE_FORGE.get(), ModBlockEntities.PEDESTAL_OF_FIRE.get()),
                event.getBlockEntityRenderers().keySet());
    }

    @Test
    void everyParticleTypeGetsAProvider() throws Exception {
        RegisterParticleProvidersEvent event = new RegisterParticleProvidersEvent();
        bus.post(event);

        // Sprite-set and special providers are merged, so a particle type counts as bound if it is
        // in either one.
        Set<Object> bound = new HashSet<>(event.getSpriteSets().keySet());
        bound.addAll(event.getSpecials().keySet());
        Map<String, Object> particleTypes = ClientBoot.registered(ModParticles.class);
        assertEquals(Set.of(), ClientBoot.missing(particleTypes, bound));
        assertEquals(particleTypes.size(), bound.size());
        // The storm particle takes no sprite set from a particle json: it is the one special provider.
        assertEquals(Set.of(ModParticles.CUSTOM_STORM_PARTICLE.get()), event.getSpecials().keySet());
    }

    @Test
    void everyBakedModelLayerAndTheRedSoulOverlayRegisterWithLegendaryMonsters() {
        EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
        bus.post(layers);
        // These are seven layer locations, and the test without compat mods expects only the first
        // four, so the last three come with the compat mods.
        assertEquals(Set.of(BulwarkOfTheFlameModel.LAYER_LOCATION, IncineratorSwordModel.LAYER_LOCATION,
                IgnisFireballModel.LAYER_LOCATION, FireBlastRenderer.MODEL_LAYER_LOCATION, SoulBastionShieldModel.LAYER_LOCATION,
                SpiralOfRuinTridentModel.LAYER_LOCATION, WingedRuinWingsModel.LAYER_LOCATION), layers.getLayerDefinitions().keySet());

        RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent();
        bus.post(overlays);
        // The one above-all overlay is keyed red_soul_duration and must be the same
        // RedSoulHudOverlay.INSTANCE object.
        assertEquals(Set.of("red_soul_duration"), overlays.getAboveAll().keySet());
        assertSame(RedSoulHudOverlay.INSTANCE, overlays.getAboveAll().get("red_soul_duration"));
    }

    @Test
    void bothPlayerSkinsGetTheWingsEverySwirlTheGuardianAndTheDevilTriggerLayerWithItsHornModels() {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        PlayerRenderer wide = new PlayerRenderer(context, false);
        PlayerRenderer slim = new PlayerRenderer(context, true);
        // Both renderers go into one AddLayers event, under the default and slim keys, so each one
        // must get the full layer list.
        bus.post(new EntityRenderersEvent.AddLayers(Map.<String, EntityRenderer<? extends Player>>of("default", wide, "slim", slim),
                new EntityModelSet()));

        for (PlayerRenderer renderer : List.of(wide, slim)) {
            List<? extends RenderLayer<?, ?>> layers = renderer.getLayers();
            // Wings first, then the sixteen effect swirls (infernal, spirit and symmetry included), the guardian swirl
            // and the Devil Trigger horns.
            assertEquals(19, layers.size());
            assertTrue(layers.get(0) instanceof WingedRuinPlayerLayer);
            assertTrue(layers.subList(1, 17).stream().allMatch(EnergySwirlLayer.Vanilla.class::isInstance));
            assertTrue(layers.get(17) instanceof GuardianConnectionSwirlLayer);
            assertTrue(layers.get(18) instanceof DevilTriggerPlayerLayer);
        }
        ModelEvent.RegisterAdditional models = new ModelEvent.RegisterAdditional();
        bus.post(models);
        // The extra models registered must be exactly the three horn models, one per fire kind.
        assertEquals(Set.of(DevilTriggerPlayerLayer.HORNS_MODEL, DevilTriggerPlayerLayer.SOUL_HORNS_MODEL,
                DevilTriggerPlayerLayer.INFERNAL_HORNS_MODEL), models.getModels());
    }
}
