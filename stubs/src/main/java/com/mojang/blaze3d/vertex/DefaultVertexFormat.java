// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85813_ = new VertexFormat();
}
