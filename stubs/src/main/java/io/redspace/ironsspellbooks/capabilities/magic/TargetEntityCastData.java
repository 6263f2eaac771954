// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.ICastData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class TargetEntityCastData implements ICastData {
    private final LivingEntity target;

    public TargetEntityCastData(LivingEntity target) {
        this.target = target;
    }

    public LivingEntity getTarget(ServerLevel level) {
        return target;
    }
}
