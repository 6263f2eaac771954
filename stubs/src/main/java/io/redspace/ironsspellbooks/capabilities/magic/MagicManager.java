// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;

public class MagicManager {
    /** Ticks between the pulses of a continuous cast. */
    private static final int CONTINUOUS_CAST_INTERVAL = 10;

    public static void spawnParticles(Level level, ParticleOptions particle, double x, double y, double z, int count,
                                      double deltaX, double deltaY, double deltaZ, double speed, boolean force) {
    }

    /**
     * A server player's tick runs its open recasts down ({@link PlayerRecasts#tick}), then its cast in progress: the
     * spell's cast tick, a continuous spell's pulse every 10 ticks, and at the end of the cast time a long spell goes off
     * and the cast completes.
     */
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.m_9236_().f_46443_) {
            return;
        }
        MagicData magicData = MagicData.getPlayerMagicData(player);
        magicData.getPlayerRecasts().tick(player);
        SpellData casting = magicData.getCastingSpell();
        if (casting == null) {
            return;
        }
        AbstractSpell spell = casting.getSpell();
        int spellLevel = casting.getLevel();
        Level level = player.m_9236_();
        magicData.handleCastDuration();
        spell.onServerCastTick(level, spellLevel, player, magicData);
        if (magicData.getCastingSpell() != casting) {
            // The cast tick cancelled the cast.
            return;
        }
        int remaining = magicData.getCastDurationRemaining();
        int elapsed = magicData.getCastDuration() - remaining;
        if (spell.getCastType() == CastType.CONTINUOUS && remaining > 0 && elapsed % CONTINUOUS_CAST_INTERVAL == 0) {
            spell.onCast(level, spellLevel, player, magicData.getCastSource(), magicData);
        }
        if (remaining <= 0) {
            if (spell.getCastType() == CastType.LONG) {
                spell.castSpell(level, spellLevel, player, magicData.getCastSource(), true);
            }
            spell.onServerCastComplete(level, spellLevel, player, magicData, false);
            if (magicData.getCastingSpell() == casting) {
                magicData.resetCastingState();
            }
        }
    }
}
