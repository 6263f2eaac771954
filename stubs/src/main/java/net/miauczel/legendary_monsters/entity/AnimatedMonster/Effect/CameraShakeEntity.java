// Stand-in for Legendary Monsters: only the members this mod calls; not the real implementation.
package net.miauczel.legendary_monsters.entity.AnimatedMonster.Effect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A bare entity whose static cameraShake has an empty body, so calls to it shake nothing.
 */
public class CameraShakeEntity extends Entity {
    public CameraShakeEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public static void cameraShake(Level level, Vec3 position, float radius, float magnitude, int duration, int fadeDuration) {
    }

    protected void m_8097_() {
    }

    protected void m_7378_(CompoundTag compound) {
    }

    protected void m_7380_(CompoundTag compound) {
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }
}
