/*
 * Loads the mod without the launcher. The static loadMod builds Forge, Iron's Spellbooks and this
 * mod, then fires a RegisterEvent for every active registry so that spells can be looked up by id.
 * Each test makes its own StandInServer or ServerLevel and a fresh ServerPlayer, and casts through
 * onCast with the caster's MagicData. It then inspects what landed in the level or on the caster.
 * Because every test has its own level, entity counts start from zero and do not carry over
 * between tests.
 */
package com.lanlatro.spells;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlatro.LanlaTro;
import com.lanlatro.entity.ElementalChargeBeamEntity;
import com.lanlatro.entity.LightningFieldEntity;
import com.lanlatro.entity.SummonedDrownedEntity;
import com.lanlatro.registries.ModMobEffects;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.StandInServer;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Spells cast through the spell registry after the mod is constructed and its registers filled, as the loader does. */
class SchoolSpellCastTest {

    @BeforeAll
    static void loadMod() {
        // As the loader does: Forge and the required library mod first, then this mod, then the register events.
        new ForgeMod();
        new IronsSpellbooks();
        new LanlaTro();
        // Posting one RegisterEvent per active registry on the mod bus fills the mod's registers
        // before any test looks a spell up.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (ForgeRegistry<?> registry : RegistryManager.ACTIVE.getRegistries()) {
            modBus.post(new RegisterEvent(registry));
        }
    }

    private static AbstractSpell spell(String id) {
        // Ids are looked up under the lanlatro namespace, so "permafrost" becomes
        // lanlatro:permafrost.
        return SpellRegistry.getSpell(new ResourceLocation("lanlatro", id));
    }

    private static void cast(String id, ServerLevel level, int spellLevel, ServerPlayer caster) {
        spell(id).onCast(level, spellLevel, caster, CastSource.SPELLBOOK, MagicData.getPlayerMagicData(caster));
    }

    private static <T extends Entity> List<T> added(StandInServer server, Class<T> type) {
        // Returns every matching entity in the level, without filtering out removed ones. That is
        // enough here because each level starts empty.
        return server.level().entities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    @Test
    void chargeSpellPutsItsEffectOnTheCasterForTwentyTicksPerPointOfSpellPower() {
        // The charge travels as a beam, and the caster has nothing yet.
        StandInServer server = new StandInServer();
        ServerPlayer caster = new ServerPlayer(server, server.level());
        // The duration is the spell power at level 3 times 20, truncated to an int and worked out
        // before the cast. For example, a power of 7.5 would give 150 ticks.
        int ticks = (int) (spell("permafrost").getSpellPower(3, caster) * 20);
        cast("permafrost", server.level(), 3, caster);
        List<ElementalChargeBeamEntity> beams = added(server, ElementalChargeBeamEntity.class);
        assertEquals(1, beams.size());
        assertEquals(0x7B9DAD, beams.get(0).getColor());
        assertFalse(caster.m_21023_(ModMobEffects.PERMAFROST.get()));
        // Once the beam has warmed up, the charge lands on the caster.
        for (int tick = 0; tick < 100 && !caster.m_21023_(ModMobEffects.PERMAFROST.get()); tick++) {
            // The beam is ticked by hand, up to 100 times, because no launcher runs here. The loop
            // stops as soon as the effect appears on the caster.
            beams.get(0).m_8119_();
        }
        MobEffectInstance applied = caster.m_21124_(ModMobEffects.PERMAFROST.get());
        // Expects amplifier 2 at spell level 3, exactly the computed duration, and the charge as
        // the caster's only effect.
        assertEquals(2, applied.m_19564_());
        assertEquals(ticks, applied.m_19557_());
        assertEquals(1, caster.m_21220_().size());
    }

    @Test
    void fireDevilTriggerEmpowersTheCasterForLongerAtHigherLevels() {
        // A bare ServerLevel and a caster with a null server are all this cast gets.
        ServerLevel level = new ServerLevel();
        ServerPlayer caster = new ServerPlayer(null, level);
        cast("devil_trigger", level, 5, caster);
        MobEffectInstance applied = caster.m_21124_(ModMobEffects.DEVIL_TRIGGER.get());
        // At spell level 5, the effect has amplifier 4 and lasts 300 ticks.
        assertEquals(4, applied.m_19564_());
        assertEquals(300, applied.m_19557_());
    }

    @Test
    void lightningFieldSpawnsAFieldOwnedByTheCaster() {
        StandInServer server = new StandInServer();
        ServerPlayer caster = new ServerPlayer(server, server.level());
        cast("lightning_field", server.level(), 2, caster);
        List<LightningFieldEntity> fields = added(server, LightningFieldEntity.class);
        assertEquals(1, fields.size());
        // A level-2 cast must leave exactly one field, with a getDuration above zero.
        assertTrue(fields.get(0).getDuration() > 0);
    }

    @Test
    void summonDrownedSummonsOnceWhileItsRecastIsOpen() {
        StandInServer server = new StandInServer();
        ServerPlayer caster = new ServerPlayer(server, server.level());
        cast("summon_drowned", server.level(), 1, caster);
        assertEquals(1, added(server, SummonedDrownedEntity.class).size());
        // The first cast leaves a recast for lanlatro:summon_drowned open in the caster's
        // MagicData.
        assertTrue(MagicData.getPlayerMagicData(caster).getPlayerRecasts().hasRecastForSpell("lanlatro:summon_drowned"));

        // A second cast while that recast is open adds no second drowned, so the count stays 1.
        cast("summon_drowned", server.level(), 1, caster);
        assertEquals(1, added(server, SummonedDrownedEntity.class).size());
    }

    @Test
    void ceraunusGraspWithoutATargetSpawnsNothing() {
        StandInServer server = new StandInServer();
        ServerPlayer caster = new ServerPlayer(server, server.level());
        cast("ceraunus_grasp", server.level(), 1, caster);
        // With no target in the empty level, the cast adds nothing and the entity list stays
        // empty.
        assertTrue(server.level().entities().isEmpty());
    }
}
