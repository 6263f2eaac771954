// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/** Placing the held block: into the used cell when that cell gives way, else into the cell before the face used. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
        BlockPos used = context.m_8083_();
        this.pos = m_43725_().m_8055_(used).m_60629_(this) ? used : used.m_121945_(context.m_43719_());
    }

    @Override
    public BlockPos m_8083_() {
        return pos;
    }
}
