package com.lanlatro.spells;

import static com.lanlatro.registries.ModStart.aimAt;
import static com.lanlatro.registries.ModStart.castFromSpellBook;
import static com.lanlatro.registries.ModStart.standingZombieAt;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.L_Ender.cataclysm.entity.effect.Lightning_Area_Effect_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Lightning_Storm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Axe_Blade_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Halberd_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Spark_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.SpearEntityBase;
import com.github.L_Ender.cataclysm.entity.projectile.Storm_Serpent_Entity;
import com.lanlatro.LanlaTro;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.fml.loading.StandInServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Spells that send Cataclysm's entities out, cast by Dev at level 1: each hurts the zombie it is aimed at, and its entities go. */
class CataclysmEntitySpellsTest {
    private static final List<Class<? extends Entity>> SPELL_ENTITIES = List.of(Spark_Entity.class, Phantom_Halberd_Entity.class,
            Axe_Blade_Entity.class, Storm_Serpent_Entity.class, Lightning_Area_Effect_Entity.class, Lightning_Storm_Entity.class,
            SpearEntityBase.class);
    private static StandInLauncher launcher;
    private static StandInServer server;
    private static ServerPlayer dev;

    @BeforeAll
    static void start() throws Exception {
        // Halberd Strike and Axe Cleave exist only beside Magic from the East.
        System.setProperty("lanlatro.mods", "iss_magicfromtheeast");
        MinecraftForge.EVENT_BUS.addListener((ServerStartingEvent event) -> server = (StandInServer) event.getServer());
        launcher = StandInLauncher.start(Files.createTempDirectory("lanlatro-run"), false, LanlaTro.MODID,
                new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8));
        dev = server.player();
    }

    /** After 300 ticks none of the spell's entities is left; the zombies go too. */
    @AfterEach
    void entitiesGo() {
        for (int tick = 0; tick < 300; tick++) {
            launcher.tick();
        }
        assertTrue(server.level().entities().stream().noneMatch(entity -> SPELL_ENTITIES.stream().anyMatch(type -> type.isInstance(entity))),
                server.level().entities().toString());
        server.level().entities().stream().filter(Zombie.class::isInstance).forEach(Entity::m_146870_);
        launcher.tick();
    }

    @Test
    void lightningSwarmHurtsTheZombieFourAhead() {
        Zombie target = standingZombieAt(server.level(), dev.m_20182_().m_82520_(0.0D, 0.0D, 4.0D));
        aimAt(dev, target.m_20191_().m_82399_());
        startCast(ModSpells.LIGHTNING_SWARM.get());
        assertHurtWithin(target, 60);
    }

    @Test
    void halberdStrikeHurtsTheZombieOnItsLine() {
        Zombie target = standingZombieAt(server.level(), dev.m_20182_().m_82520_(0.0D, 0.0D, 4.5D));
        aimAt(dev, target.m_20191_().m_82399_());
        startCast(ModSpells.HALBERD_STRIKE.get());
        assertHurtWithin(target, 80);
    }

    @Test
    void axeCleaveHurtsTheZombieFourAhead() {
        Zombie target = standingZombieAt(server.level(), dev.m_20182_().m_82520_(4.0D, 0.0D, 0.0D));
        aimAt(dev, target.m_20191_().m_82399_());
        startCast(ModSpells.AXE_CLEAVE.get());
        assertHurtWithin(target, 10);
    }

    @Test
    void seaSerpentHurtsTheZombieInsideASerpent() {
        // Looking down -Z, the first serpent rises 3 ahead and 2 to the right (+X).
        aimAt(dev, dev.m_20182_().m_82520_(0.0D, 0.0D, -8.0D));
        Zombie target = standingZombieAt(server.level(), dev.m_20182_().m_82520_(2.0D, 0.0D, -3.0D));
        startCast(ModSpells.SEA_SERPENT.get());
        assertHurtWithin(target, 80);
    }

    @Test
    void aLandedLightningSpearsCloudHurtsTheZombieBesideIt() {
        // Dev holds Thunder Cloud over the ground ahead for its whole cast; its spears land around that point. Each spear
        // is a water or a lightning spear at random: he casts again in the rare case that no cloud is left at the end.
        aimAt(dev, dev.m_20182_().m_82520_(-6.0D, 0.0D, 0.0D));
        for (int cast = 0; cast < 3 && of(Lightning_Area_Effect_Entity.class).isEmpty(); cast++) {
            startCast(ModSpells.THUNDER_CLOUD.get());
            for (int tick = 0; tick < 200 && (MagicData.getPlayerMagicData(dev).isCasting() || !of(SpearEntityBase.class).isEmpty()); tick++) {
                launcher.tick();
            }
        }
        assertTrue(of(SpearEntityBase.class).isEmpty());
        // Beside the youngest cloud, after every spear has landed: what hurts the zombie is the cloud.
        Lightning_Area_Effect_Entity cloud = of(Lightning_Area_Effect_Entity.class).stream()
                .min(Comparator.comparingInt(entity -> entity.f_19797_)).orElseThrow();
        Zombie target = standingZombieAt(server.level(), cloud.m_20182_().m_82520_(0.5D, 0.0D, 0.0D));
        assertHurtWithin(target, 60);
    }

    /** Dev casts the spell at level 1 from a spell book, as Iron's Spells starts a cast. */
    private static void startCast(AbstractSpell spell) {
        assertTrue(castFromSpellBook(spell, 1, dev));
    }

    /** Server ticks until the zombie is hurt (at most the given number). */
    private static void assertHurtWithin(Zombie target, int ticks) {
        for (int tick = 0; tick < ticks && target.m_21223_() == target.m_21233_(); tick++) {
            launcher.tick();
        }
        assertFalse(target.m_21223_() == target.m_21233_(), "not hurt");
    }

    private static <T extends Entity> List<T> of(Class<T> type) {
        return server.level().entities().stream().filter(type::isInstance).map(type::cast).toList();
    }
}
