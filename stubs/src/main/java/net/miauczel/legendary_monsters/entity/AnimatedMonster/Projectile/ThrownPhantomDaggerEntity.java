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

    /** Whether the dagger passes through blocks. */
    public void setNoPhysics(boolean noPhysics) {
        this.f_19794_ = noPhysics;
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

    /** Ticks taken off the dagger's life of 100 ticks past its return tick; none for a plain dagger. */
    public int getLessLifeTicks() {
        return 0;
    }

    /**
     * Flies on by its motion (falling unless it has no gravity), handing what it meets on the way to the hit hooks,
     * and goes when its life (100 ticks past its return tick, less {@link #getLessLifeTicks()}) is over.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        fly(true, 1.0D, 0.05D);
        if (!m_9236_().f_46443_ && !m_213877_() && f_19797_ >= 100 + returnTick - getLessLifeTicks()) {
            m_146870_();
        }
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
