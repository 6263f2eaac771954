/*
 * Extends the Blaze with extra smoke particles drawn on the client, and with helpers that replace
 * one blaze with a variant while carrying over its saved state. Each concrete subclass supplies a
 * shared smoke particle and a rod item. transformToSoulBlaze accepts any Blaze.
 * transformToInfernalBlaze accepts only a SoulBlazeEntity and returns null unless
 * BornInChaosCompat.isLoaded() is true, so the infernal form is reached through the soul form.
 */
package com.lanlatro.entity;

import com.lanlatro.compat.BornInChaosCompat;
import com.lanlatro.particle.ElementalFierySmokeParticleOptions;
import com.lanlatro.registries.ModCompatEntityTypes;
import com.lanlatro.registries.ModCompatItems;
import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public abstract class ElementalBlazeEntity extends Blaze {

    protected ElementalBlazeEntity(EntityType<? extends Blaze> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public void m_8107_() {
        // Only the client adds the subclass's smoke, two particles per pass with zero velocity;
        // the server runs just the parent logic.
        if (this.m_9236_().f_46443_) {
            ElementalFierySmokeParticleOptions particle = getSmokeParticle();
            for (int i = 0; i < 2; i++) {
                this.m_9236_().m_7106_(
                        particle,
                        this.m_20208_(0.5),
                        this.m_20187_(),
                        this.m_20262_(0.5),
                        0.0,
                        0.0,
                        0.0
                );
            }
        }

        // The blaze's own logic runs after the particles above. It already slows the fall to 60%
        // per pass and plays the burning sound, so neither is repeated here.
        super.m_8107_();
    }

    protected abstract ElementalFierySmokeParticleOptions getSmokeParticle();

    protected abstract Item getRodItem();

    /**
     * The new entity comes from m_20615_ on the registered type; if that returns null, copyState
     * returns null and the source stays in place.
     */
    public static ElementalBlazeEntity.SoulBlazeEntity transformToSoulBlaze(ServerLevel level, Blaze source) {
        return copyState(source, ModEntityTypes.SOUL_BLAZE.get().m_20615_(level));
    }

    public static InfernalBlazeEntity transformToInfernalBlaze(ServerLevel level, ElementalBlazeEntity.SoulBlazeEntity source) {
        if (!BornInChaosCompat.isLoaded()) {
            return null;
        }

        return copyState(source, ModCompatEntityTypes.INFERNAL_BLAZE.get().m_20615_(level));
    }

    /**
     * Saves the source into a tag and loads that tag into the target, then re-applies position,
     * rotations and motion directly from the source. UUID is removed first because the target is
     * added to the level before the source is discarded, and the two must not share an identifier.
     */
    private static <T extends Blaze> T copyState(Blaze source, T target) {
        if (target == null) {
            return null;
        }

        CompoundTag tag = source.m_20240_(new CompoundTag());
        tag.m_128473_("UUID");
        tag.m_128473_("Passengers");
        target.m_20258_(tag);

        target.m_7678_(source.m_20185_(), source.m_20186_(), source.m_20189_(), source.m_146908_(), source.m_146909_());
        target.m_5618_(source.f_20883_);
        target.m_5616_(source.m_6080_());
        target.m_20256_(source.m_20184_());

        // The tracked entity and the m_21188_ value are copied only when non-null, so a blaze with
        // neither keeps the target's defaults for them.
        if (source.m_5448_() != null) {
            target.m_6710_(source.m_5448_());
        }

        if (source.m_21188_() != null) {
            target.m_6703_(source.m_21188_());
        }

        // The replacement enters the level before the source is discarded, and the returned value
        // is that live replacement.
        source.m_9236_().m_7967_(target);
        source.m_146870_();
        return target;
    }

    public static class SoulBlazeEntity extends ElementalBlazeEntity {
        /**
         * One shared options instance serves every SoulBlazeEntity; InfernalBlazeEntity does the
         * same with its own four values.
         */
        private static final ElementalFierySmokeParticleOptions SMOKE =
                new ElementalFierySmokeParticleOptions(0.1F, 0.1F, 0.85F, 0.35F);

        public SoulBlazeEntity(EntityType<? extends Blaze> entityType, Level level) {
            super(entityType, level);
        }

        @Override
        protected ElementalFierySmokeParticleOptions getSmokeParticle() {
            return SMOKE;
        }

        @Override
        protected Item getRodItem() {
            return ModItems.SOUL_BLAZE_ROD.get();
        }
    }

    public static class InfernalBlazeEntity extends ElementalBlazeEntity {
        private static final ElementalFierySmokeParticleOptions SMOKE =
                new ElementalFierySmokeParticleOptions(0.32F, 0.42F, 1.0F, 0.35F);

        public InfernalBlazeEntity(EntityType<? extends Blaze> entityType, Level level) {
            super(entityType, level);
        }

        @Override
        protected ElementalFierySmokeParticleOptions getSmokeParticle() {
            return SMOKE;
        }

        @Override
        protected Item getRodItem() {
            return ModCompatItems.INFERNAL_BLAZE_ROD.get();
        }
    }
}
