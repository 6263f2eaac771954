// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.entity.spells.target_area.TargetedAreaEntity;
import net.minecraft.world.phys.Vec3;

public class TargetAreaCastData implements ICastData {
    private final Vec3 center;

    public TargetAreaCastData(Vec3 center, TargetedAreaEntity area) {
        this.center = center;
    }

    public Vec3 getCenter() {
        return center;
    }
}
