// Stand-in for Cataclysm: only the members this mod calls; not the real implementation.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.init.ModEntities;
import java.util.HashSet;
import java.util.Set;
import com.github.L_Ender.cataclysm.entity.StrikeTargets;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class Axe_Blade_Entity extends Projectile {
    /** How many ticks the blade flies before it goes. */
    private static final int LIFETIME = 20;
    private final float damage;
    private final Set<Entity> struck = new HashSet<>();

    /** A blade of the shooter's, at the shooter, with the motion and damage given, facing the yaw (degrees). */
    public Axe_Blade_Entity(LivingEntity shooter, double xMotion, double yMotion, double zMotion, Level level, float damage, float yRot) {
        super(ModEntities.AXE_BLADE.get(), level);
        this.m_5602_(shooter);
        this.m_6034_(shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_());
        this.m_20334_(xMotion, yMotion, zMotion);
        this.m_146922_(yRot);
        this.damage = damage;
    }

    /**
     * Cuts each living entity its box sweeps through on this tick's move once (never its shooter or the shooter's
     * allies), flies on by its motion with no drag or gravity, and goes at the end of its life.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_) {
            Entity owner = m_19749_();
            for (LivingEntity target : StrikeTargets.in(m_9236_(), m_20191_().m_82369_(m_20184_()), owner)) {
                if (struck.add(target)) {
                    target.m_6469_(owner instanceof LivingEntity living ? m_269291_().m_269333_(living) : m_269291_().m_269425_(), damage);
                }
            }
        }
        fly(false, 1.0D, 0.0D);
        if (f_19797_ >= LIFETIME) {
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
