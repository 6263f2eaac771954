// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockEntity m_7702_(BlockPos pos);

    BlockState m_8055_(BlockPos pos);

    FluidState m_6425_(BlockPos pos);

    /**
     * Walks the cells the segment passes through, in order, and answers the first collision box hit (its point, the
     * face entered and the cell); a miss at the segment's end when no stored block's collision shape is on the way.
     */
    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from();
        Vec3 to = context.to();
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        int[] cell = new int[3];
        int[] end = {(int) Math.floor(to.f_82479_), (int) Math.floor(to.f_82480_), (int) Math.floor(to.f_82481_)};
        int[] step = new int[3];
        double[] next = new double[3];
        double[] stride = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            cell[axis] = (int) Math.floor(start[axis]);
            step[axis] = delta[axis] > 0.0D ? 1 : delta[axis] < 0.0D ? -1 : 0;
            stride[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY : 1.0D / Math.abs(delta[axis]);
            double toBoundary = step[axis] > 0 ? cell[axis] + 1 - start[axis] : start[axis] - cell[axis];
            next[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY : toBoundary * stride[axis];
        }
        while (true) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            BlockHitResult hit = clipCell(this, pos, from, to);
            if (hit != null) {
                return hit;
            }
            if (cell[0] == end[0] && cell[1] == end[1] && cell[2] == end[2]) {
                break;
            }
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            if (next[axis] > 1.0D) {
                break;
            }
            cell[axis] += step[axis];
            next[axis] += stride[axis];
        }
        Direction away = face(largestAxis(delta), -Math.signum(delta[largestAxis(delta)]));
        return new BlockHitResult(to, away, BlockPos.m_274446_(to), true);
    }

    /** The nearest point where the segment enters one of the cell's collision boxes, or null. */
    private static BlockHitResult clipCell(BlockGetter level, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            return null;
        }
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        double best = Double.POSITIVE_INFINITY;
        Direction bestFace = null;
        for (AABB box : state.m_60812_(level, pos).m_83299_()) {
            double[] min = {box.f_82288_ + pos.m_123341_(), box.f_82289_ + pos.m_123342_(), box.f_82290_ + pos.m_123343_()};
            double[] max = {box.f_82291_ + pos.m_123341_(), box.f_82292_ + pos.m_123342_(), box.f_82293_ + pos.m_123343_()};
            double enter = 0.0D;
            double exit = 1.0D;
            Direction entered = null;
            boolean missed = false;
            for (int axis = 0; axis < 3 && !missed; axis++) {
                if (Math.abs(delta[axis]) < 1.0E-9D) {
                    missed = start[axis] < min[axis] || start[axis] > max[axis];
                    continue;
                }
                double near = ((delta[axis] > 0.0D ? min[axis] : max[axis]) - start[axis]) / delta[axis];
                double far = ((delta[axis] > 0.0D ? max[axis] : min[axis]) - start[axis]) / delta[axis];
                if (near > enter) {
                    enter = near;
                    // Moving towards +axis enters through the face on the -axis side, and the other way round.
                    entered = face(axis, -Math.signum(delta[axis]));
                }
                exit = Math.min(exit, far);
                missed = enter > exit;
            }
            if (missed || enter >= best) {
                continue;
            }
            best = enter;
            // A segment that starts inside the box is stopped where it starts, on the side it came from.
            bestFace = entered != null ? entered : face(largestAxis(delta), -Math.signum(delta[largestAxis(delta)]));
        }
        return bestFace == null ? null : new BlockHitResult(from.m_165921_(to, best), bestFace, pos, false);
    }

    private static int largestAxis(double[] delta) {
        return Math.abs(delta[0]) >= Math.abs(delta[1]) && Math.abs(delta[0]) >= Math.abs(delta[2]) ? 0
                : Math.abs(delta[1]) >= Math.abs(delta[2]) ? 1 : 2;
    }

    private static Direction face(int axis, double sign) {
        return switch (axis) {
            case 0 -> sign > 0 ? Direction.EAST : Direction.WEST;
            case 1 -> sign > 0 ? Direction.UP : Direction.DOWN;
            default -> sign > 0 ? Direction.SOUTH : Direction.NORTH;
        };
    }
}
