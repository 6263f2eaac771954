/*
 * Sweeps a timed line of blood blasts across the ground and, when given a caster, damage and a
 * damage source, hurts living entities along it. The line is centered on the entity and runs along
 * its yaw for a synced range. On server ticks 1 to SEGMENT_COUNT, one segment per tick fires
 * particles, a sound and a damage check, so the effect travels from one end to the other. The
 * server discards the entity after LIFETIME_TICKS. A GeckoLib controller plays a held cast
 * animation, and getLengthScale gives the range as a multiple of the model length.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class BloodyLegacyVisualEntity extends Entity implements GeoEntity {
    private static final int SEGMENT_COUNT = 16;
    private static final int LIFETIME_TICKS = 24;
    /**
     * Range the model covers at scale 1; also the default value of the synced range.
     */
    private static final float MODEL_LENGTH_BLOCKS = 3.9375F;
    /**
     * Horizontal hit radius around each segment center.
     */
    private static final float HIT_WIDTH = 1.35F;
    private static final ResourceLocation BLOOD_IMPACT_SOUND_ID = ResourceLocation.m_214293_(
            "irons_spellbooks", "spell.sacrifice.blood_explosion");

    /**
     * The range is synced, so the client copy also knows the line length.
     */
    private static final EntityDataAccessor<Float> RANGE =
            SynchedEntityData.m_135353_(BloodyLegacyVisualEntity.class, EntityDataSerializers.f_135029_);

    private static final RawAnimation CAST_ANIMATION = RawAnimation.begin().thenPlayAndHold("cast");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Reference point for placing targets along the line; it stays at the origin unless the full
     * constructor or saved data sets it.
     */
    private Vec3 lineStart = Vec3.f_82478_;
    private float damage;
    /**
     * The caster and damageSource live only in memory and are not saved, so after a reload
     * damageSegment returns early and the line deals no damage.
     */
    private LivingEntity caster;
    private SpellDamageSource damageSource;

    public BloodyLegacyVisualEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Effects-only constructor: without a caster or damage, the segments still spawn effects but
     * skip damage.
     */
    public BloodyLegacyVisualEntity(Level level, double x, double y, double z, float yaw, float range) {
        this(ModEntityTypes.BLOODY_LEGACY_VISUAL.get(), level);
        this.m_6034_(x, y, z);
        this.m_146922_(yaw);
        this.setRange(range);
    }

    public BloodyLegacyVisualEntity(Level level, double x, double y, double z, float yaw, float range, Vec3 lineStart,
            float damage, LivingEntity caster, SpellDamageSource damageSource) {
        this(level, x, y, z, yaw, range);
        this.lineStart = lineStart;
        this.damage = damage;
        this.caster = caster;
        this.damageSource = damageSource;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(RANGE, MODEL_LENGTH_BLOCKS);
    }

    public void setRange(float range) {
        this.f_19804_.m_135381_(RANGE, range);
    }

    public float getRange() {
        return this.f_19804_.m_135370_(RANGE);
    }

    public float getLengthScale() {
        // Example: range 7.875 gives 2.0.
        return this.getRange() / MODEL_LENGTH_BLOCKS;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The segment index is the tick count minus one, so ticks 1 to 16 fire segments 0 to 15,
        // one per tick.
        if (this.m_9236_() instanceof ServerLevel serverLevel && this.f_19797_ >= 1 && this.f_19797_ <= SEGMENT_COUNT) {
            triggerSegment(serverLevel, this.f_19797_ - 1);
        }

        // Removal happens only on the server, on tick 25, the first tick past LIFETIME_TICKS.
        if (!this.m_9236_().f_46443_ && this.f_19797_ > LIFETIME_TICKS) {
            this.m_146870_();
        }
    }

    private void triggerSegment(ServerLevel serverLevel, int segmentIndex) {
        float range = this.getRange();
        // The half-step offset puts each point in the middle of its slice. With range 8, segment 0
        // lands 3.75 blocks behind the entity and segment 15 lands 3.75 ahead, so the line is
        // centered on the entity position.
        double progress = (segmentIndex + 0.5D) / SEGMENT_COUNT;
        double forwardDistance = -range * 0.5D + range * progress;
        // Direction comes from yaw alone with zero pitch, so the line stays horizontal.
        Vec3 forward = Vec3.m_82498_(0.0F, this.m_146908_()).m_82541_();
        Vec3 segmentCenter = this.m_20182_().m_82549_(forward.m_82490_(forwardDistance));
        // The ground is searched from 4 blocks above the entity, and each segment then sits 0.08
        // above the surface found.
        double groundY = findGroundY(serverLevel, segmentCenter.f_82479_, this.m_20186_() + 4.0D, segmentCenter.f_82481_);
        double x = segmentCenter.f_82479_;
        double y = groundY + 0.08D;
        double z = segmentCenter.f_82481_;

        serverLevel.m_8767_(new BlastwaveParticleOptions(0.82F, 0.12F, 0.16F, 0.55F), x, y, z,
                1, 0.0D, 0.0D, 0.0D, 0.0D);
        MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD, x, y + 0.04D, z, 10, 0.14D, 0.04D, 0.14D, 0.015D, true);
        MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD, x, y + 0.12D, z, 8, 0.08D, 0.12D, 0.08D, 0.02D, true);
        damageSegment(serverLevel, forward, x, y, z, segmentIndex);
        // The sound is looked up by id in the registry on every segment.
        SoundEvent bloodImpact = BuiltInRegistries.f_256894_.m_7745_(BLOOD_IMPACT_SOUND_ID);
        // Pitch rises 0.015 per segment, from 1.0 at segment 0 to 1.225 at segment 15.
        serverLevel.m_6263_(null, x, y, z, bloodImpact, SoundSource.PLAYERS, 0.8F, 1.0F + segmentIndex * 0.015F);
    }

    private void damageSegment(ServerLevel serverLevel, Vec3 forward, double x, double y, double z, int segmentIndex) {
        // Nothing is damaged unless a living caster, positive damage and a damage source are all
        // present.
        if (this.caster == null || !this.caster.m_6084_() || this.damage <= 0.0F || this.damageSource == null) {
            return;
        }

        // The broad box reaches 0.3 beyond HIT_WIDTH on each horizontal side and spans from 0.4
        // below to 3.4 above the segment point; the circle check below trims its corners.
        AABB area = new AABB(x - (HIT_WIDTH + 0.3D), y - 0.4D, z - (HIT_WIDTH + 0.3D),
                x + (HIT_WIDTH + 0.3D), y + 3.4D, z + (HIT_WIDTH + 0.3D));
        for (LivingEntity target : serverLevel.m_6443_(LivingEntity.class, area,
                entity -> entity.m_6084_() && entity != this.caster && !entity.m_7307_(this.caster))) {
            Vec3 targetCenter = target.m_20191_().m_82399_();
            double dx = targetCenter.f_82479_ - x;
            double dz = targetCenter.f_82481_ - z;
            // The horizontal distance from the segment point to the center of the target's box
            // must be at most 1.35.
            if (dx * dx + dz * dz > HIT_WIDTH * HIT_WIDTH) {
                continue;
            }

            // Only hit targets whose position along the line falls within one segment of this one.
            double along = targetCenter.m_82546_(this.lineStart).m_82526_(forward);
            // Projects the target onto the forward axis from lineStart and maps that distance to a
            // segment index clamped to 0..15. Example: with range 8, along 2.6 gives floor(5.2)=5,
            // so only segments 4, 5 and 6 may hit it.
            int expectedSegment = Mth.m_14045_((int) Math.floor((along / this.getRange()) * SEGMENT_COUNT), 0, SEGMENT_COUNT - 1);
            if (Math.abs(expectedSegment - segmentIndex) > 1) {
                continue;
            }

            // The blood burst appears only when applyDamage reports that the hit landed.
            boolean damaged = DamageSources.applyDamage(target, this.damage, this.damageSource);
            if (damaged) {
                MagicManager.spawnParticles(
                        serverLevel,
                        ParticleHelper.BLOOD,
                        targetCenter.f_82479_,
                        targetCenter.f_82480_,
                        targetCenter.f_82481_,
                        12,
                        0.20D,
                        0.35D,
                        0.20D,
                        0.03D,
                        true
                );
            }
        }
    }

    private double findGroundY(Level level, double x, double startY, double z) {
        Vec3 start = new Vec3(x, startY, z);
        // Clips 8 blocks straight down against block colliders, ignoring fluids.
        Vec3 end = new Vec3(x, startY - 8.0D, z);
        BlockHitResult result = level.m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                null
        ));

        if (result.m_6662_() == HitResult.Type.BLOCK) {
            return result.m_82450_().f_82480_;
        }

        // With no block hit, falls back to 4.5 below the start, which is half a block under the
        // entity when startY is its y plus 4.
        return startY - 4.5D;
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        // A missing Range key reads as 0, and that value is synced.
        this.setRange(compound.m_128457_("Range"));
        // lineStart is replaced only when it was saved; otherwise it keeps its current value.
        if (compound.m_128441_("LineStartX")) {
            this.lineStart = new Vec3(compound.m_128459_("LineStartX"), compound.m_128459_("LineStartY"), compound.m_128459_("LineStartZ"));
        }
        this.damage = compound.m_128457_("Damage");
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        compound.m_128350_("Range", this.getRange());
        compound.m_128347_("LineStartX", this.lineStart.f_82479_);
        compound.m_128347_("LineStartY", this.lineStart.f_82480_);
        compound.m_128347_("LineStartZ", this.lineStart.f_82481_);
        compound.m_128350_("Damage", this.damage);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
        controllerRegistrar.add(new AnimationController<>(this, "controller", 0, event ->
                event.setAndContinue(CAST_ANIMATION)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
