/*
 * Client-only listener that clears cached weapon-balance state on logout and, once per tick for
 * the local player, runs the footprint handler and sends a fire-orbs attack packet when the attack
 * key goes from up to down.
 */
package com.lanlatro.client;

import com.lanlatro.network.FireOrbsAttackPacket;
import com.lanlatro.network.PacketHandler;
import com.lanlatro.network.WeaponBalanceClientState;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanlatro", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientForgeEvents {
    /**
     * Attack key state from the previous local-player tick, compared with the current state to
     * find the press edge.
     */
    private static boolean wasAttackKeyDown;

    private ClientForgeEvents() {
    }

    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        WeaponBalanceClientState.clear();
    }

    @SubscribeEvent
    public static void onClientPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase for the local player passes, so the work runs once per client tick.
        if (event.phase != TickEvent.Phase.END || event.player != Minecraft.m_91087_().f_91074_) {
            return;
        }

        ElementalFootstepHandler.tickLocalPlayer();

        // Send the attack packet only on the press edge of the attack key
        boolean attackKeyDown = Minecraft.m_91087_().f_91066_.f_92096_.m_90857_();
        if (attackKeyDown && !wasAttackKeyDown) {
            PacketHandler.CHANNEL.sendToServer(new FireOrbsAttackPacket());
        }
        wasAttackKeyDown = attackKeyDown;
    }
}
