/*
 * Checks combat handlers on the Forge event bus by driving them with hand-posted player tick
 * events, direct hurt calls and spell cast attempts. Setup runs once. It marks one compat mod id
 * loaded, constructs Forge, the spell library and this mod, and registers a Soul Breaker item
 * under the other compat mod's namespace. It then posts every registry's register event before
 * registering the handler classes. tick() writes the player's tick count before posting, so
 * handlers that act only on some counts can be reached or skipped on purpose. Config values and
 * loaded flags set in one test are not reset for the next.
 */
package com.lanlatro.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.capabilities.ConnectionDataHelper;
import com.lanlatro.capabilities.ConnectionKind;
import com.lanlatro.capabilities.PlayerSpellMastery;
import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.config.Config;
import com.lanlatro.effect.fire.DevilTriggerEffect;
import com.lanlatro.entity.ApocalypticBurstEntity;
import com.lanlatro.registries.ModAttributes;
import com.lanlatro.registries.ModCompatItems;
import com.lanlatro.registries.ModDamageTypes;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModMobEffects;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.StandInServer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The combat handlers on the Forge bus: held fire, Damned Demoman's, Soul Breaker, battlemage set, magic block, links,
 * Rose's Secret and Devil Trigger.
 */
class CombatHandlersTest {
    private static RegistryObject<Item> soulBreaker;

    /** Born in Chaos is present (its set and infernal content register); the other mod's Soul Breaker joins the item registry. */
    @BeforeAll
    static void startTheMod() {
        // The id is marked loaded before construction, so content that depends on that mod is
        // registered along with the rest.
        ModList.get().setLoaded("born_in_chaos_v1", null);
        new ForgeMod();
        new IronsSpellbooks();
        new LanlaTro();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        DeferredRegister<Item> eastItems = DeferredRegister.create(ForgeRegistries.ITEMS, MagicFromTheEastCompat.MODID);
        // The item exists under the other mod's namespace, but that mod is not marked loaded until
        // the Soul Breaker test does so.
        soulBreaker = eastItems.register("soul_breaker", () -> new Item(new Item.Properties()));
        eastItems.register(modBus);
        // Posting each active registry's register event fills every deferred register, including
        // the one for the Soul Breaker item.
        for (ForgeRegistry<?> registry : RegistryManager.ACTIVE.getRegistries()) {
            modBus.post(new RegisterEvent(registry));
        }
        for (Class<?> handler : List.of(HeldElementalFireEffectHandler.class, HeldElementalFireAttributeBonusHandler.class,
                DamnedDemomansHandler.class, SoulBreakerBalanceHandler.class, DarkMetalBattlemageArmorSetHandler.class,
                MagicBlockHandler.class, ConnectionEventHandler.class, RoseSecretHandler.class, DevilTriggerEffect.class)) {
            MinecraftForge.EVENT_BUS.register(handler);
        }
    }

    private static void tick(Player player, TickEvent.Phase phase, int tickCount) {
        // The tick count is written straight into the player's field, so interval checks see
        // exactly the chosen value.
        player.f_19797_ = tickCount;
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(phase, player));
    }

    private static void hold(Player player, Item item) {
        // A null item stands for an empty hand, and the empty stack goes into the selected slot.
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, item == null ? ItemStack.f_41583_ : new ItemStack(item));
    }

    @Test
    void aHeldFireSourceGivesItsEffectAndMovesTheSpellPowerBonusThenDropsIt() {
        ServerPlayer player = new ServerPlayer(null, new ServerLevel());
        hold(player, ModItems.SOUL_FIRE.get());
        // Both handlers answer the same end-of-tick event; a second tick lets the bonus read what the effect wrote.
        tick(player, TickEvent.Phase.END, 0);
        tick(player, TickEvent.Phase.END, 0);
        // Soul fire in hand gives its effect at 30 ticks and raises soul fire spell power to 1.15,
        // while fire spell power stays 1.0.
        assertEquals(30, player.m_21124_(ModMobEffects.SOUL_FIRE.get()).m_19557_());
        assertEquals(1.15D, player.m_21133_(ModAttributes.SOUL_FIRE_SPELL_POWER.get()), 1.0E-9);
        assertEquals(1.0D, player.m_21133_(AttributeRegistry.FIRE_SPELL_POWER.get()), 1.0E-9);

        // Plain fire in hand: burning, and the bonus moves to fire spell power instead of stacking.
        hold(player, ModItems.FIRE.get());
        // Tick count 10 refreshes, so the handler sees the plain fire now held.
        tick(player, TickEvent.Phase.END, 10);
        tick(player, TickEvent.Phase.END, 10);
        assertTrue(player.m_21023_(ModMobEffects.BURNING.get()));
        assertEquals(1.0D, player.m_21133_(ModAttributes.SOUL_FIRE_SPELL_POWER.get()), 1.0E-9);
        assertEquals(1.15D, player.m_21133_(AttributeRegistry.FIRE_SPELL_POWER.get()), 1.0E-9);

        // Off the refresh interval nothing changes; on it, an empty hand clears the source and the bonus.
        hold(player, null);
        tick(player, TickEvent.Phase.END, 15);
        assertEquals(1.15D, player.m_21133_(AttributeRegistry.FIRE_SPELL_POWER.get()), 1.0E-9);
        // Tick count 20 refreshes; the first tick clears the source, and the second lets the bonus
        // fall back to 1.0 with the source tag removed.
        tick(player, TickEvent.Phase.END, 20);
        tick(player, TickEvent.Phase.END, 20);
        assertEquals(1.0D, player.m_21133_(AttributeRegistry.FIRE_SPELL_POWER.get()), 1.0E-9);
        assertFalse(player.getPersistentData().m_128441_(HeldElementalFireEffectHandler.HELD_FIRE_SOURCE_TAG));
    }

    @Test
    void damnedDemomansBurstsOnItsLastTickOrEarlyAtLowHealth() {
        StandInServer server = new StandInServer();
        ServerPlayer player = new ServerPlayer(server, server.level());
        server.level().m_7967_(player);

        // Full health with time left: nothing.
        player.m_7292_(new MobEffectInstance(ModMobEffects.DAMNED_DEMOMANS.get(), 100, 1));
        // With amplifier 1, full health and 100 ticks left, the start-phase tick makes no burst.
        tick(player, TickEvent.Phase.START, 1);
        assertEquals(0, bursts(server).size());

        // Low health with more than a second left: one burst (radius 3 + amplifier) and the effect is gone.
        player.m_21153_(6.0F);
        // At 6 health the end-phase tick still makes no burst; only the start phase triggers it.
        tick(player, TickEvent.Phase.END, 1);
        assertEquals(0, bursts(server).size());
        tick(player, TickEvent.Phase.START, 1);
        assertEquals(List.of(4.0F), bursts(server).stream().map(ApocalypticBurstEntity::getMaxRadius).toList());
        assertFalse(player.m_21023_(ModMobEffects.DAMNED_DEMOMANS.get()));

        // Low health with a second or less left waits; the last tick bursts and leaves expiry to the effect.
        player.m_7292_(new MobEffectInstance(ModMobEffects.DAMNED_DEMOMANS.get(), 20, 0));
        // A duration of 20 is a second or less, so at low health the handler waits and the level
        // still holds one burst.
        tick(player, TickEvent.Phase.START, 2);
        assertEquals(1, bursts(server).size());
        player.m_7292_(new MobEffectInstance(ModMobEffects.DAMNED_DEMOMANS.get(), 1, 0));
        // A duration of 1 is the last tick, so a second burst of radius 3 plus amplifier 0, that
        // is 3.0, appears and the effect stays on the player.
        tick(player, TickEvent.Phase.START, 3);
        assertEquals(List.of(4.0F, 3.0F), bursts(server).stream().map(ApocalypticBurstEntity::getMaxRadius).toList());
        assertTrue(player.m_21023_(ModMobEffects.DAMNED_DEMOMANS.get()));
    }

    private static List<ApocalypticBurstEntity> bursts(StandInServer server) {
        // Bursts are never taken out of this level, so the list grows through the test and keeps
        // earlier radii.
        return server.level().entities().stream().filter(ApocalypticBurstEntity.class::isInstance)
                .map(ApocalypticBurstEntity.class::cast).toList();
    }

    @Test
    void soulBreakerBonusSoulDamageIsZeroedOnlyWhenConfiguredAndLoaded() {
        ServerPlayer attacker = new ServerPlayer(null, new ServerLevel());
        hold(attacker, soulBreaker.get());
        DamageSource bonus = new DamageSource(new Holder.Reference<DamageType>(MagicFromTheEastCompat.SOUL_WEAPONS_BONUS, null), attacker);

        // The bonus damage is zeroed only when the config flag is set and the mod is marked
        // loaded: 7 is lost with the flag alone, 0 once both hold.
        assertEquals(7.0F, hurt(bonus));
        Config.DISABLE_SOUL_BREAKER_BONUS_SOUL_DAMAGE.set(true);
        assertEquals(7.0F, hurt(bonus));
        ModList.get().setLoaded(MagicFromTheEastCompat.MODID, null);
        assertEquals(0.0F, hurt(bonus));
        // Other damage from the same weapon, and bonus damage from another weapon, keep their amount.
        assertEquals(7.0F, hurt(new DamageSource(new Holder.Reference<DamageType>(ModDamageTypes.FIRE_DAMAGE, null), attacker)));
        hold(attacker, ModItems.FIRE.get());
        assertEquals(7.0F, hurt(bonus));
    }

    /** The health a fresh target loses to a hit of 7 from the source. */
    private static float hurt(DamageSource source) {
        // A fresh target each time means no earlier hit on it can change the health lost.
        ServerPlayer target = new ServerPlayer(null, new ServerLevel());
        target.m_6469_(source, 7.0F);
        return target.m_21233_() - target.m_21223_();
    }

    @Test
    void rosesSecretTakesTheWholeHitAndDevilTriggerAddsItsFireToAPlainOne() {
        ServerPlayer attacker = new ServerPlayer(null, new ServerLevel());
        ServerPlayer target = new ServerPlayer(null, new ServerLevel());
        target.m_7292_(new MobEffectInstance(ModMobEffects.ROSE_SECRET.get(), 100));
        // The hurt call returns true, yet health stays at 20, so the effect takes all 6.
        assertTrue(target.m_6469_(attacker.m_269291_().m_269333_(attacker), 6.0F));
        assertEquals(20.0F, target.m_21223_());

        ServerPlayer other = new ServerPlayer(null, new ServerLevel());
        attacker.m_7292_(new MobEffectInstance(ModMobEffects.DEVIL_TRIGGER.get(), 200, 0));
        assertTrue(other.m_6469_(attacker.m_269291_().m_269333_(attacker), 10.0F));
        // The hit of 10, then the Devil Trigger spell damage of 10 x 0.1; the target burns for 50 ticks.
        assertEquals(9.0F, other.m_21223_(), 1.0E-4F);
        assertEquals(50, other.m_20094_());
    }

    @Test
    void theFullBattlemageSetClearsWitherAndAtSixHealthKeepsHungerThreeUp() {
        ServerPlayer player = new ServerPlayer(null, new ServerLevel());
        // Inventory slots 39 down to 36 receive helmet, chestplate, leggings and boots in that
        // order.
        int[] slots = {39, 38, 37, 36};
        List<RegistryObject<Item>> set = List.of(ModCompatItems.DARK_METAL_BATTLEMAGE_HELMET, ModCompatItems.DARK_METAL_BATTLEMAGE_CHESTPLATE,
                ModCompatItems.DARK_METAL_BATTLEMAGE_LEGGINGS, ModCompatItems.DARK_METAL_BATTLEMAGE_BOOTS);
        // Only three pieces are worn at first, so wither survives the tick even at 6 health.
        for (int i = 0; i < 3; i++) {
            player.m_150109_().m_6836_(slots[i], new ItemStack(set.get(i).get()));
        }
        player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 200));
        player.m_21153_(6.0F);
        player.m_8119_();
        assertTrue(player.m_21023_(MobEffects.f_19615_));

        // The fourth piece completes the set; at full health the tick clears wither and gives no
        // hunger.
        player.m_150109_().m_6836_(slots[3], new ItemStack(set.get(3).get()));
        player.m_21153_(20.0F);
        player.m_8119_();
        assertFalse(player.m_21023_(MobEffects.f_19615_));
        assertNull(player.m_21124_(MobEffects.f_19612_));

        // At 6 health a weaker Hunger is replaced by Hunger III for 100 ticks (at the start of the tick, which then
        // counts the new effect down once).
        player.m_21153_(6.0F);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 400, 0));
        player.m_8119_();
        MobEffectInstance hunger = player.m_21124_(MobEffects.f_19612_);
        // Amplifier 2 is Hunger III, and 99 is the 100 ticks less the one counted down in the same
        // tick.
        assertEquals(2, hunger.m_19564_());
        assertEquals(99, hunger.m_19557_());
    }

    @Test
    void castingAboveTheUnlockedLevelIsCancelled() {
        ServerPlayer player = new ServerPlayer(null, new ServerLevel());
        AbstractSpell fireball = SpellRegistry.FIREBALL_SPELL.get();
        // With the lock system off every level is allowed.
        assertTrue(cast(fireball, 3, player));
        // The lock system stays on after this point; level 1 is refused until an unlocked level is
        // set, and with level 2 unlocked, level 3 is still refused.
        Config.ENABLE_SPELL_LOCK_SYSTEM.set(true);
        assertFalse(cast(fireball, 1, player));
        PlayerSpellMastery.of(player).setUnlockedLevel(player, fireball.getSpellId(), 2);
        assertTrue(cast(fireball, 2, player));
        assertFalse(cast(fireball, 3, player));
    }

    /** The player casts the spell from a spell book, as Iron's Spells starts a cast; answers whether it began. */
    private static boolean cast(AbstractSpell spell, int spellLevel, ServerPlayer player) {
        return spell.attemptInitiateCast(ItemStack.f_41583_, spellLevel, player.m_9236_(), player, CastSource.SPELLBOOK, true, "mainhand");
    }

    @Test
    void aGuardianLinkRedirectsHitsToThePartnerUntilItIsOutOfRange() {
        StandInServer server = new StandInServer();
        ServerPlayer owner = at(server, 0);
        ServerPlayer ward = at(server, 2);
        ServerPlayer guardian = at(server, 4);
        // Both links at level 1 go to the same guardian, the first from the owner itself and the
        // second from the ward.
        ConnectionEventHandler.createLink(server.level(), owner, owner, guardian, 1, 200, ConnectionKind.GUARDIAN);
        ConnectionEventHandler.createLink(server.level(), owner, ward, guardian, 1, 200, ConnectionKind.GUARDIAN);
        // Relinking the guardian released the owner.
        assertNull(ConnectionDataHelper.getLinkData(owner).getLink(ConnectionKind.GUARDIAN));

        // The hit of 5 on the ward is redirected: the call returns false, the ward stays at 20 and
        // the guardian drops from 20 to 15.
        assertFalse(ward.m_6469_(new DamageSource(null, null), 5.0F));
        assertEquals(20.0F, ward.m_21223_());
        assertEquals(15.0F, guardian.m_21223_());

        // Beyond 24 blocks at level 1 the link breaks on the next hit, which lands on the ward.
        guardian.m_6034_(30, 64, 0);
        // At 30 blocks the hit returns true and falls on the ward, 20 down to 15; the guardian
        // stays at 15, and both sides lose the link.
        assertTrue(ward.m_6469_(new DamageSource(null, null), 5.0F));
        assertEquals(15.0F, ward.m_21223_());
        assertEquals(15.0F, guardian.m_21223_());
        assertNull(ConnectionDataHelper.getLinkData(ward).getLink(ConnectionKind.GUARDIAN));
        assertNull(ConnectionDataHelper.getLinkData(guardian).getLink(ConnectionKind.GUARDIAN));
    }

    @Test
    void aShackledPairIsPulledBackWithinItsLeash() {
        StandInServer server = new StandInServer();
        Zombie first = zombieAt(server, 0);
        Zombie second = zombieAt(server, 12);
        // The zombies start 12 blocks apart, twice the 6-block leash at level 3.
        ConnectionEventHandler.createLink(server.level(), first, first, second, 3, 200, ConnectionKind.SHACKLED);
        for (int tick = 0; tick < 20; tick++) {
            // Each pass ticks every entity in the level directly, twenty passes in all.
            server.level().entities().forEach(Entity::m_8119_);
        }
        // The leash is 6 blocks at level 3: the pull's speed carries both back inside it.
        assertTrue(first.m_20270_(second) <= 6.0F, "distance " + first.m_20270_(second));
    }

    private static Zombie zombieAt(StandInServer server, double x) {
        Zombie zombie = (Zombie) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft", "zombie")).m_20615_(server.level());
        zombie.m_6034_(x, 0, 0);
        server.level().m_7967_(zombie);
        return zombie;
    }

    private static ServerPlayer at(StandInServer server, double x) {
        ServerPlayer player = new ServerPlayer(server, server.level());
        // Players stand at y 64 along the x axis, so x alone sets the distance between them.
        player.m_6034_(x, 64, 0);
        server.level().m_7967_(player);
        return player;
    }
}
