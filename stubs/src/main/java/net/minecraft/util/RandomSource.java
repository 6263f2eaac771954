// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.util;

public interface RandomSource {
    static RandomSource m_216335_(long seed) {
        return null;
    }

    int m_188502_();

    int m_188503_(int bound);

    long m_188505_();

    boolean m_188499_();

    float m_188501_();

    double m_188500_();

    double m_188583_();
}
