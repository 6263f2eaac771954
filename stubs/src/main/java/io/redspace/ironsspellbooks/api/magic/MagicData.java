// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerRecasts;
import io.redspace.ironsspellbooks.entity.mobs.abstract_spell_casting_mob.AbstractSpellCastingMob;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;

public class MagicData {
    /**
     * Every non-mob entity, player or not, gets its data from this weak map instead of from the
     * library's player capability, so nothing here is saved or synced to clients.
     */
    private static final Map<LivingEntity, MagicData> DATA = new WeakHashMap<>();
    private final PlayerRecasts playerRecasts = new PlayerRecasts();
    private float mana;
    private ICastData additionalCastData;
    private SpellData castingSpell;
    private CastSource castSource;
    private String castingEquipmentSlot = "";
    private int castDuration;
    private int castDurationRemaining;

    public static MagicData getPlayerMagicData(LivingEntity entity) {
        if (entity instanceof AbstractSpellCastingMob mob) {
            return mob.getMagicData();
        }
        synchronized (DATA) {
            return DATA.computeIfAbsent(entity, key -> new MagicData());
        }
    }

    public void setMana(float mana) {
        this.mana = mana;
    }

    public PlayerRecasts getPlayerRecasts() {
        return playerRecasts;
    }

    public ICastData getAdditionalCastData() {
        return additionalCastData;
    }

    public void setAdditionalCastData(ICastData additionalCastData) {
        this.additionalCastData = additionalCastData;
    }

    /** Starts a cast of the spell at the level that takes the given ticks. */
    public void initiateCast(AbstractSpell spell, int spellLevel, int castDuration, CastSource castSource, String castingEquipmentSlot) {
        this.castingSpell = new SpellData(spell, spellLevel);
        this.castSource = castSource;
        this.castingEquipmentSlot = castingEquipmentSlot == null ? "" : castingEquipmentSlot;
        this.castDuration = castDuration;
        this.castDurationRemaining = castDuration;
    }

    /** One tick of the cast in progress. */
    public void handleCastDuration() {
        castDurationRemaining--;
    }

    /** Ends the cast in progress and drops its cast data. */
    public void resetCastingState() {
        this.additionalCastData = null;
        this.castingSpell = null;
        this.castSource = null;
        this.castingEquipmentSlot = "";
        this.castDuration = 0;
        this.castDurationRemaining = 0;
    }

    public boolean isCasting() {
        return castingSpell != null;
    }

    public SpellData getCastingSpell() {
        return castingSpell;
    }

    public String getCastingSpellId() {
        return castingSpell == null ? "" : castingSpell.getSpell().getSpellId();
    }

    public CastSource getCastSource() {
        return castSource;
    }

    public String getCastingEquipmentSlot() {
        return castingEquipmentSlot;
    }

    public int getCastDuration() {
        return castDuration;
    }

    public int getCastDurationRemaining() {
        return castDurationRemaining;
    }
}
