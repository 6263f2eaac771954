/*
 * Swaps the ambient particle the fire altar block spawns in animateTick according to the ritual
 * mode held by the block entity at the same position. Each matching particle call in that method
 * is redirected through resolveAmbientParticle, and position and velocity always pass through
 * unchanged. SomakeMixinPlugin applies this mixin only outside production.
 */
package com.lanlatro.mixin;

import com.github.L_Ender.cataclysm.blockentities.AltarOfFire_Block_Entity;
import com.github.L_Ender.cataclysm.blocks.Altar_Of_Fire_Block;
import com.lanlatro.block.entity.SoulFireAltarState;
import com.lanlatro.registries.ModParticles;
import com.lanlatro.ritual.RitualElementalMode;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(Altar_Of_Fire_Block.class)
public abstract class AltarOfFireBlockMixinDev {

    /**
     * Every matching particle call in animateTick lands here, so all of them get the same
     * substitution. The trailing parameters are the target method's own arguments, and only the
     * position is used from them.
     */
    @Redirect(
            method = "animateTick",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;addParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V"
            )
    )
    private void somake$swapAmbientLavaParticle(Level level, ParticleOptions particle, double x, double y, double z, double vx, double vy, double vz,
                                                BlockState pState, Level pLevel, BlockPos pPos, RandomSource pRandom) {
        level.m_7106_(resolveAmbientParticle(level, pPos, particle), x, y, z, vx, vy, vz);
    }

    private static ParticleOptions resolveAmbientParticle(Level level, BlockPos pos, ParticleOptions original) {
        // Both checks must pass: the block entity's class and the ritual-state interface. When
        // either fails, or nothing is there, the caller's particle is kept.
        if (level.m_7702_(pos) instanceof AltarOfFire_Block_Entity altar && altar instanceof SoulFireAltarState ritualState) {
            RitualElementalMode mode = ritualState.somake$getRitualMode();
            SimpleParticleType type = switch (mode) {
                case SOUL_FIRE -> ModParticles.SOUL_FIRE_LAVA.get();
                case INFERNAL_FIRE -> ModParticles.INFERNAL_FIRE_LAVA.get();
                // Any mode other than the two named ones gets a fixed vanilla particle type, not
                // the original particle.
                default -> ParticleTypes.f_123756_;
            };
            return type;
        }
        return original;
    }
}
