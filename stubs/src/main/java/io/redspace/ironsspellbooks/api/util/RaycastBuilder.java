// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.util;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** The caster's look ray from its eyes over the range, traced as {@link Utils#raycastForEntity} traces it. */
public class RaycastBuilder {
    private final Level level;
    private final LivingEntity entity;
    private float range;
    private boolean checkForBlocks;
    private float bbInflation;
    private Predicate<Entity> filter = target -> true;

    private RaycastBuilder(Level level, LivingEntity entity) {
        this.level = level;
        this.entity = entity;
    }

    public static RaycastBuilder begin(Level level, LivingEntity entity) {
        return new RaycastBuilder(level, entity);
    }

    public RaycastBuilder range(float range) {
        this.range = range;
        return this;
    }

    public RaycastBuilder checkForBlocks(boolean checkForBlocks) {
        this.checkForBlocks = checkForBlocks;
        return this;
    }

    public RaycastBuilder bbInflation(float bbInflation) {
        this.bbInflation = bbInflation;
        return this;
    }

    public RaycastBuilder filter(Predicate<Entity> filter) {
        this.filter = filter;
        return this;
    }

    public HitResult build() {
        Vec3 start = entity.m_146892_();
        Vec3 end = start.m_82549_(entity.m_20154_().m_82490_(range));
        return Utils.raycastForEntity(level, entity, start, end, checkForBlocks, bbInflation, filter);
    }
}
