// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client.resources.model;

public interface BakedModel {
}
