// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.events;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;

public class SpellSummonEvent<T extends Entity> extends LivingEvent {
    private final T creature;

    public SpellSummonEvent(LivingEntity caster, T creature, ResourceLocation spellId, int spellLevel) {
        super(caster);
        this.creature = creature;
    }

    public T getCreature() {
        return creature;
    }
}
