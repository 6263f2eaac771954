/*
 * Redirects the particle call inside the altar of fire block's m_214162_ so the particle type
 * follows the altar's ritual mode. Each redirected call keeps the original coordinates and
 * velocity and swaps only the ParticleOptions chosen by resolveAmbientParticle.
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
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(Altar_Of_Fire_Block.class)
public abstract class AltarOfFireBlockMixin {
    /**
     * After the redirected call's receiver and arguments, the handler takes the arguments of
     * m_214162_ itself; pos from those locates the block entity.
     */
    @Redirect(
            method = "m_214162_",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;m_7106_(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V",
                    remap = false
            ),
            remap = false
    )
    private void somake$swapAmbientLavaParticle(
            Level level,
            ParticleOptions original,
            double x,
            double y,
            double z,
            double vx,
            double vy,
            double vz,
            BlockState state,
            Level theLevel,
            BlockPos pos,
            RandomSource random
    ) {
        ParticleOptions selected = resolveAmbientParticle(level, pos, original);
        level.m_7106_(selected, x, y, z, vx, vy, vz);
    }

    /**
     * Returns original only when the block entity at pos is not both an altar and a
     * SoulFireAltarState. For a mixed-in altar, SOUL_FIRE and INFERNAL_FIRE map to mod particles,
     * and every other mode, NORMAL included, maps to ParticleTypes.f_123756_ instead of original.
     */
    private static ParticleOptions resolveAmbientParticle(Level level, BlockPos pos, ParticleOptions original) {
        if (level.m_7702_(pos) instanceof AltarOfFire_Block_Entity altar && altar instanceof SoulFireAltarState soulFireAltar) {
            RitualElementalMode mode = soulFireAltar.somake$getRitualMode();
            return switch (mode) {
                case SOUL_FIRE -> ModParticles.SOUL_FIRE_LAVA.get();
                case INFERNAL_FIRE -> ModParticles.INFERNAL_FIRE_LAVA.get();
                default -> ParticleTypes.f_123756_;
            };
        }
        return original;
    }
}
