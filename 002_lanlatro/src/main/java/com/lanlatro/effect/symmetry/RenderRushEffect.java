/*
 * Dash effect applied on every call, since m_6584_ always returns true. On a ServerLevel it emits
 * one SpiritRingCompat ring one block above the holder, angled by the negated m_146908_ and
 * m_146909_ in radians. It then damages touching non-allied living entities with the RENDER_RUSH
 * spell's damage source and zeroes f_19789_.
 */
package com.lanlatro.effect.symmetry;

import com.lanlatro.compat.SpiritRingCompat;
import com.lanlatro.registries.ModSpells;
import com.lanlatro.spells.symmetry.RenderRushSpell;

import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Each tick emits a ring particle oriented to the holder's facing, damages
 * non-allied living entities it touches, and resets fall distance.
 */
public class RenderRushEffect extends MagicMobEffect {
    public RenderRushEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public void m_6742_(LivingEntity livingEntity, int amplifier) {
        if(livingEntity.m_9236_() instanceof ServerLevel level) {
            var radZ = (float) Math.toRadians(-livingEntity.m_146908_());
            var radX = (float) Math.toRadians(-livingEntity.m_146909_());

            level.m_8767_(SpiritRingCompat.cataclysm(radZ, radX, 20, SpiritRingCompat.color(86),
                            SpiritRingCompat.color(236),
                            SpiritRingCompat.color(204), 1.0f, 20f, 0),
                    livingEntity.m_20185_(),
                    livingEntity.m_20186_() + 1,
                    livingEntity.m_20189_(),
                    1, 0, 0, 0, 0);
        }
        // The query box is the holder's box grown by 0.5. This part runs outside the ServerLevel
        // check, so it executes on whichever level the holder is in.
        List<Entity> inflictDamage = livingEntity.m_9236_().m_45933_(livingEntity, livingEntity.m_20191_().m_82400_(0.5));
        for(Entity entity : inflictDamage){
            if(entity instanceof LivingEntity target){
                if(!target.m_7307_(livingEntity)){
                    // Damage is 5 + amplifier, so 5 at amplifier 0 and 7 at amplifier 2, dealt on
                    // every call while contact lasts.
                    target.m_6469_(ModSpells.RENDER_RUSH.get().getDamageSource(livingEntity), 5 + amplifier);
                }
            }
        }
        livingEntity.f_19789_ = 0;
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }
}
