/*
 * Checks two status effects of the mod on a player built without a running server: withered heart
 * shrinks each heal, and ender lock cancels teleport events and refuses the teleport spell while a
 * fireball still casts. A one-time setup builds Forge, Iron's Spells and the mod, fills every
 * active registry, then puts the two handler classes on the Forge bus. Both tests depend on that
 * setup having run, since they fetch effects and spells through registry suppliers and rely on the
 * handlers reacting to events.
 */
package com.lanlatro.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.registries.ModMobEffects;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CombatRulesTest {

    /** The loader's part: Forge, Iron's Spells and the mod are built, every registry is filled, the handlers join the Forge bus. */
    @BeforeAll
    static void startTheMod() {
        new ForgeMod();
        new IronsSpellbooks();
        new LanlaTro();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (ForgeRegistry<?> registry : RegistryManager.ACTIVE.getRegistries()) {
            // Posting a RegisterEvent for each active registry on the mod bus is what makes the
            // deferred entries the tests fetch with get() present.
            modBus.post(new RegisterEvent(registry));
        }
        // Registering a class, not an instance, subscribes its static handler methods.
        MinecraftForge.EVENT_BUS.register(WitheredHeartHandler.class);
        MinecraftForge.EVENT_BUS.register(EnderLockEventHandler.class);
    }

    @Test
    void witheredHeartCutsEveryHealToThreeQuarters() {
        ServerPlayer player = new ServerPlayer(null, new ServerLevel());
        player.m_21153_(10.0F);
        player.m_5634_(4.0F);
        // With no effect the heal is applied in full: 10 + 4 = 14.
        assertEquals(14.0F, player.m_21223_());

        // Duration 200 ticks, well beyond the instant heal that follows.
        player.m_7292_(new MobEffectInstance(ModMobEffects.WITHERED_HEART.get(), 200));
        player.m_5634_(4.0F);
        // Under the effect the heal of 4 lands as three quarters, 3, so 14 + 3 = 17.
        assertEquals(17.0F, player.m_21223_());
    }

    @Test
    void enderLockStopsTeleportsAndEnderSpellsOnly() {
        ServerPlayer player = new ServerPlayer(null, new ServerLevel());
        // post returns true only when a handler cancelled the event, so false here means the
        // teleport goes ahead.
        assertFalse(MinecraftForge.EVENT_BUS.post(new EntityTeleportEvent(player)));
        assertTrue(cast(SpellRegistry.TELEPORT_SPELL.get(), player));

        player.m_7292_(new MobEffectInstance(ModMobEffects.ENDER_LOCK.get(), 200));
        // The same event is now cancelled by the ender lock handler.
        assertTrue(MinecraftForge.EVENT_BUS.post(new EntityTeleportEvent(player)));
        assertFalse(cast(SpellRegistry.TELEPORT_SPELL.get(), player));
        // The fireball is not blocked, so the lock is limited to the teleport rather than to every
        // cast.
        assertTrue(cast(SpellRegistry.FIREBALL_SPELL.get(), player));
    }

    /** The player casts the spell at level 1 from a spell book, as Iron's Spells starts a cast; answers whether it began. */
    private static boolean cast(AbstractSpell spell, ServerPlayer player) {
        return spell.attemptInitiateCast(ItemStack.f_41583_, 1, player.m_9236_(), player, CastSource.SPELLBOOK, true, "mainhand");
    }
}
