/*
 * Starts the client through StandInLauncher with every compat mod named, staffsUseLegacyOffhand on
 * and a single equipment rule file, then checks what setup produced. It covers curio renderers for
 * spell books, the active predicate on toggleable spellblades, and the upgrade forge screen. It
 * also checks the rule and offhand sync at log-in and the rejection of rules with an unknown
 * attribute, the Devil Trigger horns and hand flames drawn by the player renderer, and the
 * particles from connection packets. joinClientLevel installs a fresh level and player, so each
 * rendering or packet test counts only its own particles.
 */
package com.lanlatro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bobmowzie.mowziesmobs.client.particle.ParticleHandler;
import com.lanlatro.LanlaTro;
import com.lanlatro.capabilities.ConnectionKind;
import com.lanlatro.equipment.EquipmentRuleManager;
import com.lanlatro.equipment.EquipmentRuleSnapshot;
import com.lanlatro.item.ToggleableSpellbladeItem;
import com.lanlatro.network.ConnectionVfxPacket;
import com.lanlatro.network.PacketHandler;
import com.lanlatro.network.SyncEquipmentRulesPacket;
import com.lanlatro.registries.ModCompatItems;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModMenus;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModParticles;
import com.lanlatro.server.EquipmentRulesLifecycle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.redspace.ironsspellbooks.item.SpellBook;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

/** The client started through the stand-in launcher with every compat mod, one rule file and the legacy staff offhand on. */
class ClientStartTest {

    @BeforeAll
    static void start() throws Exception {
        Path run = Files.createTempDirectory("lanlatro-client");
        Path config = run.resolve("config/lanlatro");
        Files.createDirectories(config.resolve("general"));
        Files.writeString(config.resolve("general/common.toml"), "staffsUseLegacyOffhand = true\n");
        Files.createDirectories(config.resolve("equipment"));
        // The bundled defaults were written before and removed since: only the rule file below is loaded.
        Files.writeString(config.resolve("equipment/.defaults_initialized"), "1\n");
        // The single rule, test:blades, selects the main hand and adds 4 to lanlatro:fire_damage
        // under the id test:heat.
        Files.writeString(config.resolve("equipment/blades.json"), """
                {"version": 1, "rules": [{"id": "test:blades", "selector": {"slots": ["mainhand"]},
                 "attributes": [{"attribute": "lanlatro:fire_damage", "id": "test:heat", "value": 4}]}]}""");
        // All six compat mod ids are named, so the compat item holders and the Mowzie's Mobs
        // particles used below are present.
        System.setProperty("lanlatro.mods", "legendary_monsters,born_in_chaos_v1,iss_magicfromtheeast,mowziesmobs,gtbcs_geomancy_plus,familiarslib");
        StandInLauncher.start(run, true, LanlaTro.MODID, new PrintStream(OutputStream.nullOutputStream()));
    }

    @Test
    void clientSetupGivesEverySpellBookACurioRendererEverySaberItsActivePredicateAndTheForgeItsScreen() throws Exception {
        Map<String, Object> items = ClientBoot.registered(ModItems.class, ModCompatItems.class);
        Set<Object> books = items.values().stream().filter(SpellBook.class::isInstance).collect(Collectors.toSet());
        // There must be more than 40 books, and the curio registry's keys must equal that set
        // exactly: no book is left out and no other item is added.
        assertTrue(books.size() > 40, books.toString());
        assertEquals(books, CuriosRendererRegistry.getRenderers().keySet());

        List<Object> sabers = items.values().stream().filter(ToggleableSpellbladeItem.class::isInstance).toList();
        // Exactly eight toggleable spellblades must exist among the registered items.
        assertEquals(8, sabers.size());
        for (Object saber : sabers) {
            ClampedItemPropertyFunction active = ItemProperties.getProperties((ToggleableSpellbladeItem) saber)
                    .get(new ResourceLocation("lanlatro", "active"));
            ItemStack stack = new ItemStack((ToggleableSpellbladeItem) saber);
            // The predicate reads 0 on a new stack and 1 after setActive(stack, true); the saber's
            // string is the failure message.
            assertEquals(0.0F, active.m_142187_(stack, null, null, 0), saber.toString());
            ToggleableSpellbladeItem.setActive(stack, true);
            assertEquals(1.0F, active.m_142187_(stack, null, null, 0), saber.toString());
        }

        // A screen constructor must be registered for the upgrade forge menu.
        assertNotNull(MenuScreens.getConstructor(ModMenus.UPGRADE_FORGE_MENU.get()));
    }

    @Test
    void logInSyncsRulesAndStaffOffhandToTheClientAndInvalidRulesDisconnectKeepingThem() {
        // This thread is the client side: the log-in sync has already arrived.
        EquipmentRuleSnapshot synced = EquipmentRuleManager.snapshot();
        // Only test:blades is loaded, because the marker file keeps the bundled defaults out.
        assertEquals(List.of("test:blades"), synced.rules().stream().map(rule -> rule.id().toString()).toList());
        assertTrue(EquipmentRulesLifecycle.staffOffhandEnabled());
        // A null reason means the log-in sync did not disconnect.
        assertNull(SimpleChannel.connection().getDisconnectReason());

        // A server whose rules name an attribute this client lacks.
        String json = EquipmentRuleManager.snapshotJson().replace("lanlatro:fire_damage", "lanlatro:not_here");
        PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> null), new SyncEquipmentRulesPacket(json, false));

        // The reason names both the rule and the attribute. The snapshot and the offhand flag
        // match their values before the sync, so a rejected sync replaces nothing.
        assertEquals("Invalid server equipment rules: test:blades: Unknown attribute lanlatro:not_here",
                SimpleChannel.connection().getDisconnectReason().getString());
        assertEquals(synced, EquipmentRuleManager.snapshot());
        assertTrue(EquipmentRulesLifecycle.staffOffhandEnabled());
    }

    /** A client level with the local player standing at (0.5, 64, 0.5), as after joining. */
    private static LocalPlayer joinClientLevel() {
        ClientLevel level = new ClientLevel();
        LocalPlayer local = new LocalPlayer(level, new BlockPos(0, 64, 0), 0.0F);
        // The player is built at block (0, 64, 0) and then moved to the block's centre, which the
        // flame bounds below measure from.
        local.m_6034_(0.5D, 64.0D, 0.5D);
        Minecraft.m_91087_().f_91073_ = level;
        Minecraft.m_91087_().f_91074_ = local;
        return local;
    }

    @Test
    void theDevilTriggerLayerPutsOneFlamePerHandOncePerTickInTheHeldFiresKind() {
        LocalPlayer local = joinClientLevel();
        ClientLevel level = (ClientLevel) local.m_9236_();
        PlayerRenderer renderer = new PlayerRenderer(new EntityRendererProvider.Context(), false);
        FMLJavaModLoadingContext.get().getModEventBus().post(new EntityRenderersEvent.AddLayers(Map.of("default", renderer), new EntityModelSet()));
        // Every method returns itself or does nothing, so render calls can chain through it while
        // no vertex data is kept.
        VertexConsumer nothing = new VertexConsumer() {
            public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
                return this;
            }

            public VertexConsumer m_7421_(float u, float v) {
                return this;
            }

            public VertexConsumer m_5601_(float x, float y, float z) {
                return this;
            }

            public void m_5752_() {
            }
        };
        // Only the horns ask for a buffer here: the other layers need effects the player lacks.
        int[] horns = {0};
        // Every buffer request adds one, so the count shows how often the horns were drawn.
        MultiBufferSource buffers = renderType -> {
            horns[0]++;
            return nothing;
        };
        Runnable frame = () -> {
            // The player is drawn relative to the camera at its eyes.
            PoseStack poseStack = new PoseStack();
            poseStack.m_85837_(0.0D, -local.m_20192_(), 0.0D);
            renderer.m_7392_(local, 0.0F, 0.0F, poseStack, buffers, 15728880);
        };

        frame.run();
        // Without the effect, a frame draws no horns and spawns no flames.
        assertEquals(List.of(), level.particles());
        assertEquals(0, horns[0]);

        local.m_7292_(new MobEffectInstance(ModMobEffects.DEVIL_TRIGGER.get(), 200));
        // In first person the local player is drawn only by GUI previews: horns, no flames.
        frame.run();
        assertEquals(1, horns[0]);
        assertEquals(List.of(), level.particles());
        Minecraft.m_91087_().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        // Two frames run within the same tick, so the horns are drawn twice more but flames come
        // only from the first frame.
        frame.run();
        frame.run();
        // 1 from the first-person frame plus 2 from these frames gives 3 horn draws, against only
        // 2 flames, one per hand.
        assertEquals(3, horns[0]);
        List<ClientLevel.AddedParticle> flames = level.particles();
        assertEquals(2, flames.size(), flames.toString());
        for (ClientLevel.AddedParticle flame : flames) {
            assertEquals(ModParticles.FLAME_ANIM_FIRE.get(), flame.particle());
            // Each flame lies within 0.5 of the player's centre in x and z, and between 0.5 and
            // 1.5 above the feet.
            assertTrue(Math.abs(flame.pos().f_82479_ - 0.5) < 0.5 && flame.pos().f_82480_ > 64.5 && flame.pos().f_82480_ < 65.5
                    && Math.abs(flame.pos().f_82481_ - 0.5) < 0.5, flame.pos().f_82479_ + " " + flame.pos().f_82480_ + " " + flame.pos().f_82481_);
        }
        // Facing south, the right hand (first) is on the west side.
        assertTrue(flames.get(0).pos().f_82479_ < flames.get(1).pos().f_82479_, flames.toString());

        // Moving the tick counter on lets the next frame emit again. Soul fire goes into the slot
        // that f_35977_ indexes, so both new flames must be the soul kind.
        local.f_19797_++;
        local.m_150109_().m_6836_(local.m_150109_().f_35977_, new ItemStack(ModItems.SOUL_FIRE.get()));
        frame.run();
        // Entries 2 and 3 are the flames from this frame; the first two are from the earlier
        // frame.
        assertEquals(List.of(ModParticles.SOUL_FLAME_ANIM_FIRE.get(), ModParticles.SOUL_FLAME_ANIM_FIRE.get()),
                level.particles().subList(2, 4).stream().map(ClientLevel.AddedParticle::particle).toList());
    }

    @Test
    void connectionPacketsDrawABeamOrAPulseAndNothingForAShackle() {
        ClientLevel level = (ClientLevel) joinClientLevel().m_9236_();
        PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> null), new ConnectionVfxPacket(0, 64, 0, 4, 65, 4, ConnectionKind.GUARDIAN, false, 10));
        // A guardian link that is not a pulse yields one ribbon particle at the source point (0,
        // 64, 0).
        assertEquals(List.of(new ClientLevel.AddedParticle((ParticleOptions) ParticleHandler.RIBBON_SQUIGGLE.get(), new Vec3(0, 64, 0))),
                level.particles());

        PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> null), new ConnectionVfxPacket(0, 64, 0, 4, 65, 4, ConnectionKind.BLESSED, true, 10));
        // subList(1, …) skips the guardian ribbon, leaving only what the blessed pulse added.
        List<ClientLevel.AddedParticle> pulse = level.particles().subList(1, level.particles().size());
        assertEquals(5, pulse.size(), pulse.toString());
        for (ClientLevel.AddedParticle arrow : pulse.subList(0, 4)) {
            assertEquals(ParticleHandler.ARROW_HEAD.get(), arrow.particle());
            // Each arrow head sits within 0.18 of the source point, with a tiny tolerance for
            // rounding.
            assertTrue(arrow.pos().m_82554_(new Vec3(0, 64, 0)) <= 0.18 + 1.0E-9, arrow.pos().toString());
        }
        assertEquals(new ClientLevel.AddedParticle((ParticleOptions) ParticleHandler.RING2.get(), new Vec3(0, 64, 0)), pulse.get(4));

        PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> null), new ConnectionVfxPacket(0, 64, 0, 4, 65, 4, ConnectionKind.SHACKLED, false, 10));
        // Six is the 1 ribbon plus the 5 pulse particles, so the shackle added nothing.
        assertEquals(6, level.particles().size());
    }
}
