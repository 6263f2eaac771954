/*
 * Tests Ritual Flame against a Cataclysm altar and this mod's pedestals, with everything the
 * launcher prints written to LOG so that the invalid-target messages can be counted. cast runs the
 * pre-cast check and, only when it passes, onCast, so a refused target leaves nothing cast. lookAt
 * turns the player so the spell's ray points where each scenario needs it. stock fills a pedestal
 * by using the block the way a player would. Both tests share one server and player, which is why
 * the blaze test clears the slot it fills.
 */
package com.lanlatro.spells;

import static com.lanlatro.registries.ModStart.onServer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.L_Ender.cataclysm.blockentities.AltarOfFire_Block_Entity;
import com.github.L_Ender.cataclysm.blocks.Altar_Of_Fire_Block;
import com.lanlatro.LanlaTro;
import com.lanlatro.block.entity.PedestalOfFireBlockEntity;
import com.lanlatro.entity.ElementalBlazeEntity;
import com.lanlatro.registries.ModBlocks;
import com.lanlatro.registries.ModItems;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.fml.loading.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Ritual Flame as Dev casts it in the launcher's level: its rays find the altar, a blaze, or what stands in the way. */
class RitualFlameAimTest {
    /**
     * Collects every line the launcher prints. It is never reset, so counts taken from it include
     * everything printed since start.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    /**
     * The exact line logged when the spell refuses a target. It is matched literally through
     * Pattern.quote below.
     */
    private static final String INVALID_TARGET = "[action bar to Dev] ui.lanlatro.ritual_flame.invalid_target";
    private static StandInLauncher launcher;
    private static StandInServer server;

    @BeforeAll
    static void start() throws Exception {
        MinecraftForge.EVENT_BUS.addListener((ServerStartingEvent event) -> server = (StandInServer) event.getServer());
        launcher = StandInLauncher.start(Files.createTempDirectory("lanlatro-run"), false, LanlaTro.MODID,
                new PrintStream(LOG, true, StandardCharsets.UTF_8));
    }

    @Test
    void aimedAtAnAltarRingedByStockedPedestalsItCraftsTheResultOnceNothingStandsInBetween() {
        ServerPlayer dev = server.player();
        BlockPos altar = new BlockPos(0, 0, 4);
        server.level().m_7731_(altar, new Altar_Of_Fire_Block(new BlockBehaviour.Properties()).m_49966_(), 3);
        ((AltarOfFire_Block_Entity) server.level().m_7702_(altar)).m_6836_(0, new ItemStack(ModItems.FIRE.get()));
        // The two pedestals sit two blocks either side of the altar along x: one holds soul blaze
        // powder and the other tormented spirits.
        BlockPos powder = altar.m_7918_(-2, 0, 0);
        BlockPos spirits = altar.m_7918_(2, 0, 0);
        stock(dev, powder, ModItems.SOUL_BLAZE_POWDER.get());
        stock(dev, spirits, ModItems.TORMENTED_SPIRIT.get());
        // (0.5, 0.5, 4.5) is the centre of the altar block at (0, 0, 4).
        lookAt(dev, new Vec3(0.5, 0.5, 4.5));

        // A block between Dev's eyes and the altar takes the ray; so does nothing at all, looking up.
        BlockPos wall = new BlockPos(0, 1, 2);
        // A plain block at (0, 1, 2) lies between the player's eyes and the altar, so this first
        // cast must be refused.
        server.level().m_7731_(wall, new Block(new BlockBehaviour.Properties()).m_49966_(), 3);
        assertFalse(cast(dev));
        // The wall is replaced with air, and the player then looks up at pitch −60, where the ray
        // meets nothing, so the second cast is refused too.
        server.level().m_7731_(wall, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
        dev.m_146926_(-60.0F);
        assertFalse(cast(dev));
        // split with limit −1 keeps trailing empty parts, so the number of parts minus one is the
        // number of matches even when the log ends with the message. For example, "a M b M" splits
        // into "a ", " b " and "" for 3 − 1 = 2.
        assertEquals(2, LOG.toString(StandardCharsets.UTF_8).split(java.util.regex.Pattern.quote(INVALID_TARGET), -1).length - 1);

        lookAt(dev, new Vec3(0.5, 0.5, 4.5));
        // Aimed back at the altar with nothing in between, the check passes. The 110 ticks that
        // follow let the ritual finish.
        assertTrue(cast(dev));
        for (int tick = 0; tick < 110; tick++) {
            launcher.tick();
        }
        // Only dropped items holding SOUL_FIRE are counted. Exactly one is expected, at (0.5, 1.1,
        // 4.5), centred over the altar.
        List<ItemEntity> results = server.level().entities().stream().filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast)
                .filter(item -> item.m_32055_().m_41720_() == ModItems.SOUL_FIRE.get()).toList();
        assertEquals(1, results.size());
        assertEquals(new Vec3(0.5, 1.1, 4.5), results.get(0).m_20182_());
        // Both pedestals and the altar's slot 0 must end empty, which shows that the ritual used
        // up every ingredient.
        assertTrue(pedestal(powder).getItems().stream().allMatch(ItemStack::m_41619_));
        assertTrue(pedestal(spirits).getItems().stream().allMatch(ItemStack::m_41619_));
        assertTrue(((AltarOfFire_Block_Entity) server.level().m_7702_(altar)).m_8020_(0).m_41619_());
    }

    @Test
    void withSoulFireInHandAVanillaBlazeOnTheRayBecomesASoulBlazeThatFallsLikeAVanillaBlaze() {
        ServerPlayer dev = server.player();
        // SOUL_FIRE is put at inventory index f_35977_, which the test name calls having soul fire
        // in hand.
        dev.m_150109_().m_6836_(dev.m_150109_().f_35977_, new ItemStack(ModItems.SOUL_FIRE.get()));
        Blaze blaze = new Blaze(EntityType.f_20551_, server.level());
        // The blaze stands 6.5 blocks along −z, at y 0.
        blaze.m_6034_(0.5, 0.0, -6.5);
        server.level().m_7967_(blaze);
        lookAt(dev, blaze.m_20191_().m_82399_());

        assertTrue(cast(dev));
        // The vanilla blaze must no longer pass m_6084_, and exactly one SoulBlazeEntity must
        // stand where it stood.
        assertFalse(blaze.m_6084_());
        List<ElementalBlazeEntity.SoulBlazeEntity> soulBlazes = server.level().entities().stream()
                .filter(ElementalBlazeEntity.SoulBlazeEntity.class::isInstance).map(ElementalBlazeEntity.SoulBlazeEntity.class::cast).toList();
        assertEquals(1, soulBlazes.size());
        assertEquals(blaze.m_20182_(), soulBlazes.get(0).m_20182_());

        Blaze vanilla = new Blaze(EntityType.f_20551_, server.level());
        // A fresh vanilla blaze and the soul blaze get the same height of 40, the same downward
        // speed of 0.5 and one m_8107_ call each. Equal heights afterwards show that the soul
        // blaze falls like the vanilla one.
        for (Blaze falling : List.of(vanilla, soulBlazes.get(0))) {
            falling.m_6034_(0.5, 40.0, -6.5);
            falling.m_20334_(0.0, -0.5, 0.0);
            falling.m_8107_();
        }
        assertEquals(vanilla.m_20186_(), soulBlazes.get(0).m_20186_());
        // f_41583_ is put back in that slot so the soul fire does not stay with the shared player.
        dev.m_150109_().m_6836_(dev.m_150109_().f_35977_, ItemStack.f_41583_);
    }

    /** Dev puts four of the item on the pedestal there, one use of the pedestal block at a time. */
    private static void stock(ServerPlayer dev, BlockPos pos, Item item) {
        // The pedestal block is placed first, so that m_8055_ below reads its state and m_7702_
        // later finds its block entity.
        server.level().m_7731_(pos, ModBlocks.PEDESTAL_OF_FIRE.get().m_49966_(), 3);
        dev.m_150109_().m_6836_(dev.m_150109_().f_35977_, new ItemStack(item, 4));
        BlockState state = server.level().m_8055_(pos);
        // Every use receives this same hit: a point 0.5 and 0.8 into the block on the NORTH face.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82528_(pos).m_82520_(0.5, 0.8, 0.0), Direction.NORTH, pos, false);
        for (int i = 0; i < 4; i++) {
            // The four uses each run through onServer. The sum check then needs all four items to
            // be on the pedestal.
            onServer(() -> state.m_60734_().m_6227_(state, server.level(), pos, dev, InteractionHand.MAIN_HAND, hit));
        }
        assertEquals(4, pedestal(pos).getItems().stream().mapToInt(ItemStack::m_41613_).sum());
    }

    private static PedestalOfFireBlockEntity pedestal(BlockPos pos) {
        return (PedestalOfFireBlockEntity) server.level().m_7702_(pos);
    }

    /** Turns Dev's head so that his eyes look at the point. */
    private static void lookAt(ServerPlayer dev, Vec3 point) {
        // Yaw is atan2(−x, z) and pitch is asin(−y) of the direction from the eyes to the point,
        // in degrees. A point straight along +z gives yaw 0 and pitch 0, and a point straight
        // below gives pitch 90.
        Vec3 look = point.m_82546_(dev.m_146892_()).m_82541_();
        dev.m_146922_((float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_)));
        dev.m_146926_((float) Math.toDegrees(Math.asin(-look.f_82480_)));
    }

    /** The cast as Iron's Spells runs it: the pre-cast check, and only if it passes the cast. */
    private static boolean cast(ServerPlayer dev) {
        AbstractSpell spell = SpellRegistry.getSpell("lanlatro:ritual_flame");
        MagicData magic = MagicData.getPlayerMagicData(dev);
        return onServer(() -> {
            // When the check fails, onCast is skipped and false is returned. The first test
            // expects each such refusal to print INVALID_TARGET.
            boolean allowed = spell.checkPreCastConditions(server.level(), 1, dev, magic);
            if (allowed) {
                spell.onCast(server.level(), 1, dev, CastSource.SPELLBOOK, magic);
            }
            return allowed;
        });
    }
}
