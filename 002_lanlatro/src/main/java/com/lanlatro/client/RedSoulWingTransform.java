/*
 * Holds mutable static render settings for the wings: one position, rotation and scale transform,
 * a preview state, and a map of per-state poses stored in radians. The setters overwrite values
 * without validation, and reset() restores every value to its default. AUTO never receives a pose
 * entry because setPoseDegrees and resetPose both ignore it. pose() resolves AUTO to IDLE and
 * falls back to the IDLE default. describe and describePose format the current values as text.
 */
package com.lanlatro.client;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * Client-side tuning values for the wing render transform and its per-state poses.
 */
public final class RedSoulWingTransform {
    private static final float DEFAULT_X = 0.02F;
    private static final float DEFAULT_Y = 0.2F;
    private static final float DEFAULT_Z = 0.35F;
    private static final float DEFAULT_ROT_X = 0.0F;
    private static final float DEFAULT_ROT_Y = 180.0F;
    private static final float DEFAULT_ROT_Z = 5.4F;
    private static final float DEFAULT_SCALE = 0.8F;

    private static float x = DEFAULT_X;
    private static float y = DEFAULT_Y;
    private static float z = DEFAULT_Z;
    private static float rotX = DEFAULT_ROT_X;
    private static float rotY = DEFAULT_ROT_Y;
    private static float rotZ = DEFAULT_ROT_Z;
    private static float scale = DEFAULT_SCALE;
    private static WingState previewState = WingState.AUTO;

    /**
     * DEFAULT_POSES must be declared before poses because static initializers run in textual
     * order. If they were swapped, the EnumMap copy below would receive null and throw.
     */
    private static final Map<WingState, WingPose> DEFAULT_POSES = createDefaultPoses();
    /**
     * This is a separate copy, so edits to a pose never alter the defaults that resetPose and
     * reset restore from.
     */
    private static final Map<WingState, WingPose> poses = new EnumMap<>(DEFAULT_POSES);

    private RedSoulWingTransform() {
    }

    public static void setPosition(float newX, float newY, float newZ) {
        x = newX;
        y = newY;
        z = newZ;
    }

    public static void setRotation(float newX, float newY, float newZ) {
        rotX = newX;
        rotY = newY;
        rotZ = newZ;
    }

    public static void setScale(float newScale) {
        scale = newScale;
    }

    /**
     * Input is in degrees and is converted to radians for storage. AUTO is silently ignored.
     */
    public static void setPoseDegrees(WingState state, float xDegrees, float yDegrees, float zDegrees, float edgeYDegrees) {
        if (state == WingState.AUTO) {
            return;
        }
        poses.put(state, WingPose.fromDegrees(xDegrees, yDegrees, zDegrees, edgeYDegrees));
    }

    public static void setPreviewState(WingState state) {
        previewState = state;
    }

    public static void resetPose(WingState state) {
        if (state != WingState.AUTO) {
            // Each non-AUTO state has a default, so this never stores null.
            poses.put(state, DEFAULT_POSES.get(state));
        }
    }

    public static void reset() {
        setPosition(DEFAULT_X, DEFAULT_Y, DEFAULT_Z);
        setRotation(DEFAULT_ROT_X, DEFAULT_ROT_Y, DEFAULT_ROT_Z);
        setScale(DEFAULT_SCALE);
        // Clearing before putAll leaves the map an exact copy of the defaults.
        poses.clear();
        poses.putAll(DEFAULT_POSES);
        previewState = WingState.AUTO;
    }

    public static String describe() {
        // Locale.ROOT keeps the decimal separator a dot whatever the system locale is.
        return String.format(Locale.ROOT,
                "pos=(%.4f, %.4f, %.4f) rot=(%.2f, %.2f, %.2f) scale=%.4f preview=%s",
                x, y, z, rotX, rotY, rotZ, scale, previewState.id());
    }

    public static String describePose(WingState state) {
        WingPose pose = poses.get(state);
        // Only AUTO lacks an entry, so this branch yields the text "auto=auto".
        if (pose == null) {
            return state.id() + "=auto";
        }
        return String.format(Locale.ROOT, "%s rot=(%.2f, %.2f, %.2f) edge_y=%.2f",
                state.id(), pose.xDegrees(), pose.yDegrees(), pose.zDegrees(), pose.edgeYDegrees());
    }

    public static float x() {
        return x;
    }

    public static float y() {
        return y;
    }

    public static float z() {
        return z;
    }

    public static float rotX() {
        return rotX;
    }

    public static float rotY() {
        return rotY;
    }

    public static float rotZ() {
        return rotZ;
    }

    public static float scale() {
        return scale;
    }

    public static WingState previewState() {
        return previewState;
    }

    public static WingPose pose(WingState state) {
        // For example, pose(AUTO) returns whatever is currently stored for IDLE.
        WingState resolved = state == WingState.AUTO ? WingState.IDLE : state;
        return poses.getOrDefault(resolved, DEFAULT_POSES.get(WingState.IDLE));
    }

    private static Map<WingState, WingPose> createDefaultPoses() {
        Map<WingState, WingPose> defaults = new EnumMap<>(WingState.class);
        // The defaults mix units. IDLE, WALK, SPRINT and CAST are given in radians, while AIR and
        // CROUCH are converted from degrees; for example, -90 degrees becomes about -1.5708.
        defaults.put(WingState.IDLE, WingPose.fromRadians(-0.08F, -1.55F, -0.18F, -0.95F));
        defaults.put(WingState.WALK, WingPose.fromRadians(-0.08F, -1.80F, -0.2925F, -1.125F));
        defaults.put(WingState.SPRINT, WingPose.fromRadians(-0.08F, -1.97F, -0.3690F, -1.2440F));
        defaults.put(WingState.AIR, WingPose.fromDegrees(-4.20F, -120.32F, -14.49F, -60.00F));
        defaults.put(WingState.CROUCH, WingPose.fromDegrees(-4.58F, -90.00F, -0.52F, -39.19F));
        defaults.put(WingState.CAST, WingPose.fromRadians(-0.08F, -2.03F, -0.3960F, -1.2860F));
        return defaults;
    }

    public enum WingState {
        AUTO("auto"),
        IDLE("idle"),
        WALK("walk"),
        SPRINT("sprint"),
        AIR("air"),
        CROUCH("crouch"),
        CAST("cast");

        private final String id;

        WingState(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }
    }

    public record WingPose(float x, float y, float z, float edgeY) {
        /**
         * This stores the values unchanged and exists only to pair with fromDegrees.
         */
        private static WingPose fromRadians(float x, float y, float z, float edgeY) {
            return new WingPose(x, y, z, edgeY);
        }

        private static WingPose fromDegrees(float x, float y, float z, float edgeY) {
            return new WingPose(
                    (float) Math.toRadians(x),
                    (float) Math.toRadians(y),
                    (float) Math.toRadians(z),
                    (float) Math.toRadians(edgeY));
        }

        /**
         * The degree getters convert back for display. For example, the IDLE y value of -1.55
         * radians reads as about -88.81 degrees.
         */
        public float xDegrees() {
            return (float) Math.toDegrees(x);
        }

        public float yDegrees() {
            return (float) Math.toDegrees(y);
        }

        public float zDegrees() {
            return (float) Math.toDegrees(z);
        }

        public float edgeYDegrees() {
            return (float) Math.toDegrees(edgeY);
        }
    }
}
