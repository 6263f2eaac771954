// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.util;

public class FastColor {
    public static class ARGB32 {
        public static int m_13655_(int color) {
            return 0;
        }

        public static int m_13665_(int color) {
            return 0;
        }

        public static int m_13667_(int color) {
            return 0;
        }

        public static int m_13669_(int color) {
            return 0;
        }

        public static int m_13660_(int alpha, int red, int green, int blue) {
            return 0;
        }
    }
}
