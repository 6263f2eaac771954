// Stand-in for Legendary Monsters: only the members this mod calls; not the real implementation.
package net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

public class SoulPillarExplosionEntity extends Entity {
    /** The pillar's size: a column of soul fire rising from the ground it stands on. */
    private static final EntityType<SoulPillarExplosionEntity> TYPE =
            EntityType.Builder.<SoulPillarExplosionEntity>m_20704_(null, MobCategory.MISC).m_20699_(1.5F, 3.0F).m_20712_("soul_pillar_explosion");

    private final LivingEntity caster;
    private final int warmupDelay;
    private final int lifeTicks;
    private final float damage;

    public SoulPillarExplosionEntity(Level level, double x, double y, double z, float yRot, int warmupDelay, LivingEntity caster, int lifeTicks, float damage, boolean red) {
        super(TYPE, level);
        this.m_6034_(x, y, z);
        this.m_146922_(yRot);
        this.caster = caster;
        this.warmupDelay = warmupDelay;
        this.lifeTicks = lifeTicks;
        this.damage = damage;
    }

    public LivingEntity getCaster() {
        return this.caster;
    }

    /**
     * On the server: when the warm-up delay is over the pillar erupts once, hurting the living entities in its box
     * other than its caster with its damage (dealt by the caster); it goes when its life after the eruption is over.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            return;
        }
        int eruption = Math.max(warmupDelay, 0) + 1;
        if (f_19797_ == eruption) {
            for (LivingEntity target : m_9236_().m_45976_(LivingEntity.class, m_20191_())) {
                if (target != caster && target.m_6084_()) {
                    target.m_6469_(caster != null ? m_269291_().m_269333_(caster) : m_269291_().m_269425_(), damage);
                }
            }
        }
        if (f_19797_ >= eruption + lifeTicks) {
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
