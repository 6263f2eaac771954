/*
 * Advances Red Soul Lantern progress when a player casts one of a fixed set of spirit spells, and
 * ends Red Echo duels when a player logs out or changes dimension. Every listener does nothing
 * unless LegendaryMonstersCompat reports the mod loaded. A cast is recorded only when the caster
 * is a ServerPlayer and the school id equals MagicFromTheEastCompat.spiritSchoolOrEvocation(). The
 * cast source must also not be COMMAND, and the spell id must pass isLegendarySpiritSpell.
 */
package com.lanlatro.event;

import com.lanlatro.compat.LegendaryMonstersCompat;
import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.entity.RedEchoEntity;
import com.lanlatro.item.RedSoulLanternProgressHelper;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "lanlatro")
public final class SpiritRitualProgressionHandler {
    private SpiritRitualProgressionHandler() {
    }

    @SubscribeEvent
    public static void onSpellCast(SpellOnCastEvent event) {
        if (!LegendaryMonstersCompat.isLoaded()) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The null school test comes first because getId() is called on it next, and COMMAND casts
        // are excluded so commands give no progress.
        if (event.getSchoolType() == null
                || !MagicFromTheEastCompat.spiritSchoolOrEvocation().equals(event.getSchoolType().getId())
                || event.getCastSource() == CastSource.COMMAND
                || !isLegendarySpiritSpell(event.getSpellId())) {
            return;
        }
        // The raw spell id string is parsed into a ResourceLocation, and if the parse yields null
        // nothing is recorded.
        ResourceLocation spellId = ResourceLocation.m_135820_(event.getSpellId());
        if (spellId == null) {
            return;
        }
        RedSoulLanternProgressHelper.recordSpiritSpell(player, spellId);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!LegendaryMonstersCompat.isLoaded()) {
            return;
        }
        // Only players with an active duel are touched, and each such duel is cancelled with false
        // as the second argument.
        if (event.getEntity() instanceof ServerPlayer player && RedEchoEntity.hasActiveDuelFor(player)) {
            RedEchoEntity.cancelDuel(player, false);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!LegendaryMonstersCompat.isLoaded()) {
            return;
        }
        if (event.getEntity() instanceof ServerPlayer player && RedEchoEntity.hasActiveDuelFor(player)) {
            RedEchoEntity.cancelDuel(player, false);
        }
    }

    /**
     * Ten spells count here, and the event's id string must equal a spell's getSpellId() exactly.
     */
    private static boolean isLegendarySpiritSpell(String spellId) {
        return matches(ModSpells.SPIRIT_EMPOWERMENT, spellId)
                || matches(ModSpells.PROCESSION_OF_SOULS, spellId)
                || matches(ModSpells.GRAVE_SIGIL, spellId)
                || matches(ModSpells.SOUL_BASTION, spellId)
                || matches(ModSpells.SOUL_LATCH, spellId)
                || matches(ModSpells.SPIRAL_OF_RUIN, spellId)
                || matches(ModSpells.SOULFALL_JUDGMENT, spellId)
                || matches(ModSpells.SOUL_REPRISAL, spellId)
                || matches(ModSpells.SPECTRAL_RONDO, spellId)
                || matches(ModSpells.WINGED_RUIN, spellId);
    }

    /**
     * A null RegistryObject counts as no match instead of throwing, so an unset entry is simply
     * skipped.
     */
    private static boolean matches(RegistryObject<? extends AbstractSpell> spell, String spellId) {
        return spell != null && spell.get().getSpellId().equals(spellId);
    }
}
