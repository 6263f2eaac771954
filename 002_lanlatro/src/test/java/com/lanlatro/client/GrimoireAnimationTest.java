/*
 * Drives the grimoire items' GeckoLib animation controller by hand, one handler call per view
 * after each advance of level time, and records per view whether the page flip or the idle
 * animation is current. The client is started once; before each test the distribution is set to
 * client and a fresh level and local player are placed on the Minecraft instance. One test checks
 * that held grimoires flip within fixed bounds and that two views of one stack get different
 * schedules. The other checks that every other case stays idle for all of its 300 ticks.
 */
package com.lanlatro.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.item.AbstractAnimatedGrimoireItem;
import com.lanlatro.registries.ModItems;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.object.PlayState;

/** The grimoires' GeckoLib controller, run frame by frame as the renderer does, picking idle or the page flip. */
class GrimoireAnimationTest {
    private ClientLevel level;
    private LocalPlayer local;

    @BeforeAll
    static void start() throws Exception {
        StandInLauncher.start(Files.createTempDirectory("lanlatro-grimoire"), true, LanlaTro.MODID,
                new PrintStream(OutputStream.nullOutputStream()));
    }

    @BeforeEach
    void localPlayer() {
        // Reset before each test because the idle test switches to the dedicated server part-way
        // through.
        FMLEnvironment.dist = Dist.CLIENT;
        level = new ClientLevel();
        local = new LocalPlayer(level, BlockPos.f_121853_, 0.0F);
        Minecraft.m_91087_().f_91073_ = level;
        Minecraft.m_91087_().f_91074_ = local;
    }

    /** A fresh item's controller, as GeckoLib registers it. */
    @SuppressWarnings("unchecked")
    private static AnimationController<AbstractAnimatedGrimoireItem> controller(AbstractAnimatedGrimoireItem item) {
        List<AnimationController<? extends GeoAnimatable>> controllers = new ArrayList<>();
        // A registrar over a plain list exposes whatever controllers the item adds, and exactly
        // one is expected.
        item.registerControllers(new AnimatableManager.ControllerRegistrar(controllers));
        assertEquals(1, controllers.size());
        return (AnimationController<AbstractAnimatedGrimoireItem>) controllers.get(0);
    }

    /** Runs one controller per view for one frame each game tick and gives, per view and tick, whether the page flip is playing. */
    private boolean[][] flips(AbstractAnimatedGrimoireItem item, ItemStack stack, int ticks, ItemDisplayContext... perspectives) {
        // Controllers and states are parallel lists indexed by view, in the order the perspectives
        // were given.
        List<AnimationController<AbstractAnimatedGrimoireItem>> controllers = new ArrayList<>();
        List<AnimationState<AbstractAnimatedGrimoireItem>> states = new ArrayList<>();
        for (ItemDisplayContext perspective : perspectives) {
            AnimationState<AbstractAnimatedGrimoireItem> state = new AnimationState<>();
            state.setData(DataTickets.ITEMSTACK, stack);
            state.setData(DataTickets.ITEM_RENDER_PERSPECTIVE, perspective);
            states.add(state);
            // A fresh controller for each view, built by calling controller again rather than
            // sharing one.
            controllers.add(controller(item));
        }
        // Indexed as [view][tick], with every entry false until a tick records it.
        boolean[][] flipping = new boolean[perspectives.length][ticks];
        for (int tick = 0; tick < ticks; tick++) {
            // Time advances once per tick, before any view is handled, so every view in a tick
            // sees the same game time.
            level.advanceGameTime();
            for (int view = 0; view < perspectives.length; view++) {
                AnimationState<AbstractAnimatedGrimoireItem> state = states.get(view);
                // The handler must keep the controller running whether it picks the flip or idle.
                assertEquals(PlayState.CONTINUE, controllers.get(view).getStateHandler().handle(state));
                flipping[view][tick] = state.isCurrentAnimation(AbstractAnimatedGrimoireItem.AMBIENT_PAGE_FLIP_ANIMATION);
                // In every tick exactly one of the flip and idle is current.
                assertEquals(!flipping[view][tick], state.isCurrentAnimation(AbstractAnimatedGrimoireItem.IDLE_ANIMATION), "tick " + tick);
            }
        }
        return flipping;
    }

    /**
     * Single-view form; ticks and perspective swap places compared with the varargs form.
     */
    private boolean[] flips(AbstractAnimatedGrimoireItem item, ItemStack stack, ItemDisplayContext perspective, int ticks) {
        return flips(item, stack, ticks, perspective)[0];
    }

    /** Start ticks of the flip windows, checking each whole one lasts the flip's 43 ticks plus its end tick. */
    private static List<Integer> flipStarts(boolean[] flipping) {
        List<Integer> starts = new ArrayList<>();
        for (int tick = 0; tick < flipping.length; tick++) {
            // A window starts on a true tick that is either the first tick or follows a false one.
            if (flipping[tick] && (tick == 0 || !flipping[tick - 1])) {
                starts.add(tick);
                int end = tick;
                while (end < flipping.length && flipping[end]) {
                    end++;
                }
                // A run that reaches the array's end is cut short, so only finished runs are
                // measured. With 43 flip ticks, a run starting at 100 covers 100..143 and ends at
                // 144, which gives 44.
                if (end < flipping.length) {
                    assertEquals(AbstractAnimatedGrimoireItem.AMBIENT_ANIMATION_TICKS + 1, end - tick, "flip at " + tick);
                }
            }
        }
        return starts;
    }

    @Test
    void aHeldGrimoireFlipsItsPagesOnAScheduleOfItsOwnInEachHandView() {
        AbstractAnimatedGrimoireItem profane = (AbstractAnimatedGrimoireItem) ModItems.PROFANE_GRIMOIRE.get();
        ItemStack stack = new ItemStack(profane);
        // Slot 40 holds the profane grimoire that the off-hand view uses.
        local.m_150109_().m_6836_(40, stack);
        ItemStack mainHand = new ItemStack(ModItems.SANCTUM_GRIMOIRE.get());
        // The slot indexed by f_35977_ takes the sanctum grimoire, which stands for the main hand
        // below.
        local.m_150109_().m_6836_(local.m_150109_().f_35977_, mainHand);

        // Off hand: first flip 90..219 ticks after the first frame, then 90..219 idle ticks after each flip ends.
        List<Integer> offHand = flipStarts(flips(profane, stack, ItemDisplayContext.THIRD_PERSON_LEFT_HAND, 1200));
        // 1200 ticks fit at least four flips even at the longest gaps: 219 + 3 × (43 + 219) =
        // 1005.
        assertTrue(offHand.size() >= 4, offHand.toString());
        assertTrue(offHand.get(0) >= 90 && offHand.get(0) <= 219, offHand.toString());
        for (int i = 1; i < offHand.size(); i++) {
            // Idle time is the gap between starts less the flip length. Starts at 150 and 343 give
            // 343 − 150 − 43 = 150, which lies within 90..219.
            int idle = offHand.get(i) - offHand.get(i - 1) - AbstractAnimatedGrimoireItem.AMBIENT_ANIMATION_TICKS;
            assertTrue(idle >= 90 && idle <= 219, offHand.toString());
        }

        // Main hand, seen in first and third person in the same frames: each view keeps its own timers, so its own schedule.
        AbstractAnimatedGrimoireItem sanctum = (AbstractAnimatedGrimoireItem) ModItems.SANCTUM_GRIMOIRE.get();
        boolean[][] views = flips(sanctum, mainHand, 1200, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND);
        List<Integer> firstPerson = flipStarts(views[0]);
        List<Integer> thirdPerson = flipStarts(views[1]);
        assertTrue(firstPerson.size() >= 4 && thirdPerson.size() >= 4, firstPerson + " " + thirdPerson);
        // Same stack, same frames and same game time, yet the two lists of start ticks must
        // differ.
        assertNotEquals(firstPerson, thirdPerson);
    }

    @Test
    void everyOtherCaseStaysIdle() {
        AbstractAnimatedGrimoireItem profane = (AbstractAnimatedGrimoireItem) ModItems.PROFANE_GRIMOIRE.get();
        ItemStack held = new ItemStack(profane);
        local.m_150109_().m_6836_(local.m_150109_().f_35977_, held);
        ItemDisplayContext hand = ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
        // The all-false expectation for 300 ticks.
        boolean[] none = new boolean[300];

        // Out of the hand views, a stack of another item or an empty stack, no stack, no view.
        assertArrayEquals(none, flips(profane, held, ItemDisplayContext.GROUND, 300));
        assertArrayEquals(none, flips(profane, held, ItemDisplayContext.FIXED, 300));
        // A sanctum stack handed to the profane grimoire's controller must stay idle.
        assertArrayEquals(none, flips(profane, new ItemStack(ModItems.SANCTUM_GRIMOIRE.get()), hand, 300));
        assertArrayEquals(none, flips(profane, ItemStack.f_41583_, hand, 300));
        // Null data for the stack or the view must leave idle current rather than fail, since the
        // handler still has to return CONTINUE.
        assertArrayEquals(none, flips(profane, null, hand, 300));
        assertArrayEquals(none, flips(profane, held, null, 300));
        // No local player in a world yet.
        Minecraft.m_91087_().f_91074_ = null;
        assertArrayEquals(none, flips(profane, held, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, 300));
        // Restored so the dedicated-server case below still has the local player.
        Minecraft.m_91087_().f_91074_ = local;
        // Off the client distribution the controller never reaches the client handler.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        assertArrayEquals(none, flips(profane, held, ItemDisplayContext.FIRST_PERSON_LEFT_HAND, 300));
    }
}
