// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class NetworkHooks {
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return null;
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, BlockPos pos) {
        int containerId = player.f_36096_ == null ? 1 : player.f_36096_.f_38840_ % 100 + 1;
        AbstractContainerMenu menu = containerSupplier.m_7208_(containerId, player.m_150109_(), player);
        if (menu != null) {
            player.f_36096_ = menu;
            openOnClient(menu, containerSupplier.m_5446_(), pos);
        }
    }

    /**
     * The open-screen message to the client (there is one only on the physical client with a local player): the menu's
     * type and id, its title, and the position as extra data, written as FriendlyByteBuf.writeBlockPos writes it.
     */
    private static void openOnClient(AbstractContainerMenu menu, Component title, BlockPos pos) {
        if (FMLEnvironment.dist != Dist.CLIENT || Minecraft.m_91087_().f_91074_ == null) {
            return;
        }
        FriendlyByteBuf extraData = new FriendlyByteBuf();
        long packed = pos.m_121878_();
        extraData.writeInt((int) (packed >>> 32));
        extraData.writeInt((int) packed);
        MenuScreens.open(menu.m_6772_(), Minecraft.m_91087_(), menu.f_38840_, title, extraData);
    }
}
