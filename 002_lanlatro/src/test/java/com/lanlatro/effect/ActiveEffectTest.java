/*
 * Runs the mod's effects on players through real ticks and checks the attributes, health and
 * neighbours they change. Setup builds Forge, Iron's Spells and the mod in loader order, then
 * posts RegisterEvent for every active registry on the mod loading context's bus, so the effects
 * and attributes used below exist. tick advances one entity, tickAll advances every entity of a
 * level once per tick, and aquaResist reads the mod's aqua magic resist. Each test applies an
 * effect with m_7292_ and steps time until it runs out.
 */
package com.lanlatro.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.registries.ModAttributes;
import com.lanlatro.registries.ModMobEffects;

import io.redspace.ironsspellbooks.IronsSpellbooks;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.StandInServer;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Effects given through LivingEntity.m_7292_ and run by the entity's own ticks until they expire. */
class ActiveEffectTest {

    @BeforeAll
    static void loadMod() {
        // As the loader does: Forge and the required library mod first, then this mod, then the register events.
        new ForgeMod();
        new IronsSpellbooks();
        new LanlaTro();
        // The bus from the mod loading context; each active registry's RegisterEvent is posted on
        // it after all three constructors have run.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (ForgeRegistry<?> registry : RegistryManager.ACTIVE.getRegistries()) {
            modBus.post(new RegisterEvent(registry));
        }
    }

    /**
     * Advances only this entity, one m_8119_ per tick, so its effects count down while nothing
     * else moves.
     */
    private static void tick(LivingEntity entity, int ticks) {
        for (int i = 0; i < ticks; i++) {
            entity.m_8119_();
        }
    }

    /**
     * Each tick calls m_8119_ once on every entity of the level, so an area effect and the
     * entities it reaches progress together.
     */
    private static void tickAll(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            for (Entity entity : level.m_8583_()) {
                entity.m_8119_();
            }
        }
    }

    private static double aquaResist(LivingEntity entity) {
        return entity.m_21133_(ModAttributes.AQUA_MAGIC_RESIST.get());
    }

    @Test
    void custodiaCaeliAddsAFixedHealthBonusAndScaledArmorUntilItEnds() {
        ServerPlayer player = new ServerPlayer(null, new ServerLevel());
        player.m_7292_(new MobEffectInstance(ModMobEffects.CUSTODIA_CAELI_BLESSING.get(), 3, 2));
        // Max health takes +20% whatever the amplifier; armor and toughness scale with it.
        assertEquals(24.0, player.m_21133_(Attributes.f_22276_), 1.0E-9);
        // Armor 3.0 and toughness 1.5 at amplifier 2 fit 1.0 and 0.5 per effect level over its
        // three levels.
        assertEquals(3.0, player.m_21133_(Attributes.f_22284_), 1.0E-9);
        assertEquals(1.5, player.m_21133_(Attributes.f_22285_), 1.0E-9);

        // Three ticks use up the duration of 3; the effect is gone and max health and armor are
        // back to 20 and 0.
        tick(player, 3);
        assertFalse(player.m_21023_(ModMobEffects.CUSTODIA_CAELI_BLESSING.get()));
        assertEquals(20.0, player.m_21133_(Attributes.f_22276_), 1.0E-9);
        assertEquals(0.0, player.m_21133_(Attributes.f_22284_), 1.0E-9);
    }

    @Test
    void burningHurtsEveryFortiethTickBySeverityButSparesFireResistance() {
        ServerLevel level = new ServerLevel();
        ServerPlayer burning = new ServerPlayer(null, level);
        ServerPlayer resistant = new ServerPlayer(null, level);
        resistant.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 600));
        for (ServerPlayer player : new ServerPlayer[] {burning, resistant}) {
            // Both players get burning at amplifier 1 for 100 ticks; resistant also has the
            // 600-tick MobEffects.f_19607_, which outlasts the burn.
            player.m_7292_(new MobEffectInstance(ModMobEffects.BURNING.get(), 100, 1));
        }
        // While burning at this amplifier, the aqua resist reads 1.1 rather than 1.0.
        assertEquals(1.1, aquaResist(burning), 1.0E-9);

        tick(burning, 39);
        assertEquals(20.0F, burning.m_21223_());
        // The 40th tick is the first hit, 3 health at amplifier 1; the 80th tick takes 3 more, and
        // the 100th ends the effect with no further hit.
        tick(burning, 1);
        assertEquals(17.0F, burning.m_21223_());
        tick(burning, 60);
        assertEquals(14.0F, burning.m_21223_());
        assertFalse(burning.m_21023_(ModMobEffects.BURNING.get()));
        // Once the effect ends, the aqua resist bonus goes with it.
        assertEquals(1.0, aquaResist(burning), 1.0E-9);

        // resistant goes the full 100 ticks with no health lost.
        tick(resistant, 100);
        assertEquals(20.0F, resistant.m_21223_());
    }

    @Test
    void lightningFieldShocksAndStunsOthersInsideItsSphereEveryTenTicks() {
        StandInServer server = new StandInServer();
        ServerLevel level = server.level();
        ServerPlayer holder = new ServerPlayer(server, level);
        ServerPlayer near = new ServerPlayer(server, level);
        ServerPlayer corner = new ServerPlayer(server, level);
        // near stands 3 blocks away on x, inside the field.
        near.m_6034_(3, 0, 0);
        // Inside the search box but 7.07 blocks away: outside the sphere.
        corner.m_6034_(5, 0, 5);
        for (ServerPlayer player : new ServerPlayer[] {holder, near, corner}) {
            level.m_7967_(player);
        }

        // The field lasts 20 ticks at amplifier 1, on holder only.
        holder.m_7292_(new MobEffectInstance(ModMobEffects.LIGHTNING_FIELD.get(), 20, 1));
        // Each server tick ticks everyone (the shocked one's invulnerability runs down to 10 by the next shock).
        tickAll(level, 1);
        assertEquals(16.0F, near.m_21223_());
        assertTrue(near.m_21023_(ModMobEffects.LIGHTNING_STUN.get()));
        // Ticks 2 to 10 bring no new damage; the 11th brings 4 more, so shocks come every ten
        // ticks.
        tickAll(level, 9);
        assertEquals(16.0F, near.m_21223_());
        tickAll(level, 10);
        assertEquals(12.0F, near.m_21223_());

        // The holder is never hit by its own field, and after 20 ticks the field has expired.
        assertEquals(20.0F, holder.m_21223_());
        assertEquals(20.0F, corner.m_21223_());
        assertFalse(corner.m_21023_(ModMobEffects.LIGHTNING_STUN.get()));
        assertFalse(holder.m_21023_(ModMobEffects.LIGHTNING_FIELD.get()));
    }
}
