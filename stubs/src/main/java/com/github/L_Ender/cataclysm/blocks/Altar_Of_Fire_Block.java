// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.blocks;

import com.github.L_Ender.cataclysm.blockentities.AltarOfFire_Block_Entity;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Altar_Of_Fire_Block extends BaseEntityBlock {
    /**
     * This type is made here and not registered, unlike Cataclysm, whose altar uses its registered
     * block-entity type.
     */
    private static final BlockEntityType<AltarOfFire_Block_Entity> ALTAR_TYPE = new BlockEntityType<>();

    public Altar_Of_Fire_Block(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new AltarOfFire_Block_Entity(ALTAR_TYPE, pos, state);
    }

    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }
}
