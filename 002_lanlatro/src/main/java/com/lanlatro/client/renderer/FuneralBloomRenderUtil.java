/*
 * Static helpers that write textured, coloured quads into a buffer taken from a MultiBufferSource:
 * a flat square on the ground, a set of vertical planes turned about the vertical axis, and a
 * strip along a polyline. Each shape sends every corner to the fifteen-argument vertex method,
 * which writes position, colour, UV, no overlay, a fixed light value and a normal. groundQuad and
 * crossedBillboard push a pose around their own transforms. ribbon uses the caller's current pose
 * unchanged, so its points must already be in that pose's space. Each shape returns early and
 * writes nothing when its size or alpha is too small.
 */
package com.lanlatro.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

final class FuneralBloomRenderUtil {
    /**
     * Private and empty, so the class only holds static helpers.
     */
    private FuneralBloomRenderUtil() {
    }

    /**
     * Draws a horizontal square with sides of 2*radius, centred on the current origin and raised
     * by yOffset, with UV covering the whole texture. When doubleSided, the same corners are
     * written again in reverse order with a downward normal, so the underside faces out too. A
     * radius of 0.001 or less, or alpha of 0 or less, draws nothing.
     */
    static void groundQuad(
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            ResourceLocation texture,
            float radius,
            double yOffset,
            int red,
            int green,
            int blue,
            int alpha,
            boolean doubleSided
    ) {
        if (radius <= 0.001F || alpha <= 0) {
            return;
        }

        // The push keeps the yOffset translation local; the pop at the end restores the caller's
        // pose.
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, yOffset, 0.0D);

        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_234338_(texture));
        // The matrices are read after the translation, so the offset is built into every vertex.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Matrix3f normalMatrix = poseStack.m_85850_().m_252943_();
        // Corners run (-r,-r), (-r,r), (r,r), (r,-r) in x/z, with u following x and v following z.
        vertex(consumer, matrix, normalMatrix, -radius, 0.0F, -radius, 0.0F, 0.0F, red, green, blue, alpha, 0.0F, 1.0F, 0.0F);
        vertex(consumer, matrix, normalMatrix, -radius, 0.0F, radius, 0.0F, 1.0F, red, green, blue, alpha, 0.0F, 1.0F, 0.0F);
        vertex(consumer, matrix, normalMatrix, radius, 0.0F, radius, 1.0F, 1.0F, red, green, blue, alpha, 0.0F, 1.0F, 0.0F);
        vertex(consumer, matrix, normalMatrix, radius, 0.0F, -radius, 1.0F, 0.0F, red, green, blue, alpha, 0.0F, 1.0F, 0.0F);

        if (doubleSided) {
            // The reversed corner order flips the winding, so the second face shows from below.
            vertex(consumer, matrix, normalMatrix, radius, 0.0F, -radius, 1.0F, 0.0F, red, green, blue, alpha, 0.0F, -1.0F, 0.0F);
            vertex(consumer, matrix, normalMatrix, radius, 0.0F, radius, 1.0F, 1.0F, red, green, blue, alpha, 0.0F, -1.0F, 0.0F);
            vertex(consumer, matrix, normalMatrix, -radius, 0.0F, radius, 0.0F, 1.0F, red, green, blue, alpha, 0.0F, -1.0F, 0.0F);
            vertex(consumer, matrix, normalMatrix, -radius, 0.0F, -radius, 0.0F, 0.0F, red, green, blue, alpha, 0.0F, -1.0F, 0.0F);
        }

        poseStack.m_85849_();
    }

    /**
     * Draws vertical rectangles 2*halfWidth wide and height tall, standing on the origin. Plane n
     * is turned 180*n/planeCount degrees about the vertical axis, so planes=3 gives 0, 60 and 120
     * degrees. Each plane is written twice with opposite winding and normals, so it shows from
     * both sides.
     */
    static void crossedBillboard(
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            ResourceLocation texture,
            float halfWidth,
            float height,
            int planes,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        if (halfWidth <= 0.001F || height <= 0.001F || alpha <= 0) {
            return;
        }

        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_234338_(texture));
        // Fewer than two planes is raised to two, so 0 or a negative count still gives a cross at
        // 0 and 90 degrees.
        int planeCount = Math.max(2, planes);

        for (int plane = 0; plane < planeCount; plane++) {
            // Pushed once per plane, so each rotation starts from the caller's pose and does not
            // stack on the previous plane's.
            poseStack.m_85836_();
            // 180.0F*plane is a float, so the division does not truncate.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F * plane / planeCount));
            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            Matrix3f normalMatrix = poseStack.m_85850_().m_252943_();

            // v is 1 at the base and 0 at the top, so the texture's top row sits at the given
            // height.
            vertex(consumer, matrix, normalMatrix, -halfWidth, 0.0F, 0.0F, 0.0F, 1.0F, red, green, blue, alpha, 0.0F, 0.0F, 1.0F);
            vertex(consumer, matrix, normalMatrix, halfWidth, 0.0F, 0.0F, 1.0F, 1.0F, red, green, blue, alpha, 0.0F, 0.0F, 1.0F);
            vertex(consumer, matrix, normalMatrix, halfWidth, height, 0.0F, 1.0F, 0.0F, red, green, blue, alpha, 0.0F, 0.0F, 1.0F);
            vertex(consumer, matrix, normalMatrix, -halfWidth, height, 0.0F, 0.0F, 0.0F, red, green, blue, alpha, 0.0F, 0.0F, 1.0F);

            // Back face: the same four corners in reverse with the normal pointing along -z.
            vertex(consumer, matrix, normalMatrix, -halfWidth, height, 0.0F, 0.0F, 0.0F, red, green, blue, alpha, 0.0F, 0.0F, -1.0F);
            vertex(consumer, matrix, normalMatrix, halfWidth, height, 0.0F, 1.0F, 0.0F, red, green, blue, alpha, 0.0F, 0.0F, -1.0F);
            vertex(consumer, matrix, normalMatrix, halfWidth, 0.0F, 0.0F, 1.0F, 1.0F, red, green, blue, alpha, 0.0F, 0.0F, -1.0F);
            vertex(consumer, matrix, normalMatrix, -halfWidth, 0.0F, 0.0F, 0.0F, 1.0F, red, green, blue, alpha, 0.0F, 0.0F, -1.0F);
            poseStack.m_85849_();
        }
    }

    /**
     * Builds a strip through the points, reaching width out on each side. For each pair of
     * consecutive points it writes a two-sided quad between the side offsets at both ends, so
     * neighbouring segments share an edge. v starts at vOffset and rises 0.25 per point, so 5
     * points span vOffset to vOffset+1. u runs from 0 on one edge to 1 on the other. Fewer than
     * two points, a width of 0.001 or less, or alpha of 0 or less draws nothing.
     */
    static void ribbon(
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            ResourceLocation texture,
            List<Vec3> points,
            float width,
            float vOffset,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        if (points.size() < 2 || width <= 0.001F || alpha <= 0) {
            return;
        }

        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_234338_(texture));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Matrix3f normalMatrix = poseStack.m_85850_().m_252943_();

        // Carried between iterations, so each point's side vector and v are worked out only once.
        Vec3 previous = points.get(0);
        Vec3 previousSide = side(points, 0, width);
        float previousV = vOffset;

        for (int i = 1; i < points.size(); i++) {
            Vec3 current = points.get(i);
            Vec3 currentSide = side(points, i, width);
            // Float division: point 3 with vOffset 0 gets v=0.75.
            float currentV = vOffset + i / 4.0F;
            ribbonQuad(consumer, matrix, normalMatrix, previous, current, previousSide, currentSide, previousV, currentV, red, green, blue, alpha);
            previous = current;
            previousSide = currentSide;
            previousV = currentV;
        }
    }

    /**
     * Returns a vector of length width that is perpendicular to the path at index. Both ribbon
     * edges are offset by it. The tangent is taken between the point's neighbours and is one-sided
     * at the ends; at index 0 it is points[1]-points[0].
     */
    private static Vec3 side(List<Vec3> points, int index, float width) {
        Vec3 before = points.get(Math.max(0, index - 1));
        Vec3 after = points.get(Math.min(points.size() - 1, index + 1));
        Vec3 tangent = after.m_82546_(before);
        // When the neighbours coincide, the tangent is near zero and cannot give a direction, so
        // straight up is used instead.
        if (tangent.m_82556_() < 0.000001D) {
            tangent = new Vec3(0.0D, 1.0D, 0.0D);
        }
        tangent = tangent.m_82541_();

        // The point's horizontal direction from the pose origin. The cross product with the
        // tangent gives a side vector perpendicular to both.
        Vec3 radial = points.get(index).m_82542_(1.0D, 0.0D, 1.0D);
        // A point on the vertical axis has no horizontal direction, so the x axis is used in its
        // place.
        Vec3 side = radial.m_82556_() > 0.00001D
                ? tangent.m_82537_(radial.m_82541_())
                : tangent.m_82537_(new Vec3(1.0D, 0.0D, 0.0D));
        // If the tangent is parallel to the chosen axis, the cross product is near zero, so the z
        // axis is tried instead.
        if (side.m_82556_() < 0.00001D) {
            side = tangent.m_82537_(new Vec3(0.0D, 0.0D, 1.0D));
        }
        // Normalised and then scaled, so the offset equals width whatever the lengths of the
        // tangent and axis.
        return side.m_82541_().m_82490_(width);
    }

    /**
     * Writes one segment as a quad from the minus-side edge (u 0) to the plus-side edge (u 1),
     * then the same corners in reverse so it shows from both sides. Both faces get the upward
     * normal from the Vec3 overload.
     */
    private static void ribbonQuad(
            VertexConsumer consumer,
            Matrix4f matrix,
            Matrix3f normalMatrix,
            Vec3 from,
            Vec3 to,
            Vec3 fromSide,
            Vec3 toSide,
            float v0,
            float v1,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        vertex(consumer, matrix, normalMatrix, from.m_82546_(fromSide), 0.0F, v0, red, green, blue, alpha);
        vertex(consumer, matrix, normalMatrix, to.m_82546_(toSide), 0.0F, v1, red, green, blue, alpha);
        vertex(consumer, matrix, normalMatrix, to.m_82549_(toSide), 1.0F, v1, red, green, blue, alpha);
        vertex(consumer, matrix, normalMatrix, from.m_82549_(fromSide), 1.0F, v0, red, green, blue, alpha);

        vertex(consumer, matrix, normalMatrix, from.m_82549_(fromSide), 1.0F, v0, red, green, blue, alpha);
        vertex(consumer, matrix, normalMatrix, to.m_82549_(toSide), 1.0F, v1, red, green, blue, alpha);
        vertex(consumer, matrix, normalMatrix, to.m_82546_(toSide), 0.0F, v1, red, green, blue, alpha);
        vertex(consumer, matrix, normalMatrix, from.m_82546_(fromSide), 0.0F, v0, red, green, blue, alpha);
    }

    /**
     * Converts the position to floats and always passes an upward normal, whatever the quad's
     * orientation.
     */
    static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normalMatrix, Vec3 position, float u, float v, int red, int green, int blue, int alpha) {
        Vec3 normal = new Vec3(0.0D, 1.0D, 0.0D);
        vertex(consumer, matrix, normalMatrix, (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_, u, v, red, green, blue, alpha, (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_);
    }

    /**
     * Writes one full vertex: position through matrix, colour, UV, overlay, a fixed light value
     * and the normal, then ends it. Because the light is fixed, brightness does not follow world
     * light.
     */
    static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normalMatrix, float x, float y, float z, float u, float v, int red, int green, int blue, int alpha, float nx, float ny, float nz) {
        consumer.m_252986_(matrix, x, y, z).m_6122_(red, green, blue, alpha).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(nx, ny, nz).m_5752_();
    }
}
