/*
 * Checks that a hit from an attacker under SUBMERGED leaves WET on the target. The test registers
 * attributes, effects and particles on the mod loading context's bus and registers
 * SubmergedEffect's static listeners on the global bus. It then hits the same target twice: once
 * with no effect on the attacker, and once after SUBMERGED is added.
 */
package com.lanlatro.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lanlatro.effect.aqua.SubmergedEffect;
import com.lanlatro.registries.ModAttributes;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModParticles;

import io.redspace.ironsspellbooks.IronsSpellbooks;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.junit.jupiter.api.Test;

class SubmergedHitTest {

    @Test
    void aSubmergedAttackerLeavesItsTargetWetForFiveSeconds() {
        // Forge's and Iron's Spells' own attributes come first, as their mods register them on the same bus.
        new ForgeMod();
        new IronsSpellbooks();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModAttributes.register(modBus);
        ModMobEffects.register(modBus);
        ModParticles.register(modBus);
        // Attributes are posted before mob effects, which are posted before particle types.
        modBus.post(new RegisterEvent(ForgeRegistries.ATTRIBUTES));
        modBus.post(new RegisterEvent(ForgeRegistries.MOB_EFFECTS));
        modBus.post(new RegisterEvent(ForgeRegistries.PARTICLE_TYPES));
        // Registering the class puts its static listeners on the global bus, where damage to the
        // target reaches them.
        MinecraftForge.EVENT_BUS.register(SubmergedEffect.class);

        ServerLevel level = new ServerLevel();
        ServerPlayer attacker = new ServerPlayer(null, level);
        ServerPlayer target = new ServerPlayer(null, level);

        // Without SUBMERGED on the attacker, the hit leaves no WET.
        target.m_6469_(new DamageSource(null, attacker), 6.0F);
        assertFalse(target.m_21023_(ModMobEffects.WET.get()));

        // SUBMERGED at amplifier 1 for 200 ticks on the attacker.
        attacker.m_7292_(new MobEffectInstance(ModMobEffects.SUBMERGED.get(), 200, 1));
        // A later, harder hit: the first one's invulnerability lets only the part above its 6 through.
        target.m_6469_(new DamageSource(null, attacker), 8.0F);
        MobEffectInstance wet = target.m_21124_(ModMobEffects.WET.get());
        // 100 ticks is five seconds at twenty ticks a second; the WET amplifier is 0 even though
        // the attacker's is 1.
        assertEquals(100, wet.m_19557_());
        assertEquals(0, wet.m_19564_());
    }
}
