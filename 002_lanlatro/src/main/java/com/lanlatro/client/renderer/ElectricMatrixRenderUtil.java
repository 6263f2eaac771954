/*
 * Draws a flat lightning grid that spreads outward over the ground from an origin into the
 * caller's pose and buffers. renderRadialMatrix walks a square grid breadth-first from the centre
 * cell, steering each branch outward and using a seeded hash to choose side branches. For each
 * step it drops both grid points onto the block surface with downward ray casts, then rejects
 * steps that climb too far or pass through a block. Each accepted step becomes a two-layer glowing
 * ribbon written into one vertex buffer, and a clock-driven ring brightens the segments at one
 * distance so a pulse sweeps outward.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class ElectricMatrixRenderUtil {
    private static final ResourceLocation MATRIX_TEXTURE = new ResourceLocation("lanlatro", "textures/particle/stable_zap.png");
    /**
     * Spacing between grid points in blocks; radius divided by this sets how many cells the grid
     * may reach.
     */
    private static final double CELL_SIZE = 0.72D;
    /**
     * Caps how many queue entries are taken per call, counting ones later skipped, so a large
     * radius cannot grow the work without limit.
     */
    private static final int MAX_NODES = 240;
    private static final int[][] CARDINALS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    private ElectricMatrixRenderUtil() {
    }

    /**
     * Vertices are offsets from origin, so the pose must already sit at origin; seed fixes the
     * branch layout and pulse phase, while alpha and color tint every segment.
     */
    public static void renderRadialMatrix(Level level, Vec3 origin, PoseStack poseStack, MultiBufferSource buffers,
            Vec3 forward, double radius, long seed, float alpha, int color) {
        // Nothing is drawn for a near-zero radius or an almost transparent effect.
        if (radius <= 0.05D || alpha <= 0.01F) {
            return;
        }

        // Flattening forward onto the XZ plane keeps the grid level; a straight-up or
        // straight-down forward normalizes to zero length, so a fixed axis is used instead.
        Vec3 right = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_).m_82541_();
        if (right.m_82556_() < 0.00001D) {
            right = new Vec3(0.0D, 0.0D, 1.0D);
        }
        // Horizontal perpendicular to right, so right and up together span the ground plane.
        Vec3 up = new Vec3(-right.f_82481_, 0.0D, right.f_82479_);
        // Grid reach in cells, rounded up: radius 3.0 gives 3 / 0.72 = 4.17, so 5 cells.
        int maxCells = Math.max(1, Mth.m_14165_(radius / CELL_SIZE));
        VertexConsumer buffer = buffers.m_6299_(RenderType.m_234338_(MATRIX_TEXTURE));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        int coreColor = withAlpha(alpha, color);
        int whiteMix = withAlpha(alpha * 0.82F, 0xD6FAFF);
        // The clock advances one step every 38 ms, offset by the low byte of seed, and wraps every
        // 100 steps, so the ring sweeps from 0 to radius about every 3.8 seconds.
        double pulseRadius = radius * ((System.currentTimeMillis() / 38L + (seed & 0xFFL)) % 100L) / 100.0D;

        ArrayDeque<Node> queue = new ArrayDeque<>();
        // The centre is marked first so no branch steps back into it.
        Set<Long> visited = new HashSet<>();
        visited.add(key(0, 0));
        // One starting branch per cardinal direction, all at depth 0.
        for (int[] direction : CARDINALS) {
            queue.add(new Node(0, 0, direction[0], direction[1], 0));
        }

        int nodes = 0;
        // The counter rises on every dequeue, accepted or not, so at most MAX_NODES entries are
        // examined.
        while (!queue.isEmpty() && nodes++ < MAX_NODES) {
            Node node = queue.removeFirst();
            int nextX = node.x + node.dx;
            int nextZ = node.z + node.dz;
            // A step landing outside the circle of maxCells cells is dropped, and that branch
            // ends.
            if (Math.hypot(nextX, nextZ) > maxCells) {
                continue;
            }
            long nextKey = key(nextX, nextZ);
            // Each cell is drawn into at most once; when two branches reach the same cell, the one
            // dequeued first wins.
            if (!visited.add(nextKey)) {
                continue;
            }

            Vec3 from = gridPoint(level, origin, right, up, node.x, node.z);
            Vec3 to = gridPoint(level, origin, right, up, nextX, nextZ);
            // A missing surface under either point, a height jump above 1.35 blocks, or a block
            // between the two points ends the branch here.
            if (from == null || to == null || Math.abs(to.f_82480_ - from.f_82480_) > 1.35D || isBlocked(level, origin.m_82549_(from), origin.m_82549_(to))) {
                continue;
            }

            double nodeDistance = Math.hypot(nextX, nextZ) * CELL_SIZE;
            // Segments within 0.75 blocks of the pulse ring are drawn brighter and wider;
            // otherwise depths 0 to 2 use the full colour and deeper ones a paler tint at 82% of
            // alpha.
            boolean pulseSegment = Math.abs(nodeDistance - pulseRadius) < 0.75D;
            int segmentColor = pulseSegment ? withAlpha(alpha, 0xF4FFFF) : (node.depth < 3 ? coreColor : whiteMix);
            renderGlowingSegment(buffer, matrix, from, to, pulseSegment ? 0.073F : 0.05F, segmentColor);

            int radialDx = Integer.compare(nextX, 0);
            int radialDz = Integer.compare(nextZ, 0);
            int primaryDx;
            int primaryDz;
            // The continuing branch steps outward along whichever axis dominates the new cell's
            // offset, so branches fan away from the centre: at nextX = 3, nextZ = -1 it keeps
            // stepping +X.
            if (Math.abs(nextX) >= Math.abs(nextZ)) {
                primaryDx = radialDx == 0 ? node.dx : radialDx;
                primaryDz = 0;
            } else {
                primaryDx = 0;
                primaryDz = radialDz == 0 ? node.dz : radialDz;
            }
            queue.addLast(new Node(nextX, nextZ, primaryDx, primaryDz, node.depth + 1));

            // Depends only on seed, cell and depth, so the same seed gives the same pattern on
            // every frame.
            long topology = hash(seed, nextX * 7349 + nextZ * 9151 + node.depth * 37);
            // A perpendicular branch is always added for depths 0 to 2, and deeper in three of
            // four hash cases; bit 2 of the hash picks which side.
            if (node.depth < 3 || (topology & 3L) != 0L) {
                int side = (topology & 4L) == 0L ? -1 : 1;
                queue.addLast(new Node(nextX, nextZ, -primaryDz * side, primaryDx * side, node.depth + 1));
            }
            // In one of sixteen cases beyond depth 1 the opposite perpendicular is also added:
            // value 7 has bit 2 set, so the side branch above went the other way and both sides
            // branch.
            if (node.depth > 1 && (topology & 15L) == 7L) {
                queue.addLast(new Node(nextX, nextZ, primaryDz, -primaryDx, node.depth + 1));
            }
        }
    }

    /**
     * Maps a grid cell to a point relative to origin, with y resting 0.035 above the surface found
     * below it; returns null when no surface is found.
     */
    private static Vec3 gridPoint(Level level, Vec3 origin, Vec3 right, Vec3 up, int x, int z) {
        Vec3 horizontal = right.m_82490_(x * CELL_SIZE).m_82549_(up.m_82490_(z * CELL_SIZE));
        double worldX = origin.f_82479_ + horizontal.f_82479_;
        double worldZ = origin.f_82481_ + horizontal.f_82481_;
        // The ray starts 2.75 above origin and reaches 6 blocks down, so only surfaces from 2.75
        // above to 3.25 below origin can be found.
        double surfaceY = findSurfaceY(level, worldX, origin.f_82480_ + 2.75D, worldZ);
        if (Double.isNaN(surfaceY)) {
            return null;
        }
        return new Vec3(horizontal.f_82479_, surfaceY - origin.f_82480_ + 0.035D, horizontal.f_82481_);
    }

    /**
     * Returns NaN rather than a height when the downward ray hits no collider, which gridPoint
     * turns into null.
     */
    private static double findSurfaceY(Level level, double x, double startY, double z) {
        BlockHitResult result = level.m_45547_(new ClipContext(
                new Vec3(x, startY, z),
                new Vec3(x, startY - 6.0D, z),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                null));
        return result.m_6662_() == HitResult.Type.BLOCK ? result.m_82450_().f_82480_ : Double.NaN;
    }

    private static boolean isBlocked(Level level, Vec3 from, Vec3 to) {
        // Both ends are raised 0.1 so the ray runs just above the surfaces the two points rest on.
        Vec3 start = from.m_82520_(0.0D, 0.1D, 0.0D);
        Vec3 end = to.m_82520_(0.0D, 0.1D, 0.0D);
        BlockHitResult result = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null));
        if (result.m_6662_() != HitResult.Type.BLOCK) {
            return false;
        }
        // A hit within 0.12 blocks of the end (0.0144 is 0.12 squared) counts as reaching the
        // target, not as an obstruction.
        return result.m_82450_().m_82557_(end) > 0.0144D;
    }

    private static void renderGlowingSegment(VertexConsumer buffer, Matrix4f matrix, Vec3 from, Vec3 to, float width, int color) {
        // The halo is 2.1 times wider with a third of the core alpha, never below 18: alpha 255
        // gives 85, while alpha 30 gives 18.
        int outerAlpha = Math.max(18, FastColor.ARGB32.m_13655_(color) / 3);
        int red = FastColor.ARGB32.m_13665_(color);
        int green = FastColor.ARGB32.m_13667_(color);
        int blue = FastColor.ARGB32.m_13669_(color);
        int outer = FastColor.ARGB32.m_13660_(outerAlpha, red, green, blue);
        renderSegment(buffer, matrix, from, to, width * 2.1F, outer);
        renderSegment(buffer, matrix, from, to, width, color);
    }

    private static void renderSegment(VertexConsumer buffer, Matrix4f matrix, Vec3 from, Vec3 to, float width, int color) {
        Vec3 direction = to.m_82546_(from).m_82541_();
        // The ribbon's width runs horizontally across the segment; because direction is normalized
        // in 3D, a sloped segment gets a slightly narrower ribbon.
        Vec3 side = new Vec3(-direction.f_82481_, 0.0D, direction.f_82479_).m_82490_(width);
        // The same quad is written twice with opposite winding, so it shows from both above and
        // below.
        vertex(buffer, matrix, from.m_82546_(side), 0.0F, 1.0F, color);
        vertex(buffer, matrix, to.m_82546_(side), 1.0F, 1.0F, color);
        vertex(buffer, matrix, to.m_82549_(side), 1.0F, 0.0F, color);
        vertex(buffer, matrix, from.m_82549_(side), 0.0F, 0.0F, color);
        vertex(buffer, matrix, from.m_82549_(side), 0.0F, 0.0F, color);
        vertex(buffer, matrix, to.m_82549_(side), 1.0F, 0.0F, color);
        vertex(buffer, matrix, to.m_82546_(side), 1.0F, 1.0F, color);
        vertex(buffer, matrix, from.m_82546_(side), 0.0F, 1.0F, color);
    }

    private static void vertex(VertexConsumer buffer, Matrix4f matrix, Vec3 position, float u, float v, int color) {
        // Emits one vertex at full brightness, with an upward normal and no overlay tint.
        buffer.m_252986_(matrix, (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_)
                .m_6122_(FastColor.ARGB32.m_13665_(color), FastColor.ARGB32.m_13667_(color), FastColor.ARGB32.m_13669_(color), FastColor.ARGB32.m_13655_(color))
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0xF000F0)
                .m_5601_(0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    private static int withAlpha(float alpha, int color) {
        // Alpha is a 0 to 1 fraction scaled to 0 to 255 and clamped, so 0.5 gives 127 and values
        // above 1 give 255; the RGB of color is kept.
        return FastColor.ARGB32.m_13660_(Mth.m_14045_((int) (alpha * 255.0F), 0, 255),
                FastColor.ARGB32.m_13665_(color), FastColor.ARGB32.m_13667_(color), FastColor.ARGB32.m_13669_(color));
    }

    // Packs both grid coordinates into a single long.
    private static long key(int x, int z) {
        // z is masked to its low 32 bits so a negative z does not spill sign bits into x: key(1,
        // -1) is 0x00000001FFFFFFFF.
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }

    // SplitMix64-style bit mixing.
    private static long hash(long seed, int sample) {
        long value = seed + sample * -7046029254386353131L;
        value ^= value >>> 30;
        value *= -4658895280553007687L;
        value ^= value >>> 27;
        value *= -7723592293110705685L;
        return value ^ (value >>> 31);
    }

    /**
     * A queued step: the cell it starts from, the grid direction to step in, and how many steps
     * from the centre it is.
     */
    private record Node(int x, int z, int dx, int dz, int depth) {
    }
}
