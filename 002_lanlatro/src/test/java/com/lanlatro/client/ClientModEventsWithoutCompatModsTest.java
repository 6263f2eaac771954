package com.lanlatro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.client.model.BulwarkOfTheFlameModel;
import com.lanlatro.client.model.IgnisFireballModel;
import com.lanlatro.client.model.IncineratorSwordModel;
import com.lanlatro.client.renderer.FireBlastRenderer;
import com.lanlatro.client.renderer.layer.DevilTriggerPlayerLayer;
import com.lanlatro.registries.ModCompatEntityTypes;
import com.lanlatro.registries.ModEntityTypes;

import java.util.List;
import java.util.Map;
import java.util.Set;

import io.redspace.ironsspellbooks.render.EnergySwirlLayer;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.IEventBus;

import org.junit.jupiter.api.Test;

/** No compat mod loaded: the gated types and effects are absent, and no handler may reach for them. */
class ClientModEventsWithoutCompatModsTest {

    @Test
    void compatOnlyRenderersLayersLayerEffectsAndTheOverlayAreLeftOut() throws Exception {
        IEventBus bus = ClientBoot.start();

        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        bus.post(renderers);
        Map<String, Object> entityTypes = ClientBoot.registered(ModEntityTypes.class, ModCompatEntityTypes.class);
        assertTrue(ModEntityTypes.PROCESSION_OF_SOULS_CONTROLLER == null && !entityTypes.containsKey("INFERNAL_BLAZE"));
        assertEquals(Set.of(), ClientBoot.missing(entityTypes, renderers.getEntityRenderers().keySet()));
        assertEquals(entityTypes.size(), renderers.getEntityRenderers().size());

        // The Legendary Monsters model layers are left out with the renderers that bake them.
        EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
        bus.post(layers);
        assertEquals(Set.of(BulwarkOfTheFlameModel.LAYER_LOCATION, IncineratorSwordModel.LAYER_LOCATION,
                IgnisFireballModel.LAYER_LOCATION, FireBlastRenderer.MODEL_LAYER_LOCATION), layers.getLayerDefinitions().keySet());

        RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent();
        bus.post(overlays);
        assertEquals(Map.of(), overlays.getAboveAll());

        // The spirit, symmetry and guardian effects are null here; the player layers leave them, the wings
        // (whose model layer is absent) and the infernal swirl out: thirteen swirls and the Devil Trigger horns on each skin.
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        PlayerRenderer wide = new PlayerRenderer(context, false);
        PlayerRenderer slim = new PlayerRenderer(context, true);
        bus.post(new EntityRenderersEvent.AddLayers(Map.<String, EntityRenderer<? extends Player>>of("default", wide, "slim", slim), null));
        for (PlayerRenderer renderer : List.of(wide, slim)) {
            assertEquals(14, renderer.getLayers().size());
            assertTrue(renderer.getLayers().subList(0, 13).stream().allMatch(EnergySwirlLayer.Vanilla.class::isInstance));
            assertTrue(renderer.getLayers().get(13) instanceof DevilTriggerPlayerLayer);
        }
    }
}
