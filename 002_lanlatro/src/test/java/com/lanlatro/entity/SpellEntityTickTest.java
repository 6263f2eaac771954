/*
 * Registers only the entity types on a private event bus. It then checks that a burst charge
 * removes itself on its first server tick in two cases: when its player owner is not casting, and
 * when it has no owner at all.
 */
package com.lanlatro.entity;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.registries.ModEntityTypes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SpellEntityTickTest {

    @BeforeAll
    static void registerEntityTypes() {
        EventBus modBus = new EventBus();
        ModEntityTypes.register(modBus);
        modBus.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
    }

    @Test
    void burstChargeEndsOnTheServerOnceItsOwnerIsNotCastingOrIsGone() {
        ServerLevel level = new ServerLevel();
        ServerPlayer caster = new ServerPlayer(null, level);

        ApocalypticBurstChargeEntity charge = new ApocalypticBurstChargeEntity(level, caster);
        level.m_7967_(charge);
        assertFalse(charge.m_213877_());
        // One tick is enough: the charge is still present right after being added and is gone
        // right after this tick.
        charge.m_8119_();
        assertTrue(charge.m_213877_());

        // Built straight from the registered type, this charge is never given an owner.
        ApocalypticBurstChargeEntity ownerless = ModEntityTypes.APOCALYPTIC_BURST_CHARGE.get().m_20615_(level);
        level.m_7967_(ownerless);
        ownerless.m_8119_();
        assertTrue(ownerless.m_213877_());
    }
}
