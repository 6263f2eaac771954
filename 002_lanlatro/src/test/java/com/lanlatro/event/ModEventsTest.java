/*
 * Checks that handling a player log-in sends that player's spell mastery and the weapon and staff
 * balance settings to the client side. The common and weapon configs are loaded from temporary
 * files, the distribution is set to client so packets are taken in the same process, and the
 * packet channel and ModEvents are registered before the login is posted. The client-side stores
 * are then compared with the server-side values they were built from.
 */
package com.lanlatro.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.capabilities.PlayerSpellMastery;
import com.lanlatro.client.ClientSpellMasteryData;
import com.lanlatro.config.Config;
import com.lanlatro.config.StaffBalanceConfig;
import com.lanlatro.config.WeaponBalanceConfig;
import com.lanlatro.network.PacketHandler;
import com.lanlatro.network.WeaponBalanceClientState;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModEventsTest {

    @Test
    void logInSendsMasteryAndBalanceToTheClient(@TempDir Path dir) throws Exception {
        // Turns the spell lock system on for the config that the login handling reads.
        Files.writeString(dir.resolve("common.toml"), "enableSpellLockSystem = true\n");
        Config.SPEC.load(dir.resolve("common.toml"));
        // One override section for somake centauri, enabled with attack speed 2.0, so there is a
        // non-default record to send.
        Files.writeString(dir.resolve("weapons.toml"), "[weaponBalance.somake.centauri]\nenabled = true\nattackSpeed = 2.0\n");
        WeaponBalanceConfig.SPEC.load(dir.resolve("weapons.toml"));
        // An integrated server: the client lives in the same process and takes the packets.
        FMLEnvironment.dist = Dist.CLIENT;
        // The channel must exist before the login event is posted, or there is nothing to carry
        // the packets.
        PacketHandler.register();
        MinecraftForge.EVENT_BUS.register(ModEvents.class);

        ServerPlayer player = new ServerPlayer(null, new ServerLevel());
        // Fireball is the only spell given a level, 3; every other spell keeps the default.
        PlayerSpellMastery.of(player).setUnlockedLevel(player, "irons_spellbooks:fireball", 3);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));

        assertEquals(3, ClientSpellMasteryData.getUnlockedLevel("irons_spellbooks:fireball"));
        // Icicle was never set, so the client reports 0 for it.
        assertEquals(0, ClientSpellMasteryData.getUnlockedLevel("irons_spellbooks:icicle"));
        // Every field crosses the wire in the order it was written, so the decoded records equal the server's.
        ResourceLocation centauri = new ResourceLocation("lanlatro", "centauri");
        assertEquals(WeaponBalanceConfig.getLocalWeaponOverride(centauri), WeaponBalanceClientState.getWeaponForItem(centauri));
        // The enabled flag came from weapons.toml, showing the loaded file reached the client and
        // not only a default record.
        assertTrue(WeaponBalanceClientState.getWeaponForItem(centauri).enabled());
        ResourceLocation staff = new ResourceLocation("lanlatro", "spirit_staff");
        // No staff file is loaded here, so this compares whatever StaffBalanceConfig reports
        // locally for spirit_staff with what the client decoded.
        assertEquals(StaffBalanceConfig.getLocalStaffOverride(staff), WeaponBalanceClientState.getStaffForItem(staff));
    }
}
