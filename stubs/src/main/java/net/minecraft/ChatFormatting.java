// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA,
    DARK_RED,
    GRAY,
    BLUE,
    AQUA,
    RED,
    BOLD
}
