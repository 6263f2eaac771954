// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.core.particles;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;

    /**
     * The state is dropped, so nothing of it is written or named.
     */
    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
    }

    @Override
    public ParticleType<BlockParticleOption> m_6012_() {
        return this.type;
    }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
    }

    @Override
    public String m_5942_() {
        return null;
    }
}
