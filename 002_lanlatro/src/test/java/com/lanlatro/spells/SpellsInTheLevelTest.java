/*
 * Loads the mods without a launcher, by constructing Forge, Iron's Spellbooks and this mod and
 * posting a RegisterEvent for every active registry. Each test then builds a fresh server level of
 * its own. Tests place players with playerAt, call a spell's onCast directly through cast, and
 * inspect the level with live. They cover the orb row and its cap of five, when recast windows
 * open, and which targets a push spell reaches.
 */
package com.lanlatro.spells;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.entity.SoulfireOrbEntity;
import com.lanlatro.entity.WaterSplashEntity;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerRecasts;
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.StandInServer;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Spells cast into a level that holds entities: stored orbs, recast windows, knockback on nearby targets. */
class SpellsInTheLevelTest {

    @BeforeAll
    static void loadMod() {
        // The mod constructors must run before the events are posted, since that is when their
        // deferred registers attach to the mod bus; events posted earlier would fill nothing.
        new ForgeMod();
        new IronsSpellbooks();
        new LanlaTro();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (ForgeRegistry<?> registry : RegistryManager.ACTIVE.getRegistries()) {
            modBus.post(new RegisterEvent(registry));
        }
    }

    /**
     * Looks the spell up under the lanlatro namespace and casts it as from a spellbook with the
     * caster's own magic data. Recast windows stored there are therefore seen by later calls on
     * the same player.
     */
    private static void cast(String id, Level level, int spellLevel, ServerPlayer caster) {
        SpellRegistry.getSpell(new ResourceLocation("lanlatro", id))
                .onCast(level, spellLevel, caster, CastSource.SPELLBOOK, MagicData.getPlayerMagicData(caster));
    }

    private static ServerPlayer playerAt(StandInServer server, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(server, server.level());
        player.m_6034_(x, y, z);
        server.level().m_7967_(player);
        return player;
    }

    private static <T extends Entity> List<T> live(StandInServer server, Class<T> type) {
        // Keeps only entities that pass m_6084_, which is how the orb test sees a removed orb stop
        // counting.
        return server.level().entities().stream().filter(type::isInstance).map(type::cast).filter(Entity::m_6084_).toList();
    }

    @Test
    void fireOrbsHoldFiveInFrontAndAGoneOrbFreesItsSlot() {
        StandInServer server = new StandInServer();
        ServerPlayer caster = playerAt(server, 0, 64, 0);
        // Six casts against a cap of five: the sixth must not add a sixth orb, because the row
        // check below needs exactly five.
        for (int i = 0; i < 6; i++) {
            cast("fire_orbs", server.level(), 1, caster);
        }
        List<SoulfireOrbEntity> orbs = live(server, SoulfireOrbEntity.class);
        // Facing +Z: one row 2.35 ahead at about 0.72 of the caster's height, slot 2 centred, slots 1.05 apart.
        List<Double> row = List.of(-2.1, -1.05, 0.0, 1.05, 2.1);
        // Slot i sits at x = (i - 2) * 1.05, giving -2.1 to 2.1. The expected height works out to
        // 64 + 1.296 = 65.296, with a tolerance of 0.081.
        assertRow(row, orbs);
        orbs.forEach(orb -> {
            assertEquals(2.35, orb.m_20189_(), 1.0E-9);
            assertEquals(64 + 1.8 * 0.72, orb.m_20186_(), 0.081);
        });

        // A gone orb no longer counts toward the cap: the rest close ranks and the new one takes the last slot.
        orbs.get(0).m_146870_();
        cast("fire_orbs", server.level(), 1, caster);
        assertRow(row, live(server, SoulfireOrbEntity.class));
    }

    private static void assertRow(List<Double> row, List<? extends Entity> orbs) {
        // Sorting by x makes the check independent of the order the entities are listed in. The
        // size check comes first, so a missing or extra orb fails on the count rather than on an
        // index.
        List<Double> xs = orbs.stream().map(Entity::m_20185_).sorted().toList();
        assertEquals(row.size(), xs.size());
        for (int i = 0; i < row.size(); i++) {
            assertEquals(row.get(i), xs.get(i), 1.0E-9);
        }
    }

    @Test
    void comboSpellsOpenTheirRecastWindowOnlyOnTheFirstCast() {
        StandInServer server = new StandInServer();
        ServerPlayer caster = playerAt(server, 5, 64, 5);
        PlayerRecasts recasts = MagicData.getPlayerMagicData(caster).getPlayerRecasts();

        cast("hydro_slash", server.level(), 1, caster);
        assertEquals(3, recasts.getRecastInstance("lanlatro:hydro_slash").getRemainingRecasts());
        assertTrue(live(server, WaterSplashEntity.class).isEmpty());
        // The window as the library leaves it for the second swing: not yet the finisher, so no splash.
        recasts.addRecast(new RecastInstance("lanlatro:hydro_slash", 1, 2, 80, CastSource.SPELLBOOK, null), null);
        // The second cast runs against the replaced window with 2 remaining and must still make no
        // splash.
        cast("hydro_slash", server.level(), 1, caster);
        assertTrue(live(server, WaterSplashEntity.class).isEmpty());

        // Lightning Cut opens a window of two on the first cast and leaves an open window as it is.
        cast("lightning_cut", server.level(), 1, caster);
        assertEquals(2, recasts.getRecastInstance("lanlatro:lightning_cut").getRemainingRecasts());
        RecastInstance open = new RecastInstance("lanlatro:lightning_cut", 1, 1, 40, CastSource.SPELLBOOK, null);
        recasts.addRecast(open, null);
        cast("lightning_cut", server.level(), 1, caster);
        // assertSame checks identity, so this cast must neither replace the open window nor build
        // a new one.
        assertSame(open, recasts.getRecastInstance("lanlatro:lightning_cut"));
    }

    @Test
    void ramTchumPushesOnlyTargetsWithinItsRadiusAwayFromTheCaster() {
        StandInServer server = new StandInServer();
        ServerPlayer caster = playerAt(server, 0, 64, 0);
        // near is 2 blocks away along x, which is inside the level 1 radius of 3.5.
        ServerPlayer near = playerAt(server, 2, 64, 0);
        // Inside the searched box but 4.7 blocks away, beyond the level 1 radius of 3.5.
        ServerPlayer corner = playerAt(server, 3.3, 64, 3.3);
        cast("ram_tchum", server.level(), 1, caster);

        // The push runs along the caster-to-target line, here +x, with a length of 1.5 and no
        // vertical part. Exact equality means any lift or extra push fails the test.
        assertEquals(new Vec3(1.5, 0, 0), near.m_20184_());
        // corner is sqrt(3.3² + 3.3²) ≈ 4.67 away, so it keeps zero motion. The caster itself is
        // not pushed either.
        assertEquals(Vec3.f_82478_, corner.m_20184_());
        assertEquals(Vec3.f_82478_, caster.m_20184_());
    }
}
