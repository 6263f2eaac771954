// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class MagicMobEffect extends MobEffect {
    public MagicMobEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
