// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.entity.spells.ender_chain;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

public class EnderChainRenderer {
    public static void renderChainBetween(Vec3 start, Vec3 end, PoseStack poseStack, MultiBufferSource bufferSource, float corruption) {
    }
}
