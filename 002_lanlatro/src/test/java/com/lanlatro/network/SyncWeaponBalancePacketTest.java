package com.lanlatro.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanlatro.config.WeaponBalanceConfig;
import com.lanlatro.config.magic.MagicAttributeOverrideValues;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class SyncWeaponBalancePacketTest {

    @Test
    void weaponAndStaffValuesReachTheClientStateThroughTheChannel() {
        PacketHandler.register();
        WeaponBalanceConfig.WeaponOverrideValues centauri = WeaponBalanceConfig.getLocalWeaponOverride(new ResourceLocation("lanlatro", "centauri"));
        MagicAttributeOverrideValues staff = com.lanlatro.config.StaffBalanceConfig.getLocalStaffOverride(new ResourceLocation("lanlatro", "spirit_staff"));

        PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> null), new SyncWeaponBalancePacket(
                Map.of("lanlatro:centauri", centauri), Map.of(), Map.of(), Map.of(), Map.of("lanlatro:spirit_staff", staff)));

        // Every field crosses the wire in the order it was written, so the decoded records equal the sent ones.
        assertEquals(centauri, WeaponBalanceClientState.getWeaponForItem(new ResourceLocation("lanlatro", "centauri")));
        assertEquals(staff, WeaponBalanceClientState.getStaffForItem(new ResourceLocation("lanlatro", "spirit_staff")));
        assertNull(WeaponBalanceClientState.getWeaponForItem(new ResourceLocation("lanlatro", "scorn")));
    }
}
