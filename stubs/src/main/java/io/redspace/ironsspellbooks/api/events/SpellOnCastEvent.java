// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Unlike the library's event, this one carries no spell level or mana cost for listeners to read
 * or change.
 */
public class SpellOnCastEvent extends PlayerEvent {
    private final String spellId;
    private final SchoolType schoolType;
    private final CastSource castSource;

    public SpellOnCastEvent(Player player, String spellId, SchoolType schoolType, CastSource castSource) {
        super(player);
        this.spellId = spellId;
        this.schoolType = schoolType;
        this.castSource = castSource;
    }

    public String getSpellId() {
        return spellId;
    }

    public SchoolType getSchoolType() {
        return schoolType;
    }

    public CastSource getCastSource() {
        return castSource;
    }
}
