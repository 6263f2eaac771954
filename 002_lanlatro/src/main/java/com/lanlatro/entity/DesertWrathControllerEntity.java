/*
 * Spawns a set of Cursed_Sandstorm_Entity projectiles and keeps them circling their owner at a
 * fixed distance, running its own hit checks in place of their motion. All work happens on the
 * server in m_8119_. Storms are created when f_19797_ is 1 and repositioned on every later pass.
 * They are discarded together with the controller when the owner is null or fails m_6084_, or when
 * f_19797_ reaches duration.
 */
package com.lanlatro.entity;

import com.github.L_Ender.cataclysm.entity.projectile.Cursed_Sandstorm_Entity;
import com.lanlatro.registries.ModSpells;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class DesertWrathControllerEntity extends Entity {

    private LivingEntity owner;
    private float damage;
    private int duration;
    private int amount;
    /**
     * Holds every storm created at count 1, including ones later removed. Each storm keeps its
     * index and thus its angular slot, so survivors are not re-spaced after a hit.
     */
    private List<Cursed_Sandstorm_Entity> sandstorms = new ArrayList<>();
    private float angle = 0;

    public DesertWrathControllerEntity(EntityType<?> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
        this.f_19794_ = true;
    }

    public DesertWrathControllerEntity(EntityType<?> pEntityType, Level pLevel, LivingEntity owner, float damage, int duration, int amount) {
        this(pEntityType, pLevel);
        this.owner = owner;
        this.damage = damage;
        this.duration = duration;
        this.amount = amount;
        // Starts at the owner's position; the storms themselves are created only on the
        // controller's first server pass.
        this.m_6034_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
    }

    @Override
    protected void m_8097_() {}

    @Override
    protected void m_7378_(CompoundTag pCompound) {}

    @Override
    protected void m_7380_(CompoundTag pCompound) {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        if (owner == null || !owner.m_6084_()) {
            discardSandstorms();
            this.m_146870_();
            return;
        }

        if (this.f_19797_ >= duration) {
            discardSandstorms();
            this.m_146870_();
            return;
        }

        // Spawn storms at start
        if (this.f_19797_ == 1) {
            // Each storm is added both to the level and to sandstorms, which the orbit loop and
            // discardSandstorms rely on.
            for (int i = 0; i < amount; i++) {
                Cursed_Sandstorm_Entity storm = new Cursed_Sandstorm_Entity(this.m_9236_(), owner);
                storm.setDamage(damage);
                storm.setUp(10);

                this.m_9236_().m_7967_(storm);
                sandstorms.add(storm);
            }
        }

        // Update positions
        // Rotate
        angle += 0.1F;
        // The angle grows by 0.1 radians per pass, so a full lap around the 3-block circle takes
        // about 63 passes.
        float radius = 3.0F;

        for (int i = 0; i < sandstorms.size(); i++) {
            Cursed_Sandstorm_Entity storm = sandstorms.get(i);
            if (!storm.m_6084_()) continue;

            // Storms are spread evenly by index; with amount 4 the offsets are 0, π/2, π and 3π/2.
            float offset = (float) (2 * Math.PI * i / amount);
            float currentAngle = angle + offset;

            double x = owner.m_20185_() + Math.cos(currentAngle) * radius;
            double z = owner.m_20189_() + Math.sin(currentAngle) * radius;
            double y = owner.m_20186_(); // Follow Y

            storm.m_6034_(x, y, z);
            storm.m_20256_(net.minecraft.world.phys.Vec3.f_82478_); // Zero velocity to prevent drift
            storm.xPower = 0.0;
            storm.yPower = 0.0;
            storm.zPower = 0.0;

            // Custom Collision Logic
            if (storm.f_19797_ % 5 == 0 && !this.m_9236_().f_46443_) {
                // This runs when the storm's own counter is a multiple of 5. It searches the
                // storm's box grown by 0.5, skipping the owner and any entity for which m_7307_
                // with the owner is true. Only the first match is damaged; the storm is then
                // removed and the search stops.
                List<LivingEntity> targets = this.m_9236_().m_45976_(LivingEntity.class, storm.m_20191_().m_82400_(0.5));
                for (LivingEntity target : targets) {
                    if (target != owner && !target.m_7307_(owner)) {
                        target.m_6469_(ModSpells.DESERT_WRATH.get().getDamageSource(storm, owner), damage);
                        // Remove on hit
                        storm.m_146870_();
                        break;
                    }
                }
            }
        }

        // Keep controller at owner
        this.m_146884_(owner.m_20182_());
    }

    /**
     * Removes only storms that still pass m_6084_, then empties the list so a second call finds
     * nothing.
     */
    private void discardSandstorms() {
        for (Cursed_Sandstorm_Entity s : sandstorms) {
            if (s.m_6084_()) s.m_146870_();
        }
        sandstorms.clear();
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
