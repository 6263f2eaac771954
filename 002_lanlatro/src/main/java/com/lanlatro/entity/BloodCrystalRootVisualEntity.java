/*
 * Draws a GeckoLib-animated crystal root on a living target. The static attach call spawns the
 * visual on the server unless a live visual for the same target is already nearby. The target's
 * entity id is carried in synced data, so client copies can resolve the same target. Both sides
 * move the visual onto the target each m_8119_ call, but only the server decides removal: the
 * visual ends once the target cannot be resolved, is not m_6084_, or no longer has CRIMSON_ROOT.
 * Its lifetime therefore follows the effect on the target.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModMobEffects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class BloodCrystalRootVisualEntity extends Entity implements GeoEntity {
    /**
     * Plays "form" once and then loops "hold" for as long as the controller keeps this animation
     * set.
     */
    private static final RawAnimation ROOT_ANIMATION = RawAnimation.begin().thenPlay("form").thenLoop("hold");
    /**
     * Entity id of the followed target, synced so client copies can look up the same entity; it
     * stays -1 until setTarget writes a real id.
     */
    private static final EntityDataAccessor<Integer> TARGET_ID =
            SynchedEntityData.m_135353_(BloodCrystalRootVisualEntity.class, EntityDataSerializers.f_135028_);

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    public BloodCrystalRootVisualEntity(EntityType<? extends BloodCrystalRootVisualEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
        this.m_20242_(true);
    }

    /**
     * The id is written before followTarget, so the visual is added to the level already standing
     * on the target rather than at its default position.
     */
    public BloodCrystalRootVisualEntity(Level level, LivingEntity target) {
        this(ModEntityTypes.BLOOD_CRYSTAL_ROOT_VISUAL.get(), level);
        this.setTarget(target);
        this.followTarget(target);
    }

    /**
     * Prevents stacking: it searches the target's box, grown by 3 in every direction, for a visual
     * whose synced id matches and which is still m_6084_. A new visual is added only when that
     * search is empty, so repeated hits on one target share a single visual.
     */
    public static void attach(ServerLevel level, LivingEntity target) {
        boolean alreadyAttached = !level.m_6443_(BloodCrystalRootVisualEntity.class, target.m_20191_().m_82400_(3.0D),
                visual -> visual.getTargetId() == target.m_19879_() && visual.m_6084_()).isEmpty();

        if (!alreadyAttached) {
            level.m_7967_(new BloodCrystalRootVisualEntity(level, target));
        }
    }

    @Override
    protected void m_8097_() {
        // -1 means "no target"; only the constructor that takes a target replaces it.
        this.f_19804_.m_135372_(TARGET_ID, -1);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Following happens before the side check, so client and server copies both snap to the
        // target on every call.
        LivingEntity target = this.getTarget();
        if (target != null && target.m_6084_()) {
            this.followTarget(target);
        }

        // Clients only follow the target; the removal decision below is left to the server.
        if (this.m_9236_().f_46443_) {
            return;
        }

        // The missing-effect test ties the visual's life to CRIMSON_ROOT, so it disappears on the
        // first call after the root wears off or is removed.
        if (target == null || !target.m_6084_() || !target.m_21023_(ModMobEffects.CRIMSON_ROOT.get())) {
            this.m_146870_();
        }
    }

    private void followTarget(LivingEntity target) {
        this.m_6034_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        this.m_146922_(target.f_20883_);
        this.f_19859_ = target.f_20884_;
        this.m_20256_(Vec3.f_82478_);
    }

    private void setTarget(LivingEntity target) {
        this.f_19804_.m_135381_(TARGET_ID, target.m_19879_());
    }

    public int getTargetId() {
        return this.f_19804_.m_135370_(TARGET_ID);
    }

    @Nullable
    public LivingEntity getTarget() {
        // Resolves the id against the current level on each call. Any result that is not a
        // LivingEntity, null included, is returned as null.
        Entity target = this.m_9236_().m_6815_(this.getTargetId());
        return target instanceof LivingEntity livingTarget ? livingTarget : null;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Not persisted; without a target the visual discards itself.
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Not persisted; without a target the visual discards itself.
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The controller uses a transition length of 0, and its handler reapplies ROOT_ANIMATION
        // on every call and continues playing it.
        controllers.add(new AnimationController<>(this, "crystal_root", 0, state -> state.setAndContinue(ROOT_ANIMATION)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawn packet so that client copies are created with this entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
