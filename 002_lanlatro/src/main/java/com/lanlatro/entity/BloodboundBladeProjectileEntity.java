/*
 * Flies a stored copy of a sword as an Iron's Spellbooks magic projectile for the BLOODBOUND_BLADE
 * spell. The casting constructor stores the sword, damage, root duration and the owner's m_6134_
 * value as scale, and places the projectile 0.2 below the owner's m_20188_ height. On the server,
 * an entity hit applies spell damage. If that damage lands, the target gets CRIMSON_ROOT, the
 * sword's enchantment hooks run and a BloodCrystalRootVisualEntity is attached. Any entity or
 * block hit, and any age past 100, discards the projectile on the server. Item, scale and root
 * duration are held in synced data and are also saved to NBT.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class BloodboundBladeProjectileEntity extends AbstractMagicProjectile {
    /**
     * Synced sword stack, readable through getThrownItem and getWeaponItem; its enchantments drive
     * the on-hit enchantment hooks.
     */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.m_135353_(BloodboundBladeProjectileEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<Float> DATA_SCALE =
            SynchedEntityData.m_135353_(BloodboundBladeProjectileEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Duration of the CRIMSON_ROOT effect applied on a damaging hit. It is 40 until
     * setRootDuration runs, and at least 1 after that.
     */
    private static final EntityDataAccessor<Integer> ROOT_DURATION =
            SynchedEntityData.m_135353_(BloodboundBladeProjectileEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Dark red dust of size 0.8, shared by the trail and impact particles.
     */
    private static final DustParticleOptions CRIMSON_DUST =
            new DustParticleOptions(new Vector3f(0.72f, 0.02f, 0.05f), 0.8f);

    public BloodboundBladeProjectileEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
    }

    public BloodboundBladeProjectileEntity(Level level, LivingEntity owner, ItemStack sword, float damage, int rootDuration) {
        this(ModEntityTypes.BLOODBOUND_BLADE_PROJECTILE.get(), level);
        this.m_5602_(owner);
        this.setThrownItem(sword.m_255036_(1));
        this.setDamage(damage);
        this.setRootDuration(rootDuration);
        this.setScale(owner.m_6134_());
        this.m_6034_(owner.m_20185_(), owner.m_20188_() - 0.2D, owner.m_20189_());
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_ITEM, ItemStack.f_41583_);
        this.f_19804_.m_135372_(DATA_SCALE, 1.0f);
        // Projectiles created through the type factory keep these defaults until NBT loading or
        // the casting constructor overwrites them.
        this.f_19804_.m_135372_(ROOT_DURATION, 40);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Age cap enforced on the server: once f_19797_ passes 100, the blade is discarded even if
        // it never hit anything.
        if (!this.m_9236_().f_46443_ && this.f_19797_ > 100) {
            this.m_146870_();
        }
    }

    @Override
    protected boolean m_5603_(@NotNull Entity target) {
        // Only living entities count as hittable, and super's own checks still have to pass as
        // well.
        return target instanceof LivingEntity && super.m_5603_(target);
    }

    @Override
    protected void m_5790_(@NotNull EntityHitResult result) {
        super.m_5790_(result);
        // The client runs only super; all damage and removal below happens on the server.
        if (this.m_9236_().f_46443_ || this.m_213877_()) {
            return;
        }

        Entity owner = this.m_19749_();
        // A hit on a non-living entity simply ends the projectile.
        if (!(result.m_82443_() instanceof LivingEntity target)) {
            this.m_146870_();
            return;
        }

        // Harm is applied only when the target is not the owner and, if there is an owner, the two
        // are not on the same side according to DamageSources.isFriendlyFireBetween. A blade with
        // no owner can hit anyone. Every other case falls through to the plain discard at the end
        // of the method.
        if (owner != target && (owner == null || !DamageSources.isFriendlyFireBetween(owner, target))) {
            // When there is no owner, the projectile itself is passed as the attacking entity for
            // the spell damage source.
            SpellDamageSource source = ModSpells.BLOODBOUND_BLADE.get().getDamageSource(this, owner != null ? owner : this);
            // Rooting, enchantment effects and the visual all depend on applyDamage reporting
            // success, so a hit that deals no damage only removes the blade.
            boolean damaged = DamageSources.applyDamage(target, this.getDamage(), source);
            if (damaged) {
                target.m_20256_(Vec3.f_82478_);
                // The flag returned here is checked together with m_21023_ below, so a target that
                // already had CRIMSON_ROOT still gets a visual even if this call reports false.
                boolean rooted = target.m_7292_(new MobEffectInstance(ModMobEffects.CRIMSON_ROOT.get(), this.getRootDuration(), 0, false, true, true));
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    // Enchantment hooks run only when a sword stack was stored and the owner is
                    // living. m_44823_ runs first, then each enchantment on the thrown stack calls
                    // m_7677_ with its own level.
                    if (!this.getThrownItem().m_41619_() && owner instanceof LivingEntity attacker) {
                        EnchantmentHelper.m_44823_(target, attacker);
                        this.getThrownItem().getAllEnchantments().forEach((enchantment, level) ->
                                enchantment.m_7677_(attacker, target, level));
                    }
                    // attach skips targets that already have a live visual, so hitting an already
                    // rooted target does not create a second one.
                    if (rooted || target.m_21023_(ModMobEffects.CRIMSON_ROOT.get())) {
                        BloodCrystalRootVisualEntity.attach(serverLevel, target);
                    }
                }
            }
            this.m_146870_();
            return;
        }

        // This path is reached for the owner or a friendly target: the blade disappears without
        // dealing damage.
        this.m_146870_();
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        // Any block hit ends the blade on the server, after super has handled the impact.
        super.m_8060_(result);
        if (!this.m_9236_().f_46443_) {
            this.m_146870_();
        }
    }

    @Override
    public void trailParticles() {
        // Blood particles spawn behind the blade at 0.18 of its motion and drift backward at 0.025
        // of it. For example, a motion of (1.75, 0, 0) places them 0.315 behind on x with an x
        // speed of -0.04375.
        Vec3 motion = this.m_20184_();
        this.m_9236_().m_7106_(ParticleHelper.BLOOD,
                this.m_20185_() - motion.f_82479_ * 0.18D,
                this.m_20186_() - motion.f_82480_ * 0.18D,
                this.m_20189_() - motion.f_82481_ * 0.18D,
                -motion.f_82479_ * 0.025D,
                -motion.f_82480_ * 0.025D,
                -motion.f_82481_ * 0.025D);
        // Dust is spawned only when f_19797_ is even, so it appears half as often as the blood
        // particles.
        if ((this.f_19797_ & 1) == 0) {
            this.m_9236_().m_7106_(CRIMSON_DUST, this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0D, 0.0D, 0.0D);
        }
    }

    @Override
    public void impactParticles(double x, double y, double z) {
        // This block runs only when the level is a ServerLevel, which provides m_8767_. At the
        // impact point it sends 30 blood particles, 20 crimson dust, 10 of a vanilla particle type
        // and one blastwave of size 1.35 in the same red tone.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleHelper.BLOOD, x, y, z, 30, 0.32D, 0.4D, 0.32D, 0.1D);
            serverLevel.m_8767_(CRIMSON_DUST, x, y, z, 20, 0.25D, 0.34D, 0.25D, 0.04D);
            serverLevel.m_8767_(ParticleTypes.f_123797_, x, y, z, 10, 0.2D, 0.25D, 0.2D, 0.2D);
            serverLevel.m_8767_(new BlastwaveParticleOptions(0.72f, 0.02f, 0.06f, 1.35f), x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    @Override
    public float getSpeed() {
        // Speed is a constant, so it does not depend on damage, scale or the sword.
        return 1.75f;
    }

    @Override
    public Optional<Supplier<SoundEvent>> getImpactSound() {
        return Optional.of(() -> SoundEvents.f_144050_);
    }

    @Nullable
    public ItemStack getWeaponItem() {
        return this.getThrownItem();
    }

    public ItemStack getThrownItem() {
        return this.f_19804_.m_135370_(DATA_ITEM);
    }

    private void setThrownItem(ItemStack stack) {
        this.f_19804_.m_135381_(DATA_ITEM, stack);
    }

    public float getScale() {
        return this.f_19804_.m_135370_(DATA_SCALE);
    }

    private void setScale(float scale) {
        this.f_19804_.m_135381_(DATA_SCALE, scale);
    }

    private int getRootDuration() {
        return this.f_19804_.m_135370_(ROOT_DURATION);
    }

    private void setRootDuration(int rootDuration) {
        // Clamps the value to at least 1, so a zero or negative duration, whether passed in or
        // read from a tag, becomes 1.
        this.f_19804_.m_135381_(ROOT_DURATION, Math.max(1, rootDuration));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ItemStack item = this.getThrownItem();
        // An empty stack writes no ThrownItem key, so loading that tag leaves the item at its
        // default.
        if (!item.m_41619_()) {
            tag.m_128365_("ThrownItem", item.m_41739_(new CompoundTag()));
        }
        tag.m_128350_("RenderScale", this.getScale());
        tag.m_128405_("RootDuration", this.getRootDuration());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("ThrownItem")) {
            this.setThrownItem(ItemStack.m_41712_(tag.m_128469_("ThrownItem")));
        }
        this.setScale(tag.m_128457_("RenderScale"));
        // Loading goes through the same clamp as the constructor.
        this.setRootDuration(tag.m_128451_("RootDuration"));
    }
}
