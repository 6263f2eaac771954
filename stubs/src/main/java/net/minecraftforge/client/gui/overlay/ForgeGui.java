// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
