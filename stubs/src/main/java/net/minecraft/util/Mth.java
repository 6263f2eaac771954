// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.util;

public class Mth {
    public static float m_14031_(float value) {
        return 0.0F;
    }

    public static float m_14089_(float value) {
        return 0.0F;
    }

    public static float m_14116_(float value) {
        return 0.0F;
    }

    public static int m_14143_(float value) {
        return 0;
    }

    public static int m_14107_(double value) {
        return 0;
    }

    public static int m_14167_(float value) {
        return 0;
    }

    public static int m_14165_(double value) {
        return 0;
    }

    public static int m_14045_(int value, int min, int max) {
        return 0;
    }

    public static float m_14036_(float value, float min, float max) {
        return 0.0F;
    }

    public static double m_14008_(double value, double min, double max) {
        return 0.0D;
    }

    public static double m_14136_(double y, double x) {
        return 0.0D;
    }

    public static float m_14187_(float value) {
        return 0.0F;
    }

    public static float m_14148_(float current, float target, float maxDelta) {
        return 0.0F;
    }

    public static float m_14179_(float delta, float start, float end) {
        return 0.0F;
    }

    public static double m_14139_(double delta, double start, double end) {
        return 0.0D;
    }

    public static float m_144920_(float start, float end, float delta) {
        return 0.0F;
    }

    public static int m_269140_(float delta, int start, int end) {
        return 0;
    }

    public static float m_14189_(float delta, float start, float end) {
        return 0.0F;
    }
}
