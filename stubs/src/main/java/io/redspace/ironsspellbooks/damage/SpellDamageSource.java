// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.damage;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;

public class SpellDamageSource extends DamageSource {
    private final AbstractSpell spell;
    private float lifestealPercent;
    private int iFrames;

    public SpellDamageSource(Entity directEntity, Entity causingEntity, AbstractSpell spell) {
        // The damage type is null in this stub; the real source takes its type from the spell's
        // school.
        super((Holder<DamageType>) null, directEntity, causingEntity);
        this.spell = spell;
    }

    public SpellDamageSource setLifestealPercent(float lifestealPercent) {
        this.lifestealPercent = lifestealPercent;
        return this;
    }

    public SpellDamageSource setIFrames(int iFrames) {
        this.iFrames = iFrames;
        return this;
    }
}
