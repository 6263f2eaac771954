// Stand-in for Legendary Monsters: only the members this mod calls; not the real implementation.
package net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SoulPillarExplosionEntity extends Entity {
    private final LivingEntity caster;

    public SoulPillarExplosionEntity(Level level, double x, double y, double z, float yRot, int warmupDelay, LivingEntity caster, int lifeTicks, float damage, boolean red) {
        super((EntityType<?>) null, level);
        this.m_6034_(x, y, z);
        this.caster = caster;
    }

    public LivingEntity getCaster() {
        return this.caster;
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
