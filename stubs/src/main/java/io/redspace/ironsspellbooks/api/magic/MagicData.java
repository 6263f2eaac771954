// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerRecasts;
import io.redspace.ironsspellbooks.entity.mobs.abstract_spell_casting_mob.AbstractSpellCastingMob;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;

public class MagicData {
    private static final Map<LivingEntity, MagicData> DATA = new WeakHashMap<>();
    private final PlayerRecasts playerRecasts = new PlayerRecasts();
    private float mana;
    private ICastData additionalCastData;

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

    public void resetCastingState() {
        this.additionalCastData = null;
    }

    public boolean isCasting() {
        return false;
    }

    public SpellData getCastingSpell() {
        return null;
    }

    public String getCastingSpellId() {
        return "";
    }

    public String getCastingEquipmentSlot() {
        return "";
    }

    public int getCastDuration() {
        return 0;
    }

    public int getCastDurationRemaining() {
        return 0;
    }
}
