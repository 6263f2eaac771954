package com.lanlatro.spells;

import static com.lanlatro.registries.ModStart.aimAt;
import static com.lanlatro.registries.ModStart.castFromSpellBook;
import static com.lanlatro.registries.ModStart.onServer;
import static com.lanlatro.registries.ModStart.standingZombieAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.entity.CrimsonDepthsEntity;
import com.lanlatro.entity.CustodiaCaeliSigilEntity;
import com.lanlatro.entity.InvertedSeaControllerEntity;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.entity.spells.target_area.TargetedAreaEntity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.fml.loading.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Casts as the game does them for Dev: a targeted spell at the mob he looks at, a ray-aimed spell, a spell-power-scaled bleed. */
class CastTargetRayAndPowerTest {
    private static StandInLauncher launcher;
    private static StandInServer server;
    private static ServerPlayer dev;

    @BeforeAll
    static void start() throws Exception {
        // Guardian Connection exists only beside Mowzie's Mobs.
        System.setProperty("lanlatro.mods", "mowziesmobs");
        // Registered before start: the server is handed out only through ServerStartingEvent, and
        // the field stays null without it.
        MinecraftForge.EVENT_BUS.addListener((ServerStartingEvent event) -> server = (StandInServer) event.getServer());
        launcher = StandInLauncher.start(Files.createTempDirectory("lanlatro-run"), false, LanlaTro.MODID,
                new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8));
        dev = server.player();
    }

    @Test
    void guardianConnectionLinksTheMobDevLooksAtAndNeedsOneInSight() {
        AbstractSpell spell = ModSpells.GUARDIAN_CONNECTION.get();
        MagicData magic = MagicData.getPlayerMagicData(dev);
        // Offset (3, 0, 8), about 8.5 blocks away and inside the 24-block range; the second zombie
        // is 30 blocks off along -X.
        Zombie ahead = zombieAt(dev.m_20182_().m_82520_(3.0D, 0.0D, 8.0D));
        Zombie beyondRange = zombieAt(dev.m_20182_().m_82520_(-30.0D, 0.0D, 0.0D));

        // Looking away (at the sky): no target, no cast.
        dev.m_146926_(-90.0F);
        assertFalse(onServer(() -> spell.checkPreCastConditions(server.level(), 1, dev, magic)));
        // At a mob beyond the spell's 24 blocks: none either.
        lookAt(beyondRange);
        assertFalse(onServer(() -> spell.checkPreCastConditions(server.level(), 1, dev, magic)));

        lookAt(ahead);
        assertTrue(onServer(() -> spell.checkPreCastConditions(server.level(), 1, dev, magic)));
        // onCast is called straight away, so the link comes from the cast's effect itself, not
        // from a started and ticked cast.
        onServer(() -> {
            spell.onCast(server.level(), 1, dev, CastSource.SPELLBOOK, magic);
            return null;
        });
        assertTrue(ahead.m_21023_(ModMobEffects.GUARDIAN_CONNECTION.get()));
        assertFalse(beyondRange.m_21023_(ModMobEffects.GUARDIAN_CONNECTION.get()));
    }

    @Test
    void invertedSeaStandsWhereDevsRayEndsWhenItHitsNothing() {
        // Yaw 0 and pitch 0 face level along +Z: aimAt sets yaw to -atan2(x, z) in degrees, which
        // is 0 for the direction (0, 0, 1).
        dev.m_146922_(0.0F);
        dev.m_146926_(0.0F);
        onServer(() -> {
            ModSpells.INVERTED_SEA.get().onCast(server.level(), 1, dev, CastSource.SPELLBOOK, MagicData.getPlayerMagicData(dev));
            return null;
        });
        // Level, 24 blocks straight ahead: past the ground laid around Dev, so nothing under it either.
        Entity sea = server.level().entities().stream().filter(InvertedSeaControllerEntity.class::isInstance).findFirst().orElseThrow();
        Vec3 expected = dev.m_146892_().m_82520_(0.0D, 0.0D, 24.0D);
        // The controller must sit at the look ray's origin, as aimAt takes it, plus 24 along Z,
        // within 1e-6.
        assertEquals(0.0D, sea.m_20182_().m_82554_(expected), 1.0E-6D);
    }

    @Test
    void bloodCutBleedScalesWithTheAttackersSpellAndBloodPower() {
        Zombie attacker = zombieAt(dev.m_20182_().m_82520_(-2.0D, 0.0D, -2.0D));
        Zombie target = zombieAt(dev.m_20182_().m_82520_(-3.0D, 0.0D, -2.0D));
        // Amplifier 1 for 200 ticks; the amplifier enters the bleed as (1 + 1).
        attacker.m_7292_(new MobEffectInstance(ModMobEffects.BLOOD_CUT.get(), 200, 1));
        attacker.m_21051_(AttributeRegistry.SPELL_POWER.get()).m_22100_(1.5D);
        attacker.m_21051_(AttributeRegistry.BLOOD_SPELL_POWER.get()).m_22100_(2.0D);

        // A source with no damage type whose attacker is the Blood Cut zombie; no tick follows, so
        // the bleed must land as part of this single hit.
        onServer(() -> target.m_6469_(new DamageSource(null, attacker), 10.0F));
        // The hit of 10, and the bleed of 10 x 0.1 x (amplifier 1 + 1) x 1.5 x 2.0 = 6.
        assertEquals(4.0F, target.m_21223_(), 1.0E-4F);
    }

    @Test
    void custodiaCaeliMarksItsSigilWhileDevChargesAndRaisesItWhereTheMarkWas() {
        aimAt(dev, dev.m_20182_().m_82520_(0.0D, 0.0D, 6.0D));
        startCast(ModSpells.CUSTODIA_CAELI.get(), 1);
        // Taken before finishCast, so the mark must already exist while Dev is still charging.
        Entity mark = only(TargetedAreaEntity.class);
        finishCast();
        // Compared exactly, so the sigil must take the mark's position unchanged.
        assertEquals(mark.m_20182_(), only(CustodiaCaeliSigilEntity.class).m_20182_());
    }

    @Test
    void sovereignArmoryFiresAtTheMobDevLooksAt() {
        Zombie target = standingZombieAt(server.level(), dev.m_20182_().m_82520_(10.0D, 0.0D, 0.0D));
        aimAt(dev, target.m_20191_().m_82399_());
        startCast(ModSpells.SOVEREIGN_ARMORY.get(), 1);
        // Up to 200 ticks for the armory to land its first hit on the zombie.
        for (int tick = 0; tick < 200 && target.m_21223_() == target.m_21233_(); tick++) {
            launcher.tick();
        }
        assertTrue(target.m_21223_() < target.m_21233_());
    }

    @Test
    void comfortingLullabyHealsDevWhileHeKeepsPlaying() {
        // Lowered to 10 so that healing shows; the assertion message gives the health if it did
        // not rise.
        dev.m_21153_(10.0F);
        startCast(ModSpells.COMFORTING_LULLABY.get(), 1);
        finishCast();
        assertTrue(dev.m_21223_() > 10.0F, String.valueOf(dev.m_21223_()));
    }

    @Test
    void crimsonDepthsOpensItsLakeOnTheGroundDevLooksAt() {
        aimAt(dev, dev.m_20182_().m_82520_(-4.0D, 0.0D, -4.0D));
        startCast(ModSpells.CRIMSON_DEPTHS.get(), 1);
        finishCast();
        Entity lake = only(CrimsonDepthsEntity.class);
        // The lake must sit within 0.1 of Dev's own height, on the ground he stands on.
        assertEquals(dev.m_20186_(), lake.m_20186_(), 0.1D);
    }

    @Test
    void lightningSpearFliesToTheMobAheadAndElectrocutesIt() {
        Zombie target = standingZombieAt(server.level(), dev.m_20182_().m_82520_(0.0D, 0.0D, -8.0D));
        aimAt(dev, target.m_20191_().m_82399_());
        startCast(ModSpells.LIGHTNING_SPEAR.get(), 1);
        finishCast();
        // The spear may still be flying after the cast ends, so up to 20 more ticks for it to
        // reach the zombie.
        for (int tick = 0; tick < 20 && !target.m_21023_(ModMobEffects.ELECTROCUTED.get()); tick++) {
            launcher.tick();
        }
        assertTrue(target.m_21023_(ModMobEffects.ELECTROCUTED.get()));
        assertTrue(target.m_21223_() < target.m_21233_());
    }

    /** Dev casts the spell from a spell book, as Iron's Spells starts a cast. */
    private static void startCast(AbstractSpell spell, int spellLevel) {
        assertTrue(castFromSpellBook(spell, spellLevel, dev));
    }

    /** Server ticks until Dev's cast is over. */
    private static void finishCast() {
        // At most 200 ticks; the assertion then fails the test if the cast is still running.
        for (int tick = 0; tick < 200 && MagicData.getPlayerMagicData(dev).isCasting(); tick++) {
            launcher.tick();
        }
        assertFalse(MagicData.getPlayerMagicData(dev).isCasting());
    }

    /**
     * Collects every entity of the type in the shared level and requires exactly one, listing what
     * was found on failure.
     */
    private static <T extends Entity> T only(Class<T> type) {
        List<T> found = server.level().entities().stream().filter(type::isInstance).map(type::cast).toList();
        assertEquals(1, found.size(), found.toString());
        return found.get(0);
    }

    private static Zombie zombieAt(Vec3 position) {
        // Built with a null entity type instead of the registered one, then placed and added to
        // the level; tests that aim at a zombie's bounds use ModStart.standingZombieAt instead.
        Zombie zombie = new Zombie(null, server.level());
        zombie.m_146884_(position);
        server.level().m_7967_(zombie);
        return zombie;
    }

    /** Turns Dev so that his look ray passes through the entity's position. */
    private static void lookAt(Entity target) {
        aimAt(dev, target.m_20182_());
    }
}
