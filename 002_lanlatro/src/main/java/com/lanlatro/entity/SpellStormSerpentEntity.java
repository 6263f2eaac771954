/*
 * Adapts Storm_Serpent_Entity for spell casts. The spell constructor sets position, rotation,
 * caster, damage and side, and writes the parent's private warmupDelayTicks field through a
 * reflected Field. damage is overridden so each entity is hit at most once per serpent, through
 * the spell's damage source when a caster is set. If the reflective lookup fails, the warmup keeps
 * the parent's own value.
 */
package com.lanlatro.entity;

import com.github.L_Ender.cataclysm.entity.projectile.Storm_Serpent_Entity;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Spell-owned Storm Serpent entity with patched damage source.
 */
public class SpellStormSerpentEntity extends Storm_Serpent_Entity {

    private static Field WARMUP_FIELD;

    /**
     * Ids of entities already damaged. The set is never cleared, so each entity is damaged at most
     * once during this serpent's life.
     */
    private final Set<Integer> hitEntities = new HashSet<>();

    static {
        try {
            WARMUP_FIELD = Storm_Serpent_Entity.class.getDeclaredField("warmupDelayTicks");
            WARMUP_FIELD.setAccessible(true);
        } catch (Exception ignored) {}
    }

    public SpellStormSerpentEntity(EntityType<? extends Storm_Serpent_Entity> type, Level level) {
        super(type, level);
    }

    public SpellStormSerpentEntity(EntityType<? extends Storm_Serpent_Entity> type, Level level,
                                   double x, double y, double z, float yRot, int warmupDelayTicks,
                                   LivingEntity caster, float damage, boolean right) {
        super(type, level);
        this.m_6034_(x, y, z);
        // 57.295776 is 180/π, so yRot is taken in radians and stored in degrees; for example π/2
        // becomes 90.
        this.m_146922_(yRot * 57.295776F);
        this.setCaster(caster);
        this.setDamage(damage);
        this.setRight(right);
        try {
            if (WARMUP_FIELD != null) {
                WARMUP_FIELD.setInt(this, warmupDelayTicks);
            }
        } catch (Exception ignored) {}
    }

    @Override
    protected void damage(LivingEntity target) {
        if (target != null && target.m_6084_()) {
            // The id is checked before it is added, so repeated overlaps with the same target do
            // nothing after the first hit.
            if (hitEntities.contains(target.m_19879_())) return;
            hitEntities.add(target.m_19879_());
            
            // Reset invulnerability to guarantee damage
            target.f_19802_ = 0;
            
            // A serpent with a caster deals getDamage() through the SEA_SERPENT spell's damage
            // source. Without a caster, the parent's damage routine runs instead.
            if (getCaster() != null) {
                DamageSources.applyDamage(target, getDamage(), ModSpells.SEA_SERPENT.get().getDamageSource(this, getCaster()));
            } else {
                // Fallback if no caster
                super.damage(target);
            }
            
            // Double safety: clear invulnerability timer again
            target.f_19802_ = 0;
        }
    }
}
