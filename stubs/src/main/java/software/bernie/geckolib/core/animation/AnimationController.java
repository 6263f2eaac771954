// Stand-in for GeckoLib: only the members this mod calls; not the real implementation.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

/**
 * Only the state handler is kept; the name, transition time, animation and speed settings do
 * nothing here, unlike GeckoLib.
 */
public class AnimationController<T extends GeoAnimatable> {
    private final AnimationStateHandler<T> stateHandler;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.stateHandler = animationHandler;
    }

    public AnimationStateHandler<T> getStateHandler() {
        return stateHandler;
    }

    public void setAnimation(RawAnimation rawAnimation) {
    }

    public void forceAnimationReset() {
    }

    public AnimationController<T> setAnimationSpeed(double speed) {
        return this;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
