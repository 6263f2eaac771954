// Stand-in for GeckoLib: only the members this mod calls; not the real implementation.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.DataTicket;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationState<T extends GeoAnimatable> {
    public AnimationController<T> getController() {
        return null;
    }

    public PlayState setAndContinue(RawAnimation animation) {
        return PlayState.CONTINUE;
    }

    public void setAnimation(RawAnimation animation) {
    }

    public boolean isCurrentAnimation(RawAnimation animation) {
        return false;
    }

    public void resetCurrentAnimation() {
    }

    public <D> D getData(DataTicket<D> dataTicket) {
        return null;
    }
}
