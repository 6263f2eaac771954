/*
 * Draws a staged water effect around an entity from progress values it reads each frame (age,
 * gather, ocean, fold, implosion), plus the entity's radius and seed. A wavy flat disc hangs 11.5
 * units above the entity. As fold rises, the disc is blended toward a sphere centred 5.52 units
 * up, and a scale factor derived from implosion shrinks it toward that centre. The entry method
 * builds the surface grid once and hands it to the mesh and rim passes. The ground caustics,
 * rising streams, columns, core and bands each compute their own geometry from the same age,
 * radius and seed. All drawing goes through quad, triangle or triangleGradient down to vertex.
 */
package com.lanlatro.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanlatro.entity.InvertedSeaControllerEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renderer for the inverted sea controller.
 *
 * <p>A wavy liquid plane hangs overhead and folds into a sphere that then implodes
 * toward its centre. Ground caustics, ascending streams, falling columns, a
 * convergence core and compression bands accompany the surface.</p>
 */
public class InvertedSeaRenderer extends EntityRenderer<InvertedSeaControllerEntity> {

    /**
     * Used by both water layers of the mesh and also returned by m_5478_.
     */
    private static final ResourceLocation SURFACE_TEXTURE =
            new ResourceLocation("lanlatro", "textures/entity/inverted_sea_surface.png");
    /**
     * Shared by the caustic layer above the water, the two ground discs, the column bodies and the
     * convergence core planes.
     */
    private static final ResourceLocation CAUSTICS_TEXTURE =
            new ResourceLocation("lanlatro", "textures/entity/inverted_sea_caustics.png");
    /**
     * Shared by the rim ribbon, the rising streams, the column cores and crowns, and the
     * compression bands.
     */
    private static final ResourceLocation FLOW_TEXTURE =
            new ResourceLocation("lanlatro", "textures/particle/ribbon_direct.png");

    /**
     * Angular resolution of the surface grid, the rim and the bands: each step is 2π/40 ≈ 0.157
     * radians, or 9 degrees.
     */
    private static final int SECTORS = 40;
    /**
     * Radial steps from the centre (ring 0, radial 0) to the edge (ring 9, radial 1); the grid
     * holds RINGS + 1 rings so both ends exist.
     */
    private static final int RINGS = 9;
    /**
     * Columns are spaced 2π/8 apart before seeded jitter is added.
     */
    private static final int COLUMN_COUNT = 8;
    /**
     * Sway and taper are evaluated at each slice boundary, so more segments give a smoother bend
     * at the cost of more quads.
     */
    private static final int COLUMN_SEGMENTS = 7;
    private static final float[] SIN = new float[SECTORS + 1];
    private static final float[] COS = new float[SECTORS + 1];

    static {
        for (int i = 0; i <= SECTORS; i++) {
            double angle = 6.2831855f * i / SECTORS;
            SIN[i] = (float) Math.sin(angle);
            COS[i] = (float) Math.cos(angle);
        }
    }

    public InvertedSeaRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Reads the progress values, then draws the passes in a fixed order: ground caustics, rising
     * streams, and only while ocean is above 0.002, the mesh, rim, columns, core and bands.
     */
    @Override
    public void m_7392_(InvertedSeaControllerEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        float age = entity.getVisualAge(partialTick);
        float gather = entity.getGatherProgress(partialTick);
        float ocean = entity.getOceanProgress(partialTick);
        float fold = entity.getFoldProgress(partialTick);
        float implosion = entity.getImplosionProgress(partialTick);
        float radius = entity.getRadius();

        // The surface opens outward from the centre over 24 ticks, starting at age 14.
        float rim = smooth(Mth.m_14036_((age - 14.0f) / 24.0f, 0.0f, 1.0f));
        // drawRadius is 0 before age 14, so the whole grid collapses onto the centre until the
        // disc opens; halfway through the opening, at age 26, smooth(0.5) gives 0.5 of the radius.
        float drawRadius = radius * rim;
        // The same expression is recomputed in renderColumns and renderCompressionBands; changing
        // it here alone would split the shell from the columns and bands.
        float shellScale = Mth.m_14179_(implosion, 1.0f, 0.08f);
        // The grid is built only above the same 0.002 threshold that guards its two consumers
        // below, so a null grid never reaches them.
        SurfacePoint[][] grid = ocean > 0.002f
                ? buildSurfaceGrid(drawRadius, age, fold, shellScale) : null;
        // These two passes sit outside the ocean check because each has its own visibility, which
        // can be above zero during gathering while ocean is still 0.
        renderGroundCaustics(entity, poseStack, buffers, radius, age, gather, ocean, fold);
        renderAscension(poseStack, buffers, entity.getSeed(), radius, age, gather, ocean, fold);
        if (ocean > 0.002f) {
            renderOceanMesh(poseStack, buffers, grid, age, ocean);
            renderRim(poseStack, buffers, grid, age, ocean, fold, shellScale);
            renderColumns(poseStack, buffers, entity.getSeed(), radius,
                    age, ocean, fold, implosion);
            renderConvergenceCore(poseStack, buffers, radius, age, ocean, fold, implosion);
            renderCompressionBands(poseStack, buffers, radius, age, ocean, fold, implosion);
        }
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    /**
     * Samples pointPolar at 10 rings × 41 sectors = 410 points. Sector 40 repeats the angle of
     * sector 0 at 2π, so the last quad closes the circle with its own texture coordinate. The mesh
     * and rim read the same array, so the rim edge matches the mesh edge exactly.
     */
    private static SurfacePoint[][] buildSurfaceGrid(float radius, float age, float fold,
                                                     float shellScale) {
        SurfacePoint[][] grid = new SurfacePoint[RINGS + 1][SECTORS + 1];
        for (int ring = 0; ring <= RINGS; ring++) {
            float radial = ring / (float) RINGS;
            for (int sector = 0; sector <= SECTORS; sector++) {
                grid[ring][sector] = point(radius, radial, sector, age, fold, shellScale);
            }
        }
        return grid;
    }

    /**
     * Walks the grid twice: first the water layer, then the caustic layer. In each pass every cell
     * is emitted as two quads of opposite winding and different tint.
     */
    private static void renderOceanMesh(PoseStack poseStack, MultiBufferSource buffers,
                                        SurfacePoint[][] grid, float age, float visibility) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // At full visibility the water reaches alpha 190 of 255.
        int waterAlpha = Mth.m_14045_((int) (visibility * 190.0f), 0, 190);
        // The sine term gives 86 ± 17.5, so at full visibility the caustic alpha swings between
        // about 68 and 103, with a period of 2π/0.08 ≈ 78.5 age units.
        int causticAlpha = Mth.m_14045_((int) (visibility
                * (86.0f + 35.0f * (float) Math.sin(age * 0.08f) * 0.5f)), 0, 120);

        VertexConsumer water = buffers.m_6299_(RenderType.m_234338_(SURFACE_TEXTURE));
        for (int ring = 0; ring < RINGS; ring++) {
            float u0 = ring / (float) RINGS;
            float u1 = (ring + 1) / (float) RINGS;
            for (int sector = 0; sector < SECTORS; sector++) {
                SurfacePoint p00 = grid[ring][sector];
                SurfacePoint p01 = grid[ring][sector + 1];
                SurfacePoint p11 = grid[ring + 1][sector + 1];
                SurfacePoint p10 = grid[ring + 1][sector];
                // v scrolls around the circle by 0.0015 per age unit and u scrolls outward by
                // 0.002; both are doubled below, so the texture tiles twice across the rings and
                // twice around.
                float v0 = sector / (float) SECTORS + age * 0.0015f;
                float v1 = (sector + 1) / (float) SECTORS + age * 0.0015f;
                // The corner order p01, p11, p10, p00 lines up with quad's UV corners, so each
                // grid point gets the u of its own ring and the v of its own sector.
                quad(water, pose, normal, p01, p11, p10, p00,
                        u0 * 2.0f + age * 0.002f, v1 * 2.0f,
                        u1 * 2.0f + age * 0.002f, v0 * 2.0f,
                        86, 203, 232, waterAlpha);

                // Darker copy with reversed winding so the surface shows from both sides.
                quad(water, pose, normal, p11, p01, p00, p10,
                        u1 * 2.0f + age * 0.002f, v1 * 2.0f,
                        u0 * 2.0f + age * 0.002f, v0 * 2.0f,
                        34, 136, 190, waterAlpha);
            }
        }

        VertexConsumer caustics = buffers.m_6299_(RenderType.m_234338_(CAUSTICS_TEXTURE));
        for (int ring = 0; ring < RINGS; ring++) {
            float u0 = ring / (float) RINGS;
            float u1 = (ring + 1) / (float) RINGS;
            for (int sector = 0; sector < SECTORS; sector++) {
                SurfacePoint p00 = grid[ring][sector];
                SurfacePoint p01 = grid[ring][sector + 1];
                SurfacePoint p11 = grid[ring + 1][sector + 1];
                SurfacePoint p10 = grid[ring + 1][sector];
                // v scrolls here with the opposite sign to the water, and u below scrolls inward,
                // so the two layers drift against each other; this layer tiles three times.
                float v0 = sector / (float) SECTORS - age * 0.002f;
                float v1 = (sector + 1) / (float) SECTORS - age * 0.002f;
                // The layer moves against the surface normal; while the surface is flat that
                // normal is (0,-1,0), so the caustics sit 0.045 above the water.
                SurfacePoint c00 = p00.offsetNormal(-0.045f);
                SurfacePoint c01 = p01.offsetNormal(-0.045f);
                SurfacePoint c11 = p11.offsetNormal(-0.045f);
                SurfacePoint c10 = p10.offsetNormal(-0.045f);
                quad(caustics, pose, normal, c01, c11, c10, c00,
                        u0 * 3.0f - age * 0.004f, v1 * 3.0f,
                        u1 * 3.0f - age * 0.004f, v0 * 3.0f,
                        163, 245, 255, causticAlpha);
                // This is the back-face twin, drawn like the water's, in a cooler tint.
                quad(caustics, pose, normal, c11, c01, c00, c10,
                        u1 * 3.0f - age * 0.004f, v1 * 3.0f,
                        u0 * 3.0f - age * 0.004f, v0 * 3.0f,
                        95, 220, 249, causticAlpha);
            }
        }
    }

    /**
     * Visibility combines a gather fade-in, weighted by 0.45, with ocean, then cuts it by fold:
     * the cut starts at fold 0.08 and is complete at 0.80, since (0.80 − 0.08)/0.72 = 1. Example:
     * with gather 0.37 and ocean 0, 0.37·1.35 ≈ 0.5, smooth gives 0.5, and the visibility is
     * 0.225.
     */
    private static void renderGroundCaustics(InvertedSeaControllerEntity entity,
                                             PoseStack poseStack, MultiBufferSource buffers,
                                             float radius, float age, float gather,
                                             float ocean, float fold) {
        float appear = smooth(Mth.m_14036_(gather * 1.35f, 0.0f, 1.0f));
        float fade = 1.0f - smooth(Mth.m_14036_((fold - 0.08f) / 0.72f, 0.0f, 1.0f));
        float visibility = Math.max(appear * 0.45f, ocean) * fade;
        if (visibility <= 0.002f) return;

        VertexConsumer consumer = buffers.m_6299_(RenderType.m_234338_(CAUSTICS_TEXTURE));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // At full visibility the alpha is 50.
        int alpha = Mth.m_14045_((int) (visibility * 50.0f), 0, 54);
        // The disc breathes around 0.82 of the radius, by ±0.035 of the radius, over age.
        float drawRadius = radius * (0.82f + 0.035f * Mth.m_14031_(age * 0.035f));
        float scroll = age * 0.004f;
        // The outer disc sits 0.035 above the sampled ground. The inner disc is 0.72 of its size,
        // sits 0.007 higher, scrolls the opposite way and uses two thirds of the alpha.
        renderCausticDisc(entity, consumer, pose, normal, drawRadius,
                0.035f, scroll, 1.35f, 99, 222, 247, alpha);
        renderCausticDisc(entity, consumer, pose, normal, drawRadius * 0.72f,
                0.042f, -scroll, 1.05f, 137, 240, 255, alpha * 2 / 3);
    }

    /**
     * Fans 32 wedges out from the centre. Every corner's height comes from the blocks under it, so
     * the disc drapes over the terrain. The centre uses the given alpha and the rim uses 0, so the
     * disc fades outward. Edge points are sampled once per adjacent wedge, giving 1 + 64 ground
     * lookups per disc per frame.
     */
    private static void renderCausticDisc(InvertedSeaControllerEntity entity,
                                          VertexConsumer consumer, Matrix4f pose,
                                          Matrix3f normal, float radius, float y,
                                          float scroll, float uvScale,
                                          int red, int green, int blue, int alpha) {
        int segments = 32;
        SurfacePoint center = simple(0.0f, sampleGroundHeight(entity, 0.0f, 0.0f, y), 0.0f);
        for (int segment = 0; segment < segments; segment++) {
            float angle0 = 6.2831855f * segment / segments;
            float angle1 = 6.2831855f * (segment + 1) / segments;
            float x0 = Mth.m_14089_(angle0) * radius;
            float z0 = Mth.m_14031_(angle0) * radius;
            float x1 = Mth.m_14089_(angle1) * radius;
            float z1 = Mth.m_14031_(angle1) * radius;
            SurfacePoint edge0 = simple(x0, sampleGroundHeight(entity, x0, z0, y), z0);
            SurfacePoint edge1 = simple(x1, sampleGroundHeight(entity, x1, z1, y), z1);
            // The centre UV is (0.5 + scroll, 0.5 − scroll) and the rim UVs lie uvScale away from
            // it, so the texture spans 2·uvScale across the disc; the outer disc (1.35) therefore
            // tiles more than the inner one (1.05).
            triangleGradient(consumer, pose, normal, center, edge0, edge1,
                    0.5f + scroll, 0.5f - scroll,
                    0.5f + Mth.m_14089_(angle0) * uvScale + scroll,
                    0.5f + Mth.m_14031_(angle0) * uvScale - scroll,
                    0.5f + Mth.m_14089_(angle1) * uvScale + scroll,
                    0.5f + Mth.m_14031_(angle1) * uvScale - scroll,
                    red, green, blue, alpha, 0);
        }
    }

    /**
     * Scans the block column under (localX, localZ), starting 4 above the entity's block and going
     * downward. It checks at most 17 positions (startY down to startY − 16) and stops at the world
     * limit from m_141937_. The result is relative to the entity's Y, plus offset. Example: entity
     * at Y 64.0 and first hit at block 63 with a shape value of 1.0 gives 63 + 1 − 64 + 0.035 =
     * 0.035. With no hit it returns offset alone, level with the entity.
     */
    private static float sampleGroundHeight(InvertedSeaControllerEntity entity,
                                            float localX, float localZ, float offset) {
        int x = Mth.m_14107_(entity.m_20185_() + localX);
        int z = Mth.m_14107_(entity.m_20189_() + localZ);
        int startY = Mth.m_14107_(entity.m_20186_()) + 4;
        int minY = Math.max(entity.m_9236_().m_141937_(), startY - 16);
        for (int y = startY; y >= minY; y--) {
            BlockPos blockPos = new BlockPos(x, y, z);
            VoxelShape shape = entity.m_9236_().m_8055_(blockPos)
                    .m_60812_(entity.m_9236_(), blockPos);
            if (!shape.m_83281_()) {
                return (float) (y + shape.m_83297_(Direction.Axis.Y) - entity.m_20186_()) + offset;
            }
        }
        return offset;
    }

    /**
     * Converts a sector index to its angle (sector 10 gives π/2) and delegates, so the grid and
     * the crowns share one surface formula.
     */
    private static SurfacePoint point(float radius, float radial, int sector,
                                      float age, float fold, float shellScale) {
        float angle = 6.2831855f * sector / SECTORS;
        return pointPolar(radius, radial, angle, age, fold, shellScale);
    }

    /**
     * Builds a point in four steps: a wavy flat disc, a sphere target, a blend of the two by fold,
     * then a scale about the sphere centre by shellScale. The normal is blended between the two
     * shapes by fold in the same way and then normalised.
     */
    private static SurfacePoint pointPolar(float radius, float radial, float angle,
                                           float age, float fold, float shellScale) {
        float sin = Mth.m_14031_(angle);
        float cos = Mth.m_14089_(angle);
        float localRadius = radius * radial;
        // Waves fade out toward the centre and vanish as the surface folds.
        float radialWaveWeight = smooth(Mth.m_14036_(radial * 3.0f, 0.0f, 1.0f));
        // Two travelling ripples with 3 and 5 lobes around the circle give an amplitude of at most
        // 0.20 + 0.09 = 0.29. The weight is 0 at the centre, since smooth(0) = 0, and reaches 1 at
        // radial 1/3, which is ring 3 of 9.
        float wave = (Mth.m_14031_(angle * 3.0f + localRadius * 0.72f + age * 0.105f) * 0.20f
                + Mth.m_14031_(angle * 5.0f - localRadius * 0.24f - age * 0.067f) * 0.09f)
                * radialWaveWeight * (1.0f - fold);

        float planeX = cos * localRadius;
        // 11.5 is also the top of the rising streams and the starting height of the compression
        // bands.
        float planeY = 11.5f + wave;
        float planeZ = sin * localRadius;

        // Folded target: a sphere of 0.52 * radius centred at height 5.52.
        float sphereRadius = radius * 0.52f;
        // phi runs from 0 at the centre to π at the rim. The disc centre therefore maps to the
        // sphere's top pole (5.52 + sphereRadius) and the rim to its bottom pole (5.52 −
        // sphereRadius), so the disc closes around the sphere from the edge inward.
        float phi = (float) Math.PI * radial;
        float sphereX = sphereRadius * Mth.m_14031_(phi) * cos;
        float sphereY = 5.52f + sphereRadius * Mth.m_14089_(phi);
        float sphereZ = sphereRadius * Mth.m_14031_(phi) * sin;

        float x = Mth.m_14179_(fold, planeX, sphereX);
        float y = Mth.m_14179_(fold, planeY, sphereY);
        float z = Mth.m_14179_(fold, planeZ, sphereZ);
        // This centre must match the 5.52 in the sphere target above, in renderConvergenceCore and
        // in renderCompressionBands, or the shrink and those effects drift apart.
        float centerY = 5.52f;
        // x, z and y's distance from centerY are scaled by the same factor, so the shape shrinks
        // toward (0, 5.52, 0) while keeping its proportions.
        x *= shellScale;
        y = centerY + (y - centerY) * shellScale;
        z *= shellScale;

        // The flat normal is (0,-1,0), facing the ground. The sphere normal points outward from
        // the centre, and its divisor has a floor of 0.01 so a zero radius before the disc opens
        // cannot divide by zero.
        float nx = Mth.m_14179_(fold, 0.0f, sphereX / Math.max(0.01f, sphereRadius));
        float ny = Mth.m_14179_(fold, -1.0f, (sphereY - centerY) / Math.max(0.01f, sphereRadius));
        float nz = Mth.m_14179_(fold, 0.0f, sphereZ / Math.max(0.01f, sphereRadius));
        float length = Mth.m_14116_(nx * nx + ny * ny + nz * nz);
        // At radial 0 the sphere normal is (0,1,0), the exact opposite of the flat one, so at fold
        // 0.5 the two cancel. The fallback picks down below fold 0.5 and up from 0.5 on.
        if (length < 0.0001f) {
            nx = 0.0f;
            ny = fold < 0.5f ? -1.0f : 1.0f;
            nz = 0.0f;
            length = 1.0f;
        }
        return new SurfacePoint(x, y, z, nx / length, ny / length, nz / length);
    }

    /**
     * Builds a ribbon along the outer ring of the grid. Its outer edge is the grid rim, and its
     * crest edge is the rim moved along the normal by a crest height. Both edges are then pushed
     * outward by 0.055 × shellScale.
     */
    private static void renderRim(PoseStack poseStack, MultiBufferSource buffers,
                                  SurfacePoint[][] grid, float age, float visibility,
                                  float fold, float shellScale) {
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_234338_(FLOW_TEXTURE));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        int alpha = Mth.m_14045_((int) (visibility * 235.0f), 0, 235);
        for (int sector = 0; sector < SECTORS; sector++) {
            float angle0 = 6.2831855f * sector / SECTORS;
            float angle1 = 6.2831855f * (sector + 1) / SECTORS;
            SurfacePoint edge0 = grid[RINGS][sector];
            SurfacePoint edge1 = grid[RINGS][sector + 1];
            // The crest ranges from 0.24 to 0.48, or 0.132 to 0.264 at fold 1. crest1 uses sector
            // + 1, the same value the next quad uses for its crest0, so neighbouring quads share
            // edge heights and the ribbon stays unbroken.
            float crest0 = (0.24f + 0.24f * (0.5f + 0.5f * Mth.m_14031_(age * 0.18f + sector * 0.71f)))
                    * (1.0f - fold * 0.45f) * shellScale;
            float crest1 = (0.24f + 0.24f * (0.5f + 0.5f
                    * Mth.m_14031_(age * 0.18f + (sector + 1) * 0.71f)))
                    * (1.0f - fold * 0.45f) * shellScale;
            // The crest height pulses per sector and shrinks as the surface folds.
            SurfacePoint inner0 = edge0.offsetNormal(crest0);
            SurfacePoint inner1 = edge1.offsetNormal(crest1);
            // The outward push is horizontal, along the sector's angle; Y is left unchanged.
            float radial0X = Mth.m_14089_(angle0) * 0.055f * shellScale;
            float radial0Z = Mth.m_14031_(angle0) * 0.055f * shellScale;
            float radial1X = Mth.m_14089_(angle1) * 0.055f * shellScale;
            float radial1Z = Mth.m_14031_(angle1) * 0.055f * shellScale;
            SurfacePoint a = edge0.translate(radial0X, 0.0f, radial0Z);
            SurfacePoint b = edge1.translate(radial1X, 0.0f, radial1Z);
            SurfacePoint c = inner1.translate(radial1X, 0.0f, radial1Z);
            SurfacePoint d = inner0.translate(radial0X, 0.0f, radial0Z);
            // u advances 1/5 per sector, so the texture repeats 8 times around the 40 sectors and
            // scrolls 0.018 per age unit; v is 0 at the rim and 1 at the crest.
            quad(consumer, pose, normal, a, b, c, d,
                    sector / 5.0f + age * 0.018f, 0.0f, (sector + 1) / 5.0f + age * 0.018f, 1.0f,
                    143, 246, 255, alpha);
            // The back face reverses the corner order and swaps v so the texture keeps its
            // orientation, at three quarters of the alpha.
            quad(consumer, pose, normal, d, c, b, a,
                    sector / 5.0f + age * 0.018f, 1.0f, (sector + 1) / 5.0f + age * 0.018f, 0.0f,
                    90, 218, 248, alpha * 3 / 4);
        }
    }

    /**
     * Draws 12 vertical crosses from the ground up to a height that follows gather and reaches
     * 11.5 at gather 1/1.15 ≈ 0.87. Gather dominates early; once the ocean is up, the second term
     * fades with fold. Example: gather 1, ocean 1, fold 0 gives max(0.65, 1) = 1 and alpha 105.
     */
    private static void renderAscension(PoseStack poseStack, MultiBufferSource buffers,
                                        int seed, float radius, float age,
                                        float gather, float ocean, float fold) {
        float visibility = Math.max(gather * (1.0f - ocean * 0.35f), ocean * (1.0f - fold));
        if (visibility <= 0.002f) return;
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_234338_(FLOW_TEXTURE));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        int streams = 12;
        int alpha = Mth.m_14045_((int) (visibility * 105.0f), 0, 115);
        for (int i = 0; i < streams; i++) {
            // Channels 0, 1 and 2 of indices 0..11 fix each stream's angle, distance (0.18 to 0.90
            // of the radius) and width (0.025 to 0.07), so streams hold still between frames.
            float angle = pseudo(seed, i, 0) * (float) (Math.PI * 2.0);
            float distance = radius * (0.18f + pseudo(seed, i, 1) * 0.72f);
            float width = 0.025f + pseudo(seed, i, 2) * 0.045f;
            // The top drifts by ±0.16, with a phase step of 2.2 between streams, so they sway out
            // of step.
            float wave = (float) Math.sin(age * 0.13f + i * 2.2f) * 0.16f;
            float x = Mth.m_14089_(angle) * distance;
            float z = Mth.m_14031_(angle) * distance;
            float top = 11.5f * Mth.m_14036_(gather * 1.15f, 0.0f, 1.0f);
            verticalCross(consumer, pose, normal, x, z, top, width, wave,
                    age * 0.024f + i * 0.17f, 87, 221, 246, alpha);
        }
    }

    /**
     * Draws the falling columns. Each column gets a seeded angle, distance and width,
     * runs from its base up to its contact point on the surface, and tapers and sways
     * on its own.
     */
    private static void renderColumns(PoseStack poseStack, MultiBufferSource buffers,
                                      int seed, float radius,
                                      float age, float visibility, float fold,
                                      float implosion) {
        // Columns start fading at fold 0.05 and are gone by fold 0.80.
        float columnVisibility = visibility
                * (1.0f - smooth(Mth.m_14036_((fold - 0.05f) / 0.75f, 0.0f, 1.0f)));
        if (columnVisibility <= 0.002f) return;
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // At full visibility the bodies reach alpha 132 and the cores 92.
        int alpha = Mth.m_14045_((int) (columnVisibility * 132.0f), 0, 138);
        int coreAlpha = Mth.m_14045_((int) (columnVisibility * 92.0f), 0, 98);
        // Index 71 lies outside the column indices 20..27 used below and the stream indices 0..11,
        // so the ring's overall rotation is an independent seeded value.
        float globalRotation = pseudo(seed, 71, 0) * (float) (Math.PI * 2.0);
        float shellScale = Mth.m_14179_(implosion, 1.0f, 0.08f);
        // This must stay identical to the opening formula in the entry method, so column tops land
        // on the surface that is actually drawn.
        float open = smooth(Mth.m_14036_((age - 14.0f) / 24.0f, 0.0f, 1.0f));
        float activeRadius = radius * open;
        ColumnData[] columns = new ColumnData[COLUMN_COUNT];

        // Column geometry is computed once, then drawn in two passes: the caustic body
        // first, the brighter core and crown afterwards.
        for (int i = 0; i < COLUMN_COUNT; i++) {
            float baseAngle = globalRotation + 6.2831855f * i / COLUMN_COUNT;
            // The jitter is at most ±0.118 radians (±6.75°), far below the 0.785 radian spacing,
            // so the columns keep their angular order.
            float jitter = (pseudo(seed, i + 20, 0) - 0.5f)
                    * ((float) Math.PI / 4.0f) * 0.3f;
            float angle = baseAngle + jitter;
            // Even and odd columns alternate between two distance bands, clamped inside
            // the surface.
            float band = (i & 1) == 0 ? 0.42f : 0.68f;
            // Even columns land at 0.37 to 0.47 of activeRadius and odd columns at 0.63 to 0.73;
            // the bounds 0.34 and 0.76 lie outside both ranges.
            float distance = activeRadius * Mth.m_14036_(
                    band + (pseudo(seed, i + 20, 1) - 0.5f) * 0.10f, 0.34f, 0.76f);
            // Half-widths range from 0.27 to 0.47.
            float halfWidth = 0.27f + pseudo(seed, i + 20, 2) * 0.20f;
            float x = Mth.m_14089_(angle) * distance;
            float z = Mth.m_14031_(angle) * distance;
            // Seeded height of the column's lower end.
            float bottom = 0.12f + pseudo(seed, i + 20, 3) * 0.42f;
            // This recovers the band factor computed above, so the contact point matches the
            // column's horizontal position. The 0.01 floor keeps it finite before age 14, when
            // activeRadius and distance are both 0.
            float radial = distance / Math.max(0.01f, activeRadius);
            SurfacePoint contact = pointPolar(activeRadius, radial, angle, age, fold, shellScale);
            // The base height seeded above ranges from 0.12 to 0.54. The contact comes from
            // pointPolar with the grid's own arguments, so each column's top follows the waves,
            // fold and implosion.
            columns[i] = new ColumnData(angle, distance, halfWidth, x, z, bottom, contact);
        }

        // All bodies go into one caustics buffer before any core or crown is drawn.
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_234338_(CAUSTICS_TEXTURE));
        for (int i = 0; i < COLUMN_COUNT; i++) {
            ColumnData column = columns[i];
            flowingColumn(consumer, pose, normal, column.x(), column.z(),
                    column.contact().x(), column.contact().z(),
                    column.bottom(), column.contact().y(),
                    column.halfWidth(), age * 0.017f + i * 0.31f,
                    age, i, 72, 205, 239, alpha);
        }

        // The second pass uses the flow texture. Cores are 0.24 of the body half-width, and crowns
        // have a radius of 1.65 times it.
        VertexConsumer coreConsumer = buffers.m_6299_(RenderType.m_234338_(FLOW_TEXTURE));
        for (int i = 0; i < COLUMN_COUNT; i++) {
            ColumnData column = columns[i];
            flowingColumnCore(coreConsumer, pose, normal, column.x(), column.z(),
                    column.contact().x(), column.contact().z(),
                    column.bottom(), column.contact().y(), column.halfWidth() * 0.24f,
                    age * 0.029f + i * 0.17f, 148, 244, 255, coreAlpha);
            renderColumnCrown(coreConsumer, pose, normal, activeRadius, column.angle(),
                    column.distance(), age, fold, shellScale,
                    column.halfWidth() * 1.65f, coreAlpha);
        }
    }

    /**
     * Does nothing until fold passes 0.01. It then draws three copies of texturedPlane about the
     * sphere centre at height 5.52, turned 60 degrees apart and spun by age × 4. Example: radius
     * 10, fold 1, implosion 0 gives a size of 10 × 0.20 = 2; at implosion 1 it gives 2 × 0.12 =
     * 0.24.
     */
    private static void renderConvergenceCore(PoseStack poseStack,
                                              MultiBufferSource buffers, float radius,
                                              float age, float visibility, float fold,
                                              float implosion) {
        if (fold <= 0.01f) return;
        poseStack.m_85836_();
        poseStack.m_85837_(0.0, 5.52f, 0.0);
        float pulse = radius * (0.08f + fold * 0.12f) * (1.0f - implosion * 0.88f);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(age * 4.0f));
        // The alpha depends on both visibility and fold: at visibility 1 and fold 0.5 it is 105.
        int alpha = Mth.m_14045_((int) (visibility * fold * 210.0f), 0, 220);
        for (int i = 0; i < 3; i++) {
            poseStack.m_85836_();
            poseStack.m_252781_(Axis.f_252529_.m_252977_(60.0f * i));
            poseStack.m_85841_(pulse, pulse, pulse);
            texturedPlane(poseStack, buffers, CAUSTICS_TEXTURE, 151, 247, 255, alpha);
            poseStack.m_85849_();
        }
        poseStack.m_85849_();
    }

    /**
     * The bands appear from fold 0.18 and are fully visible at 0.76. Each of the three slides from
     * a ring on the flat disc to a latitude ring on the sphere.
     */
    private static void renderCompressionBands(PoseStack poseStack,
                                               MultiBufferSource buffers, float radius,
                                               float age, float visibility, float fold,
                                               float implosion) {
        float bandVisibility = visibility
                * smooth(Mth.m_14036_((fold - 0.18f) / 0.58f, 0.0f, 1.0f));
        if (bandVisibility <= 0.002f) return;
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_234338_(FLOW_TEXTURE));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        float shellScale = Mth.m_14179_(implosion, 1.0f, 0.08f);
        float sphereRadius = radius * 0.52f * shellScale;
        float centerY = 5.52f;
        int alpha = Mth.m_14045_((int) (bandVisibility * 126.0f), 0, 132);
        for (int band = 0; band < 3; band++) {
            // Latitudes are −0.42, 0 and 0.42 as fractions of sphereRadius from the centre. The
            // ring radius sqrt(1 − lat²) keeps each band on the sphere: at ±0.42 it is about 0.907
            // of sphereRadius.
            float latitude = -0.42f + band * 0.42f;
            float halfWidth = radius * (0.018f + band * 0.002f) * shellScale;
            for (int sector = 0; sector < SECTORS; sector++) {
                // The bands spin at 0.010, 0.014 and 0.018 radians per age unit, each at its own
                // speed.
                float phase = age * (0.010f + band * 0.004f);
                float angle0 = 6.2831855f * sector / SECTORS + phase;
                float angle1 = 6.2831855f * (sector + 1) / SECTORS + phase;
                float ringRadius = sphereRadius
                        * Mth.m_14116_(Math.max(0.0f, 1.0f - latitude * latitude));
                float targetY = centerY + sphereRadius * latitude;
                // At fold 0 the bands lie at height 11.5 with radii of 0.38, 0.57 and 0.76 of the
                // radius, each times shellScale.
                float sourceRadius = radius * (0.38f + band * 0.19f) * shellScale;
                float sourceY = 11.5f;
                float renderedRadius = Mth.m_14179_(fold, sourceRadius, ringRadius);
                float y = Mth.m_14179_(fold, sourceY, targetY);
                // Small vertical wobble along each band.
                float wobble0 = Mth.m_14031_(age * 0.09f + sector * 0.54f + band)
                        * halfWidth * 0.45f;
                float wobble1 = Mth.m_14031_(age * 0.09f + (sector + 1) * 0.54f + band)
                        * halfWidth * 0.45f;
                // a and b form the inner edge and c and d the outer, so each band is 2 × halfWidth
                // wide; each quad is emitted in one winding only.
                SurfacePoint a = simple(Mth.m_14089_(angle0) * (renderedRadius - halfWidth),
                        y + wobble0, Mth.m_14031_(angle0) * (renderedRadius - halfWidth));
                SurfacePoint b = simple(Mth.m_14089_(angle1) * (renderedRadius - halfWidth),
                        y + wobble1, Mth.m_14031_(angle1) * (renderedRadius - halfWidth));
                SurfacePoint c = simple(Mth.m_14089_(angle1) * (renderedRadius + halfWidth),
                        y + wobble1, Mth.m_14031_(angle1) * (renderedRadius + halfWidth));
                SurfacePoint d = simple(Mth.m_14089_(angle0) * (renderedRadius + halfWidth),
                        y + wobble0, Mth.m_14031_(angle0) * (renderedRadius + halfWidth));
                // u advances 1/6 per sector, so the texture repeats about 6.7 times around a band.
                quad(consumer, pose, normal, a, b, c, d,
                        sector / 6.0f + age * 0.012f, 0.0f,
                        (sector + 1) / 6.0f + age * 0.012f, 1.0f,
                        132, 242, 255, alpha);
            }
        }
    }

    /**
     * Two crossed planes rising from the ground, shifted by {@code drift} at the top.
     */
    private static void verticalCross(VertexConsumer consumer, Matrix4f pose, Matrix3f normal,
                                      float x, float z, float height, float width,
                                      float drift, float vOffset, int red, int green, int blue, int alpha) {
        // One plane runs along X and the other along Z. The top corners move by +drift in x and
        // −drift in z, so both planes lean the same diagonal way. v spans height × 0.28, which at
        // 11.5 repeats the texture about 3.2 times.
        for (int plane = 0; plane < 2; plane++) {
            float sx = plane == 0 ? width : 0.0f;
            float sz = plane == 0 ? 0.0f : width;
            SurfacePoint a = simple(x - sx, 0.0f, z - sz);
            SurfacePoint b = simple(x + sx, 0.0f, z + sz);
            SurfacePoint c = simple(x + sx + drift, height, z + sz - drift);
            SurfacePoint d = simple(x - sx + drift, height, z - sz - drift);
            quad(consumer, pose, normal, a, b, c, d, 0.0f, vOffset, 1.0f,
                    vOffset + height * 0.28f, red, green, blue, alpha);
        }
    }

    /**
     * Draws three planes at 0, 60 and 120 degrees around the column's axis, each split into 7
     * segments from the base (x, z, bottom) to the contact (topX, topZ, top). Every segment is
     * emitted in both windings, giving 42 quads per column.
     */
    private static void flowingColumn(VertexConsumer consumer, Matrix4f pose, Matrix3f normal,
                                      float x, float z, float topX, float topZ, float bottom,
                                      float top, float halfWidth,
                                      float vOffset, float age, int columnIndex,
                                      int red, int green, int blue, int alpha) {
        for (int plane = 0; plane < 3; plane++) {
            float planeAngle = (float) Math.PI * plane / 3.0f;
            for (int segment = 0; segment < COLUMN_SEGMENTS; segment++) {
                float t0 = segment / (float) COLUMN_SEGMENTS;
                float t1 = (segment + 1) / (float) COLUMN_SEGMENTS;
                float y0 = Mth.m_14179_(t0, bottom, top);
                float y1 = Mth.m_14179_(t1, bottom, top);
                float base0X = Mth.m_14179_(t0, x, topX);
                float base0Z = Mth.m_14179_(t0, z, topZ);
                float base1X = Mth.m_14179_(t1, x, topX);
                float base1Z = Mth.m_14179_(t1, z, topZ);
                // The width tapers from the full halfWidth at the base to 0.62 of it at the top.
                float taper0 = Mth.m_14179_(t0, 1.0f, 0.62f);
                float taper1 = Mth.m_14179_(t1, 1.0f, 0.62f);
                // Sway is multiplied by t, so the base stays fixed and the offset grows to ±0.32
                // (x) and ±0.28 (z) of halfWidth at the top. The per-index phase steps 1.71 and
                // 1.19 keep the columns swaying out of step.
                float sway0X = Mth.m_14031_(age * 0.052f + columnIndex * 1.71f + t0 * 5.2f)
                        * halfWidth * 0.32f * t0;
                float sway0Z = Mth.m_14089_(age * 0.043f + columnIndex * 1.19f + t0 * 4.6f)
                        * halfWidth * 0.28f * t0;
                float sway1X = Mth.m_14031_(age * 0.052f + columnIndex * 1.71f + t1 * 5.2f)
                        * halfWidth * 0.32f * t1;
                float sway1Z = Mth.m_14089_(age * 0.043f + columnIndex * 1.19f + t1 * 4.6f)
                        * halfWidth * 0.28f * t1;

                // The plane's horizontal half-extent points along planeAngle and shrinks with the
                // taper.
                float sx0 = Mth.m_14089_(planeAngle) * halfWidth * taper0;
                float sz0 = Mth.m_14031_(planeAngle) * halfWidth * taper0;
                float sx1 = Mth.m_14089_(planeAngle) * halfWidth * taper1;
                float sz1 = Mth.m_14031_(planeAngle) * halfWidth * taper1;
                SurfacePoint a = simple(base0X + sway0X - sx0, y0, base0Z + sway0Z - sz0);
                SurfacePoint b = simple(base0X + sway0X + sx0, y0, base0Z + sway0Z + sz0);
                SurfacePoint c = simple(base1X + sway1X + sx1, y1, base1Z + sway1Z + sz1);
                SurfacePoint d = simple(base1X + sway1X - sx1, y1, base1Z + sway1Z - sz1);
                // V decreases with height, so the texture runs from top to bottom.
                float v0 = vOffset + (1.0f - t0) * 3.4f;
                float v1 = vOffset + (1.0f - t1) * 3.4f;
                quad(consumer, pose, normal, a, b, c, d, 0.0f, v0, 1.0f, v1,
                        red, green, blue, alpha);
                quad(consumer, pose, normal, d, c, b, a, 0.0f, v1, 1.0f, v0,
                        red, green, blue, alpha);
            }
        }
    }

    /**
     * Draws two perpendicular planes straight from base to contact, narrowing to 0.55 of their
     * width at the top, one winding each. v runs from vOffset + 4 at the bottom to vOffset at the
     * top.
     */
    private static void flowingColumnCore(VertexConsumer consumer, Matrix4f pose, Matrix3f normal,
                                          float x, float z, float topX, float topZ,
                                          float bottom, float top, float halfWidth,
                                          float vOffset, int red, int green, int blue,
                                          int alpha) {
        for (int plane = 0; plane < 2; plane++) {
            float sx = plane == 0 ? halfWidth : 0.0f;
            float sz = plane == 0 ? 0.0f : halfWidth;
            SurfacePoint a = simple(x - sx, bottom, z - sz);
            SurfacePoint b = simple(x + sx, bottom, z + sz);
            SurfacePoint c = simple(topX + sx * 0.55f, top, topZ + sz * 0.55f);
            SurfacePoint d = simple(topX - sx * 0.55f, top, topZ - sz * 0.55f);
            quad(consumer, pose, normal, a, b, c, d, 0.0f, vOffset + 4.0f, 1.0f, vOffset,
                    red, green, blue, alpha);
        }
    }

    /**
     * Fans 8 wedges over the surface around a column's contact point. Each rim point is found in
     * polar terms: sideways by crownRadius × sin / distance radians and outward by crownRadius ×
     * cos / radius in radial units. It is then mapped through pointPolar, so the crown follows
     * waves and fold. The floors of 1.0 keep these offsets bounded when distance or radius is
     * below 1.
     */
    private static void renderColumnCrown(VertexConsumer consumer, Matrix4f pose, Matrix3f normal,
                                          float radius, float angle, float distance,
                                          float age, float fold, float shellScale,
                                          float crownRadius, int alpha) {
        float radial = distance / Math.max(0.01f, radius);
        int segments = 8;
        for (int segment = 0; segment < segments; segment++) {
            float offset0 = 6.2831855f * segment / segments;
            float offset1 = 6.2831855f * (segment + 1) / segments;
            float angular0 = angle + Mth.m_14031_(offset0) * crownRadius / Math.max(1.0f, distance);
            float angular1 = angle + Mth.m_14031_(offset1) * crownRadius / Math.max(1.0f, distance);
            float radial0 = Mth.m_14036_(radial + Mth.m_14089_(offset0) * crownRadius
                    / Math.max(1.0f, radius), 0.0f, 1.0f);
            float radial1 = Mth.m_14036_(radial + Mth.m_14089_(offset1) * crownRadius
                    / Math.max(1.0f, radius), 0.0f, 1.0f);
            // While flat, the negative offsets lift the edges 0.025 and the centre 0.035 above the
            // water, so the centre stands 0.01 proud as a shallow cone.
            SurfacePoint edge0 = pointPolar(radius, radial0, angular0, age, fold, shellScale)
                    .offsetNormal(-0.025f);
            SurfacePoint edge1 = pointPolar(radius, radial1, angular1, age, fold, shellScale)
                    .offsetNormal(-0.025f);
            SurfacePoint center = pointPolar(radius, radial, angle, age, fold, shellScale)
                    .offsetNormal(-0.035f);
            triangle(consumer, pose, normal, center, edge0, edge1, 0.5f, 0.5f,
                    0.5f + Mth.m_14089_(offset0) * 0.5f, 0.5f + Mth.m_14031_(offset0) * 0.5f,
                    0.5f + Mth.m_14089_(offset1) * 0.5f, 0.5f + Mth.m_14031_(offset1) * 0.5f,
                    165, 250, 255, alpha);
        }
    }

    /**
     * A 2 × 1 rectangle in the XZ plane at y 0, centred on the origin, drawn in both windings. It
     * reads the pose when called, so the caller's transforms set its position, turn and size.
     */
    private static void texturedPlane(PoseStack poseStack, MultiBufferSource buffers,
                                      ResourceLocation texture, int red, int green, int blue,
                                      int alpha) {
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_234338_(texture));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        SurfacePoint a = simple(-1.0f, 0.0f, -0.5f);
        SurfacePoint b = simple(1.0f, 0.0f, -0.5f);
        SurfacePoint c = simple(1.0f, 0.0f, 0.5f);
        SurfacePoint d = simple(-1.0f, 0.0f, 0.5f);
        quad(consumer, pose, normal, a, b, c, d, 0.0f, 0.0f, 1.0f, 1.0f, red, green, blue, alpha);
        quad(consumer, pose, normal, d, c, b, a, 0.0f, 0.0f, 1.0f, 1.0f, red, green, blue, alpha);
    }

    /**
     * Uses a straight-up normal for every point that does not lie on the curved surface.
     */
    private static SurfacePoint simple(float x, float y, float z) {
        return new SurfacePoint(x, y, z, 0.0f, 1.0f, 0.0f);
    }

    /**
     * Assigns UVs by corner: a (u0, v0), b (u1, v0), c (u1, v1), d (u0, v1). The order of the four
     * points therefore decides which corner gets which UV, and reversing it gives the back face.
     */
    private static void quad(VertexConsumer consumer, Matrix4f pose, Matrix3f normal,
                             SurfacePoint a, SurfacePoint b, SurfacePoint c, SurfacePoint d,
                             float u0, float v0, float u1, float v1,
                             int red, int green, int blue, int alpha) {
        vertex(consumer, pose, normal, a, u0, v0, red, green, blue, alpha);
        vertex(consumer, pose, normal, b, u1, v0, red, green, blue, alpha);
        vertex(consumer, pose, normal, c, u1, v1, red, green, blue, alpha);
        vertex(consumer, pose, normal, d, u0, v1, red, green, blue, alpha);
    }

    /**
     * Writes c twice, so a triangle fills the same four-vertex group as a quad on the same
     * consumer, with a zero-length fourth edge.
     */
    private static void triangle(VertexConsumer consumer, Matrix4f pose, Matrix3f normal,
                                 SurfacePoint a, SurfacePoint b, SurfacePoint c,
                                 float au, float av, float bu, float bv,
                                 float cu, float cv, int red, int green, int blue, int alpha) {
        vertex(consumer, pose, normal, a, au, av, red, green, blue, alpha);
        vertex(consumer, pose, normal, b, bu, bv, red, green, blue, alpha);
        vertex(consumer, pose, normal, c, cu, cv, red, green, blue, alpha);
        vertex(consumer, pose, normal, c, cu, cv, red, green, blue, alpha);
    }

    /**
     * Uses the same four-vertex padding; the first point takes centerAlpha and the other two take
     * edgeAlpha. renderCausticDisc passes 0 for the edges to fade the rim.
     */
    private static void triangleGradient(VertexConsumer consumer, Matrix4f pose, Matrix3f normal,
                                         SurfacePoint a, SurfacePoint b, SurfacePoint c,
                                         float au, float av, float bu, float bv,
                                         float cu, float cv, int red, int green, int blue,
                                         int centerAlpha, int edgeAlpha) {
        vertex(consumer, pose, normal, a, au, av, red, green, blue, centerAlpha);
        vertex(consumer, pose, normal, b, bu, bv, red, green, blue, edgeAlpha);
        vertex(consumer, pose, normal, c, cu, cv, red, green, blue, edgeAlpha);
        vertex(consumer, pose, normal, c, cu, cv, red, green, blue, edgeAlpha);
    }

    /**
     * Each vertex carries its point's own normal, so grid points shade by the blended surface
     * normal while simple points use straight up.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal,
                               SurfacePoint point, float u, float v,
                               int red, int green, int blue, int alpha) {
        consumer.m_252986_(pose, point.x(), point.y(), point.z())
                .m_6122_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                // Full brightness regardless of the light level where the effect is.
                .m_85969_(0x00F000F0)
                .m_252939_(normal, point.nx(), point.ny(), point.nz())
                .m_5752_();
    }

    /**
     * Hashes (seed, index, channel) to a float from 0 to 1 inclusive. The same inputs give the
     * same result every frame, which keeps seeded layouts still. Multiplication binds tighter than
     * XOR and int overflow wraps. The mask clears the sign bit, so the result is never negative
     * and peaks at 2147483647 / 2147483647 = 1.
     */
    private static float pseudo(int seed, int index, int channel) {
        int value = seed ^ index * 0x45d9f3b ^ channel * 0x27d4eb2d;
        value = (value ^ (value >>> 16)) * 0x45d9f3b;
        value ^= value >>> 16;
        return (value & 0x7fffffff) / 2147483647.0f;
    }

    /**
     * The smoothstep curve 3v² − 2v³ maps 0 to 0, 0.25 to 0.15625, 0.5 to 0.5 and 1 to 1, with
     * zero slope at both ends. Callers bound the input to 0..1 first; outside that range it
     * misbehaves, for example 1.5 gives 0.
     */
    private static float smooth(float value) {
        return value * value * (3.0f - 2.0f * value);
    }

    /**
     * Returns the surface texture for any entity; every draw above names its own texture
     * explicitly.
     */
    @Override
    public ResourceLocation m_5478_(InvertedSeaControllerEntity entity) {
        return SURFACE_TEXTURE;
    }

    /**
     * Holds a position and a normal; pointPolar supplies unit normals and simple supplies (0,1,0).
     * Both helpers leave the normal unchanged, so later offsets move along the original direction.
     */
    private record SurfacePoint(float x, float y, float z, float nx, float ny, float nz) {

        /**
         * A negative amount moves against the normal; for example, normal (0,-1,0) with −0.045
         * raises y by 0.045.
         */
        private SurfacePoint offsetNormal(float amount) {
            return new SurfacePoint(x + nx * amount, y + ny * amount,
                    z + nz * amount, nx, ny, nz);
        }

        /**
         * Shifts only the position and keeps the normal, so the rim ribbon keeps the grid's
         * shading.
         */
        private SurfacePoint translate(float xOffset, float yOffset, float zOffset) {
            return new SurfacePoint(x + xOffset, y + yOffset, z + zOffset, nx, ny, nz);
        }
    }

    /**
     * Filled once by renderColumns' first loop and read by both draw passes, so each column's
     * body, core and crown share one base and one contact point.
     */
    private record ColumnData(float angle, float distance, float halfWidth,
                              float x, float z, float bottom, SurfacePoint contact) {
    }
}
