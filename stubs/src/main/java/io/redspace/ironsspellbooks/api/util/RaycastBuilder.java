// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.util;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class RaycastBuilder {
    public static RaycastBuilder begin(Level level, LivingEntity entity) {
        return new RaycastBuilder();
    }

    public RaycastBuilder range(float range) {
        return this;
    }

    public RaycastBuilder checkForBlocks(boolean checkForBlocks) {
        return this;
    }

    public RaycastBuilder bbInflation(float bbInflation) {
        return this;
    }

    public RaycastBuilder filter(Predicate<Entity> filter) {
        return this;
    }

    public HitResult build() {
        return null;
    }
}
