package com.lanlatro.event;

import static com.lanlatro.registries.ModStart.hitWithElementalBonus;
import static com.lanlatro.registries.ModStart.onServer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.item.SoulFireNecklace;
import com.lanlatro.registries.ModAttributes;
import com.lanlatro.registries.ModDamageTypes;
import com.lanlatro.registries.ModItems;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.fml.loading.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

/** Elemental attribute bonus hits and the soul fire necklace's charges, through the handlers the launcher registers. */
class ElementalHitAndNecklaceTest {
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static StandInLauncher launcher;
    private static StandInServer server;

    @BeforeAll
    static void start() throws Exception {
        Path run = Files.createTempDirectory("lanlatro-run");
        Path common = run.resolve("config/lanlatro/general/common.toml");
        Files.createDirectories(common.getParent());
        Files.writeString(common, "soulFireNecklaceMaxCharges = 2\n");
        MinecraftForge.EVENT_BUS.addListener((ServerStartingEvent event) -> server = (StandInServer) event.getServer());
        launcher = StandInLauncher.start(run, false, LanlaTro.MODID, new PrintStream(LOG, true, StandardCharsets.UTF_8));
    }

    @Test
    void elementalAttributesLandScaledFireAndIceHitsAfterAnAcceptedHit() {
        Zombie attacker = zombie();
        attacker.m_21051_(ModAttributes.FIRE_DAMAGE.get()).m_22100_(3.0D);
        attacker.m_21051_(ModAttributes.ICE_DAMAGE.get()).m_22100_(4.0D);
        Zombie target = zombie();

        // The hit of 5, then fire 3 and ice 4.
        hit(target, attacker, null);
        assertEquals(8.0F, target.m_21223_());
        assertEquals(30, target.m_20094_());
        MobEffectInstance slowness = target.m_21124_(MobEffects.f_19597_);
        assertEquals(60, slowness.m_19557_());
        assertEquals(0, slowness.m_19564_());
        // The primary hit's invulnerability is restored after the bonus hits.
        assertEquals(20, target.f_19802_);
        // Ten ticks on a hit of the mod's own fire type lands, with no bonus.
        for (int i = 0; i < 10; i++) {
            launcher.tick();
        }
        hit(target, attacker, ModDamageTypes.FIRE_DAMAGE);
        assertEquals(3.0F, target.m_21223_());

        // Without the attributes only the hit lands (a player's bonus, scaled by attack strength: event/PlayerTickTest).
        Zombie fresh = zombie();
        hit(fresh, zombie(), null);
        assertEquals(15.0F, fresh.m_21223_());
    }

    @Test
    void fireCastsSpendTheEquippedNecklacesChargesAndWarnOnTheLast() throws Exception {
        ServerPlayer dev = server.player();
        ItemStack necklace = new ItemStack(ModItems.SOUL_FIRE_NECKLACE.get());
        SoulFireNecklace item = (SoulFireNecklace) necklace.m_41720_();
        // Not yet equipped: free.
        cast(dev, SpellRegistry.FIREBALL_SPELL.get());
        assertEquals(2, item.getCurrentCharges(necklace));

        CuriosApi.equip(dev, "necklace", necklace);
        // Other schools cost nothing.
        cast(dev, SpellRegistry.ICICLE_SPELL.get());
        assertEquals(2, item.getCurrentCharges(necklace));
        cast(dev, SpellRegistry.FIREBALL_SPELL.get());
        assertEquals(1, item.getCurrentCharges(necklace));
        assertFalse(LOG.toString(StandardCharsets.UTF_8).contains("elemental_necklace.empty"));
        cast(dev, SpellRegistry.FIREBALL_SPELL.get());
        assertEquals(0, item.getCurrentCharges(necklace));
        assertTrue(LOG.toString(StandardCharsets.UTF_8).contains("[action bar to Dev] item.lanlatro.elemental_necklace.empty"), LOG.toString());

        // Soul fire held in hand takes precedence over the necklace.
        item.recharge(necklace);
        dev.m_150109_().m_6836_(dev.m_150109_().f_35977_, new ItemStack(ModItems.SOUL_FIRE.get()));
        cast(dev, SpellRegistry.FIREBALL_SPELL.get());
        assertEquals(2, item.getCurrentCharges(necklace));
    }

    private static Zombie zombie() {
        Zombie zombie = new Zombie(null, server.level());
        server.level().m_7967_(zombie);
        return zombie;
    }

    /** A hit of 5, plain melee (null type) or of the given type from the damage types the launcher loaded. */
    private static void hit(LivingEntity target, LivingEntity attacker, ResourceKey<DamageType> type) {
        DamageSource source = new DamageSource(type == null ? null
                : server.level().m_9598_().m_6632_(Registries.f_268580_).orElseThrow().m_203636_(type).orElseThrow(), attacker);
        hitWithElementalBonus(target, source, 5.0F);
    }

    /** The player casts the spell at level 1 from a spell book, as Iron's Spells starts a cast. */
    private static void cast(ServerPlayer player, AbstractSpell spell) {
        onServer(() -> spell.attemptInitiateCast(ItemStack.f_41583_, 1, player.m_9236_(), player, CastSource.SPELLBOOK, true, "mainhand"));
    }
}
