// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.entity.mobs.goals;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.entity.mobs.abstract_spell_casting_mob.AbstractSpellCastingMob;
import java.util.List;
import net.minecraft.world.entity.ai.goal.Goal;

public class WizardAttackGoal extends Goal {
    public WizardAttackGoal(AbstractSpellCastingMob mob, double speedModifier, int minAttackInterval, int maxAttackInterval) {
    }

    public WizardAttackGoal setSpells(List<AbstractSpell> attackSpells, List<AbstractSpell> defenseSpells, List<AbstractSpell> movementSpells, List<AbstractSpell> supportSpells) {
        return this;
    }

    public WizardAttackGoal setSpellQuality(float minSpellQuality, float maxSpellQuality) {
        return this;
    }

    public WizardAttackGoal setAllowFleeing(boolean allowFleeing) {
        return this;
    }

    public WizardAttackGoal setIsFlying() {
        return this;
    }

    @Override
    public boolean m_8036_() {
        // Always false in this stub, so no mob runs it; the real goal starts once its mob has a
        // target.
        return false;
    }
}
