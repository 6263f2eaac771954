// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;

public class SpellHealEvent extends LivingEvent {
    public SpellHealEvent(LivingEntity caster, LivingEntity target, float healAmount, SchoolType schoolType) {
        super(caster);
    }
}
