// Stand-in for Legendary Monsters: only the members this mod calls; not the real implementation.
package net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class ThrownPhantomDaggerEntity extends Projectile {
    private int returnTick;
    private boolean red;

    public ThrownPhantomDaggerEntity(EntityType<? extends ThrownPhantomDaggerEntity> type, Level level) {
        super(type, level);
    }

    public void setNoPhysics(boolean noPhysics) {
    }

    public int getReturnTick() {
        return this.returnTick;
    }

    public void setReturnTick(int returnTick) {
        this.returnTick = returnTick;
    }

    public boolean getRed() {
        return this.red;
    }

    public void setRed(boolean red) {
        this.red = red;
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
