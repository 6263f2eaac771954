/*
 * Calls effects' per-tick hooks directly with a given remaining duration, without the entity's own
 * effect ticking, and checks the velocity and the soul fire timer they leave. tick mirrors one
 * game tick: the effect acts only when m_6584_ accepts the remaining duration, and the amplifier
 * is 0 throughout.
 */
package com.lanlatro.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanlatro.effect.blood.CrimsonRootEffect;
import com.lanlatro.effect.fire.SoulFireEffect;
import com.lanlatro.effect.lightning.LightningStunEffect;
import com.lanlatro.registries.ModParticles;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.junit.jupiter.api.Test;

class MobEffectTickTest {

    /** One game tick of an active effect, as the living entity's effect tick calls it. */
    private static void tick(MobEffect effect, LivingEntity entity, int remaining) {
        // The remaining duration decides whether this tick acts, which is why each call passes its
        // own count.
        if (effect.m_6584_(remaining, 0)) {
            effect.m_6742_(entity, 0);
        }
    }

    @Test
    void rootAndStunLockMovementEveryTick() {
        ServerPlayer player = new ServerPlayer(null, new ServerLevel());

        CrimsonRootEffect root = new CrimsonRootEffect(MobEffectCategory.HARMFUL, 8064280);
        player.m_20334_(0.4, 0.6, -0.3);
        // Upward motion, like horizontal motion, is zeroed.
        tick(root, player, 37);
        assertEquals(new Vec3(0, 0, 0), player.m_20184_());
        // Falling goes on under the root; only horizontal and upward motion is stopped.
        player.m_20334_(0.4, -0.5, -0.3);
        tick(root, player, 36);
        assertEquals(new Vec3(0, -0.5, 0), player.m_20184_());

        player.m_20334_(0.4, -0.5, -0.3);
        // Unlike the root, the stun also zeroes the falling speed.
        tick(new LightningStunEffect(MobEffectCategory.HARMFUL, 16766720), player, 13);
        assertEquals(new Vec3(0, 0, 0), player.m_20184_());
    }

    @Test
    void soulFireCountsDownFortyOneTicksBetweenHitsAndSparesFireResistance() {
        EventBus modBus = new EventBus();
        // The particle types are registered on their own bus and posted before soul fire ticks.
        ModParticles.register(modBus);
        modBus.post(new RegisterEvent(ForgeRegistries.PARTICLE_TYPES));
        ServerPlayer player = new ServerPlayer(null, new ServerLevel());
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 600));
        SoulFireEffect soulFire = new SoulFireEffect(MobEffectCategory.HARMFUL, 5227511);

        // The first tick, at 200 remaining, starts the timer at 40 in the player's persistent
        // data.
        tick(soulFire, player, 200);
        assertEquals(40.0, player.getPersistentData().m_128459_("soul_fire_timer"));
        // Ticks 2 to 41, with 199 down to 160 remaining; the 600-tick MobEffects.f_19607_ is still
        // active throughout.
        for (int t = 1; t <= 40; t++) {
            tick(soulFire, player, 200 - t);
        }
        // Tick 41 is the hit tick; fire resistance skips the hit, and the timer starts over on the next tick.
        assertEquals(0.0, player.getPersistentData().m_128459_("soul_fire_timer"));
        // The next tick restarts the count at 40.
        tick(soulFire, player, 159);
        assertEquals(40.0, player.getPersistentData().m_128459_("soul_fire_timer"));
    }
}
