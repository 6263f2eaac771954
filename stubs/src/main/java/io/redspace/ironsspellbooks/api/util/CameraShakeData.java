// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.util;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class CameraShakeData {
    public CameraShakeData(Level level, int duration, Vec3 origin, float radius) {
    }
}
