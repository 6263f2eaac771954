// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.util;

import net.minecraft.resources.ResourceLocation;

public class AnimationHolder {
    private static final AnimationHolder PASS = new AnimationHolder(null, false);

    public AnimationHolder(ResourceLocation animation, boolean playOnce) {
    }

    public static AnimationHolder pass() {
        return PASS;
    }
}
