package com.lanlatro.spells;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanlatro.LanlaTro;
import com.lanlatro.entity.DesertWrathControllerEntity;
import com.lanlatro.entity.SoulReprisalDaggerEntity;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.StandInServer;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;

import org.junit.jupiter.api.Test;

/** The spirit and symmetry schools exist only beside their mods; with those loaded, a spell of each is cast. */
class CompatSchoolSpellCastTest {

    @Test
    void spiritRingsSixDaggersAndSymmetrySpawnsItsController() {
        // Marked loaded before LanlaTro is built, so the compat spells are registered when the
        // register events are posted below.
        ModList.get().setLoaded("legendary_monsters", null);
        ModList.get().setLoaded("iss_magicfromtheeast", null);
        // Same bootstrap as ModStart.start, but without its once-per-JVM flag.
        new ForgeMod();
        new IronsSpellbooks();
        new LanlaTro();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (ForgeRegistry<?> registry : RegistryManager.ACTIVE.getRegistries()) {
            modBus.post(new RegisterEvent(registry));
        }

        StandInServer server = new StandInServer();
        ServerPlayer caster = new ServerPlayer(server, server.level());
        // Both spells are cast at level 2 through onCast, skipping pre-cast checks and cast
        // ticking.
        for (String id : new String[] {"soul_reprisal", "desert_wrath"}) {
            SpellRegistry.getSpell(new ResourceLocation("lanlatro", id))
                    .onCast(server.level(), 2, caster, CastSource.SPELLBOOK, MagicData.getPlayerMagicData(caster));
        }
        // Seven entities: six daggers and one controller, so nothing else is in the level.
        assertEquals(7, server.level().entities().size());
        assertEquals(6, server.level().entities().stream().filter(SoulReprisalDaggerEntity.class::isInstance).count());
        // The daggers stand 1.1 blocks out from the caster, one block up.
        server.level().entities().stream().filter(SoulReprisalDaggerEntity.class::isInstance)
                .forEach(dagger -> assertEquals(1.1D, Math.hypot(dagger.m_20185_(), dagger.m_20189_()), 1.0E-9));
        assertEquals(1, server.level().entities().stream().filter(DesertWrathControllerEntity.class::isInstance).count());
    }
}
