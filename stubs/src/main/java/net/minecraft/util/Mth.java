// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.util;

public class Mth {
    /**
     * Uses Math.sin and Math.cos directly, whereas Minecraft reads both from a precomputed table,
     * so Minecraft's results differ slightly from these exact values.
     */
    public static float m_14031_(float value) {
        return (float) Math.sin(value);
    }

    public static float m_14089_(float value) {
        return (float) Math.cos(value);
    }

    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }

    public static int m_14143_(float value) {
        return (int) Math.floor(value);
    }

    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    public static int m_14167_(float value) {
        return (int) Math.ceil(value);
    }

    public static int m_14165_(double value) {
        return (int) Math.ceil(value);
    }

    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    public static float m_14187_(float value) {
        return Math.abs(value);
    }

    /** Turns current toward target by at most maxDelta degrees, the short way round. */
    public static float m_14148_(float current, float target, float maxDelta) {
        float delta = wrapDegrees(target - current);
        return current + m_14036_(delta, -Math.abs(maxDelta), Math.abs(maxDelta));
    }

    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** Moves value toward limit by step, without passing it. */
    public static float m_144920_(float value, float limit, float step) {
        step = Math.abs(step);
        return value < limit ? Math.min(value + step, limit) : Math.max(value - step, limit);
    }

    public static int m_269140_(float delta, int start, int end) {
        return start + m_14143_(delta * (end - start));
    }

    /** Interpolates between two angles in degrees, the short way round. */
    public static float m_14189_(float delta, float start, float end) {
        return start + delta * wrapDegrees(end - start);
    }

    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }
}
