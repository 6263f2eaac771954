package com.lanlatro.spells;

import static com.lanlatro.registries.ModStart.onServer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.entity.InvertedSeaControllerEntity;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
    private static StandInServer server;
    private static ServerPlayer dev;

    @BeforeAll
    static void start() throws Exception {
        // Guardian Connection exists only beside Mowzie's Mobs.
        System.setProperty("lanlatro.mods", "mowziesmobs");
        MinecraftForge.EVENT_BUS.addListener((ServerStartingEvent event) -> server = (StandInServer) event.getServer());
        StandInLauncher.start(Files.createTempDirectory("lanlatro-run"), false, LanlaTro.MODID,
                new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8));
        dev = server.player();
    }

    @Test
    void guardianConnectionLinksTheMobDevLooksAtAndNeedsOneInSight() {
        AbstractSpell spell = ModSpells.GUARDIAN_CONNECTION.get();
        MagicData magic = MagicData.getPlayerMagicData(dev);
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
        onServer(() -> {
            spell.onCast(server.level(), 1, dev, CastSource.SPELLBOOK, magic);
            return null;
        });
        assertTrue(ahead.m_21023_(ModMobEffects.GUARDIAN_CONNECTION.get()));
        assertFalse(beyondRange.m_21023_(ModMobEffects.GUARDIAN_CONNECTION.get()));
    }

    @Test
    void invertedSeaStandsWhereDevsRayEndsWhenItHitsNothing() {
        dev.m_146922_(0.0F);
        dev.m_146926_(0.0F);
        onServer(() -> {
            ModSpells.INVERTED_SEA.get().onCast(server.level(), 1, dev, CastSource.SPELLBOOK, MagicData.getPlayerMagicData(dev));
            return null;
        });
        // Level, 24 blocks straight ahead: past the ground laid around Dev, so nothing under it either.
        Entity sea = server.level().entities().stream().filter(InvertedSeaControllerEntity.class::isInstance).findFirst().orElseThrow();
        Vec3 expected = dev.m_146892_().m_82520_(0.0D, 0.0D, 24.0D);
        assertEquals(0.0D, sea.m_20182_().m_82554_(expected), 1.0E-6D);
    }

    @Test
    void bloodCutBleedScalesWithTheAttackersSpellAndBloodPower() {
        Zombie attacker = zombieAt(dev.m_20182_().m_82520_(-2.0D, 0.0D, -2.0D));
        Zombie target = zombieAt(dev.m_20182_().m_82520_(-3.0D, 0.0D, -2.0D));
        attacker.m_7292_(new MobEffectInstance(ModMobEffects.BLOOD_CUT.get(), 200, 1));
        attacker.m_21051_(AttributeRegistry.SPELL_POWER.get()).m_22100_(1.5D);
        attacker.m_21051_(AttributeRegistry.BLOOD_SPELL_POWER.get()).m_22100_(2.0D);

        onServer(() -> target.m_6469_(new DamageSource(null, attacker), 10.0F));
        // The hit of 10, and the bleed of 10 x 0.1 x (amplifier 1 + 1) x 1.5 x 2.0 = 6.
        assertEquals(4.0F, target.m_21223_(), 1.0E-4F);
    }

    private static Zombie zombieAt(Vec3 position) {
        Zombie zombie = new Zombie(null, server.level());
        zombie.m_146884_(position);
        server.level().m_7967_(zombie);
        return zombie;
    }

    /** Turns Dev so that his look ray passes through the entity's position. */
    private static void lookAt(Entity target) {
        Vec3 to = target.m_20182_().m_82546_(dev.m_146892_());
        dev.m_146922_((float) Math.toDegrees(-Math.atan2(to.f_82479_, to.f_82481_)));
        dev.m_146926_((float) Math.toDegrees(-Math.atan2(to.f_82480_, Math.hypot(to.f_82479_, to.f_82481_))));
    }
}
