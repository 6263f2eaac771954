// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.common;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties props) {
        super(props);
        this.type = type;
    }

    /**
     * Used on a block: on the server, a new mob of the egg's type enters the level in the cell on the clicked face
     * (centred, standing on its floor), and one egg is spent unless the player builds instantly.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        BlockPos at = context.m_8083_().m_121945_(context.m_43719_());
        Mob mob = type.get().m_20615_(level);
        if (mob != null) {
            mob.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
            level.m_7967_(mob);
            Player player = context.m_43723_();
            ItemStack stack = context.m_43722_();
            if (player == null || !player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        return InteractionResult.CONSUME;
    }
}
