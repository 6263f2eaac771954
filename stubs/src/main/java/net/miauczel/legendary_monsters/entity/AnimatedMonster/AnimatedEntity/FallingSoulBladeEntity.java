// Stand-in for Legendary Monsters: only the members this mod calls; not the real implementation.
package net.miauczel.legendary_monsters.entity.AnimatedMonster.AnimatedEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

public class FallingSoulBladeEntity extends Entity {
    /** The blade's size: a blade standing upright where it falls. */
    private static final EntityType<FallingSoulBladeEntity> TYPE =
            EntityType.Builder.<FallingSoulBladeEntity>m_20704_(null, MobCategory.MISC).m_20699_(0.5F, 1.5F).m_20712_("falling_soul_blade");
    /** Ticks the blade's fall-and-strike animation runs; the blade goes when it is over. */
    private static final int ANIMATION_LENGTH = 25;

    protected int AnimationTicks;
    private int warmupDelay;
    private final LivingEntity caster;
    private final float damage;

    public FallingSoulBladeEntity(Level level, double x, double y, double z, float yRot, int warmupDelay, LivingEntity caster, float damage, boolean red) {
        super(TYPE, level);
        this.m_6034_(x, y, z);
        this.m_146922_(yRot);
        this.warmupDelay = warmupDelay;
        this.caster = caster;
        this.damage = damage;
    }

    public LivingEntity getCaster() {
        return this.caster;
    }

    public float getDamage() {
        return this.damage;
    }

    /** Waits out its warm-up delay (none when it is not positive), then counts the animation's ticks and ends with it. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (warmupDelay > 0) {
            warmupDelay--;
            return;
        }
        AnimationTicks++;
        if (!m_9236_().f_46443_ && AnimationTicks >= ANIMATION_LENGTH) {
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
