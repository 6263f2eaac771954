// Stand-in for GeckoLib: only the members this mod calls; not the real implementation.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.DataTicket;
import software.bernie.geckolib.core.object.PlayState;

/**
 * Holds the chosen animation and data tickets itself instead of driving a controller, and
 * getController gives null, unlike GeckoLib.
 */
public class AnimationState<T extends GeoAnimatable> {
    private final Map<DataTicket<?>, Object> data = new HashMap<>();
    private RawAnimation currentAnimation;

    public AnimationController<T> getController() {
        return null;
    }

    public PlayState setAndContinue(RawAnimation animation) {
        setAnimation(animation);
        return PlayState.CONTINUE;
    }

    public void setAnimation(RawAnimation animation) {
        this.currentAnimation = animation;
    }

    public boolean isCurrentAnimation(RawAnimation animation) {
        return currentAnimation != null && currentAnimation == animation;
    }

    public void resetCurrentAnimation() {
        this.currentAnimation = null;
    }

    public <D> void setData(DataTicket<D> dataTicket, D value) {
        data.put(dataTicket, value);
    }

    @SuppressWarnings("unchecked")
    public <D> D getData(DataTicket<D> dataTicket) {
        return (D) data.get(dataTicket);
    }
}
