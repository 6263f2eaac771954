// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ICastDataSerializable;

/**
 * An open recast window of a spell: the casts it has left (the cast that opens it included), the ticks it has left and
 * the cast data its spell gets when it ends. {@link PlayerRecasts} runs both counts down.
 */
public class RecastInstance {
    final String spellId;
    final ICastDataSerializable castData;
    private int remainingRecasts;
    int ticksToLive;

    public RecastInstance(String spellId, int spellLevel, int remainingRecasts, int ticksToLive, CastSource castSource, ICastDataSerializable castData) {
        this.spellId = spellId;
        this.remainingRecasts = remainingRecasts;
        this.ticksToLive = ticksToLive;
        this.castData = castData;
    }

    public int getRemainingRecasts() {
        return remainingRecasts;
    }

    /** One cast used; answers the casts left. */
    int useRecast() {
        return --remainingRecasts;
    }
}
