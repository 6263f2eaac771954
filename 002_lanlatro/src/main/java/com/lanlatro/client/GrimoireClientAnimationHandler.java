/*
 * Chooses, for each animation state, whether a GeckoLib-animated grimoire plays its idle loop or
 * an ambient page-flip. It returns idle unless the stack is drawn in a first- or third-person hand
 * view and its item matches the local player's main-hand or off-hand item. For each perspective,
 * the item keeps a state that schedules flips against the world's game time. On first use the
 * state sets a delayed start tick. Once that tick is reached and no flip is active, a flip runs
 * for AMBIENT_ANIMATION_TICKS, and the next start is set by a delay that can depend on the running
 * trigger count.
 */
package com.lanlatro.client;

import com.lanlatro.item.AbstractAnimatedGrimoireItem;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.object.PlayState;

public final class GrimoireClientAnimationHandler {
    private GrimoireClientAnimationHandler() {
    }

    public static PlayState handleAnimation(AbstractAnimatedGrimoireItem item, AnimationState<AbstractAnimatedGrimoireItem> state) {
        ItemStack stack = state.getData(DataTickets.ITEMSTACK);
        ItemDisplayContext perspective = state.getData(DataTickets.ITEM_RENDER_PERSPECTIVE);
        Minecraft minecraft = Minecraft.m_91087_();

        // Without a stack, player or level there is nothing to schedule against, so idle is
        // forced.
        if (stack == null || stack.m_41619_() || minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return state.setAndContinue(AbstractAnimatedGrimoireItem.IDLE_ANIMATION);
        }

        if (perspective == null) {
            return state.setAndContinue(AbstractAnimatedGrimoireItem.IDLE_ANIMATION);
        }

        boolean handPerspective = perspective == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || perspective == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || perspective == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                || perspective == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
        if (!handPerspective) {
            return state.setAndContinue(AbstractAnimatedGrimoireItem.IDLE_ANIMATION);
        }

        ItemStack mainHand = minecraft.f_91074_.m_21205_();
        ItemStack offHand = minecraft.f_91074_.m_21206_();
        // Only item types are compared, not stack identity, so any stack of the same item held in
        // either hand counts as held.
        boolean isHeldGrimoire = stack.m_41720_() == mainHand.m_41720_() || stack.m_41720_() == offHand.m_41720_();
        if (!isHeldGrimoire) {
            return state.setAndContinue(AbstractAnimatedGrimoireItem.IDLE_ANIMATION);
        }

        long gameTime = minecraft.f_91073_.m_46467_();
        AbstractAnimatedGrimoireItem.AmbientAnimationState ambientState = item.getAmbientStates()
                .computeIfAbsent(perspective, key -> new AbstractAnimatedGrimoireItem.AmbientAnimationState());

        // A negative start tick marks a state that has not been scheduled yet. For example, a
        // delay of 40 first computed at tick 100 schedules the first flip for tick 140.
        if (ambientState.nextAnimationStartTick < 0L) {
            ambientState.nextAnimationStartTick = gameTime + item.computeAmbientDelay(stack, perspective, ambientState.triggerCount);
        }

        // The strict greater-than test means a new flip cannot begin on the last tick of a running
        // one.
        if (gameTime >= ambientState.nextAnimationStartTick && gameTime > ambientState.activeAnimationEndTick) {
            ambientState.triggerCount++;
            ambientState.activeAnimationEndTick = gameTime + AbstractAnimatedGrimoireItem.AMBIENT_ANIMATION_TICKS;
            // The next delay is counted from the end of the flip, not from its start, so flips
            // never overlap.
            ambientState.nextAnimationStartTick = ambientState.activeAnimationEndTick
                    + item.computeAmbientDelay(stack, perspective, ambientState.triggerCount);
            // The reset makes the page-flip play from its first frame, even when the same
            // animation was set just before.
            state.resetCurrentAnimation();
        }

        if (gameTime <= ambientState.activeAnimationEndTick) {
            // Setting the animation only when it differs avoids restarting the flip on every frame
            // of its window.
            if (!state.isCurrentAnimation(AbstractAnimatedGrimoireItem.AMBIENT_PAGE_FLIP_ANIMATION)) {
                state.setAnimation(AbstractAnimatedGrimoireItem.AMBIENT_PAGE_FLIP_ANIMATION);
            }
            return PlayState.CONTINUE;
        }

        return state.setAndContinue(AbstractAnimatedGrimoireItem.IDLE_ANIMATION);
    }
}
