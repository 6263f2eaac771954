// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.util.AnimationHolder;

public class SpellAnimations {
    /**
     * Every animation here is null, unlike Iron's Spells, where each constant holds a real
     * animation.
     */
    public static final AnimationHolder ANIMATION_CHARGED_CAST = null;
    public static final AnimationHolder ANIMATION_CONTINUOUS_CAST = null;
    public static final AnimationHolder ANIMATION_INSTANT_CAST = null;
    public static final AnimationHolder ANIMATION_LONG_CAST = null;
    public static final AnimationHolder CHARGE_ANIMATION = null;
    public static final AnimationHolder CHARGE_RAISED_HAND = null;
    public static final AnimationHolder ONE_HANDED_HORIZONTAL_SWING_ANIMATION = null;
    public static final AnimationHolder OVERHEAD_MELEE_SWING_ANIMATION = null;
    public static final AnimationHolder SELF_CAST_ANIMATION = null;
    public static final AnimationHolder SLASH_ANIMATION = null;
    public static final AnimationHolder THROW_SINGLE_ITEM = null;
    public static final AnimationHolder TOUCH_GROUND_ANIMATION = null;
}
