/*
 * Drives a timed sword strike tied to its owner. A server-side state machine walks the entity
 * through four stages: marking, rising, holding and falling. It publishes the sword's vertical
 * offset and pitch through synced entity data, which the client uses for rendering. Damage lands
 * twice in a column above groundY: once as the rise begins and once when the fall ends, each with
 * its own hit set. The final impact spawns blood particles and a sound, then removes the entity,
 * while the static findSpawnPoint chooses the ground point to spawn at.
 */
package com.lanlatro.entity;

import com.lanlatro.registries.ModEntityTypes;
import com.lanlatro.registries.ModItems;
import com.lanlatro.registries.ModSpells;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class FragmentedSwordRainEntity extends Projectile {
    private static final ResourceLocation BLOOD_CAST_SOUND_ID =
            new ResourceLocation("irons_spellbooks:cast.generic.blood");
    private static final ResourceLocation BLOOD_EXPLOSION_SOUND_ID =
            new ResourceLocation("irons_spellbooks:spell.sacrifice.blood_explosion");

    /**
     * Synced so clients can read these values: the server writes them each tick and the render
     * getters below read them.
     */
    private static final EntityDataAccessor<Float> DATA_DAMAGE =
            SynchedEntityData.m_135353_(FragmentedSwordRainEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_STAGE =
            SynchedEntityData.m_135353_(FragmentedSwordRainEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_SWORD_Y_OFFSET =
            SynchedEntityData.m_135353_(FragmentedSwordRainEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_SWORD_PITCH =
            SynchedEntityData.m_135353_(FragmentedSwordRainEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Stage codes stored in DATA_STAGE; updateServerStage advances them in order 0, 1, 2, 3 and
     * never goes back.
     */
    private static final int STAGE_MARKING = 0;
    private static final int STAGE_RISING = 1;
    private static final int STAGE_HOLDING = 2;
    private static final int STAGE_FALLING = 3;

    /**
     * Ticks per stage. stageAge is incremented before each check, so a stage lasts exactly its
     * duration; marking, for example, switches on its 12th tick. The whole effect therefore runs
     * 12+8+12+5 = 37 ticks.
     */
    private static final int MARK_DURATION = 12;
    private static final int RISE_DURATION = 8;
    private static final int HOLD_DURATION = 12;
    private static final int FALL_DURATION = 5;

    /**
     * Half-width of the square hit box, which spans 2.2 blocks in x and z around the entity.
     */
    private static final float HIT_RADIUS = 1.1f;
    /**
     * The sword offset goes from -1.15 to 3.75 while rising, a travel of 4.9 units, then back down
     * to 0 while falling.
     */
    private static final float MAX_RISE_HEIGHT = 3.75f;
    private static final float INITIAL_SPAWN_OFFSET = -1.15f;

    /**
     * Entity ids already hit in each damaging moment. They are kept separate so a target struck on
     * the rise can still be struck by the fall.
     */
    private final Set<Integer> riseHitEntities = new HashSet<>();
    private final Set<Integer> fallHitEntities = new HashSet<>();

    /**
     * stageAge counts ticks inside the current stage and is reset to 0 on each transition. groundY
     * is the surface height used for the hit box bottom, particles and sounds, independent of the
     * entity's own y.
     */
    private int stageAge;
    private float groundY;

    public FragmentedSwordRainEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.f_19850_ = true;
    }

    /**
     * Spawn constructor. The synced defaults registered in m_8097_ during super construction are
     * overwritten here. groundY takes the spawn height unless setGroundY changes it later.
     */
    public FragmentedSwordRainEntity(Level level, LivingEntity owner, Vec3 spawnPos, float damage) {
        this(ModEntityTypes.FRAGMENTED_SWORD_RAIN.get(), level);
        this.m_5602_(owner);
        this.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
        this.groundY = (float) spawnPos.f_82480_;
        this.f_19804_.m_135381_(DATA_DAMAGE, damage);
        this.f_19804_.m_135381_(DATA_STAGE, STAGE_MARKING);
        this.f_19804_.m_135381_(DATA_SWORD_Y_OFFSET, INITIAL_SPAWN_OFFSET);
        this.f_19804_.m_135381_(DATA_SWORD_PITCH, 0f);
    }

    /**
     * Registers the four synced values with their defaults; each accessor must be defined here
     * before it can be set or read.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_DAMAGE, 0f);
        this.f_19804_.m_135372_(DATA_STAGE, STAGE_MARKING);
        this.f_19804_.m_135372_(DATA_SWORD_Y_OFFSET, INITIAL_SPAWN_OFFSET);
        this.f_19804_.m_135372_(DATA_SWORD_PITCH, 0f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All stage logic runs on the server only; clients just render the synced offset and
        // pitch.
        if (this.m_9236_().f_46443_) {
            return;
        }

        // The entity removes itself once its owner is missing, not a living entity, or no longer
        // alive, so updateServerStage always receives a live owner.
        LivingEntity owner = m_19749_() instanceof LivingEntity ownerEntity ? ownerEntity : null;
        if (owner == null || !owner.m_6084_()) {
            m_146870_();
            return;
        }

        updateServerStage(owner);
    }

    private void updateServerStage(LivingEntity owner) {
        int stage = this.f_19804_.m_135370_(DATA_STAGE);
        stageAge++;

        // During marking the sword is not drawn (shouldRenderSword is false), and the offset and
        // pitch stay pinned at their start values.
        if (stage == STAGE_MARKING) {
            this.f_19804_.m_135381_(DATA_SWORD_Y_OFFSET, INITIAL_SPAWN_OFFSET);
            this.f_19804_.m_135381_(DATA_SWORD_PITCH, 0f);

            if (stageAge >= MARK_DURATION) {
                // The rise sound plays once, on the tick marking ends.
                playRiseSound();
                stageAge = 0;
                this.f_19804_.m_135381_(DATA_STAGE, STAGE_RISING);
            }
            return;
        }

        if (stage == STAGE_RISING) {
            // Example: on rising tick 1 progress is 0.125, giving -1.15 + 4.9 * 0.125 = -0.5375;
            // on tick 8 it reaches 3.75 and the stage switches.
            float progress = Math.min(1f, stageAge / (float) RISE_DURATION);
            float y = lerp(INITIAL_SPAWN_OFFSET, MAX_RISE_HEIGHT, progress);
            this.f_19804_.m_135381_(DATA_SWORD_Y_OFFSET, y);
            this.f_19804_.m_135381_(DATA_SWORD_PITCH, 0f);

            // The rise hits only on its first tick, as the sword starts to emerge.
            if (stageAge == 1) {
                applyDamage(owner, riseHitEntities);
            }

            if (stageAge >= RISE_DURATION) {
                stageAge = 0;
                this.f_19804_.m_135381_(DATA_STAGE, STAGE_HOLDING);
            }
            return;
        }

        if (stage == STAGE_HOLDING) {
            this.f_19804_.m_135381_(DATA_SWORD_Y_OFFSET, MAX_RISE_HEIGHT);
            // Pitch turns the sword from 0 to 180 degrees while it hangs at full height, for
            // example 15 degrees on tick 1 and 180 on tick 12. It then points the other way before
            // falling.
            float progress = Math.min(1f, stageAge / (float) HOLD_DURATION);
            float pitch = lerp(0f, 180f, progress);
            this.f_19804_.m_135381_(DATA_SWORD_PITCH, pitch);

            if (stageAge >= HOLD_DURATION) {
                stageAge = 0;
                this.f_19804_.m_135381_(DATA_STAGE, STAGE_FALLING);
            }
            return;
        }

        if (stage == STAGE_FALLING) {
            // Falls 3.75 units in 5 ticks: tick 1 gives 3.0 and tick 5 gives 0. On tick 5 the fall
            // damage, impact effects and removal all happen together.
            float progress = Math.min(1f, stageAge / (float) FALL_DURATION);
            float y = lerp(MAX_RISE_HEIGHT, 0f, progress);
            this.f_19804_.m_135381_(DATA_SWORD_Y_OFFSET, y);
            this.f_19804_.m_135381_(DATA_SWORD_PITCH, 180f);

            if (stageAge >= FALL_DURATION) {
                applyDamage(owner, fallHitEntities);
                spawnImpactBlood();
                m_146870_();
            }
        }
    }

    /**
     * Effects are centred on the entity's x and z but use groundY for height, so they sit on the
     * chosen surface.
     */
    private void spawnImpactBlood() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        serverLevel.m_8767_(
                new BlastwaveParticleOptions(0.82f, 0.12f, 0.16f, 1.35f),
                this.m_20185_(),
                groundY + 0.05,
                this.m_20189_(),
                1,
                0,
                0,
                0,
                0
        );

        // Two blood bursts: a low, flat spread of 22 particles and a taller, faster spread of 32.
        MagicManager.spawnParticles(
                serverLevel,
                ParticleHelper.BLOOD,
                this.m_20185_(),
                groundY + 0.12,
                this.m_20189_(),
                22,
                0.18,
                0.08,
                0.18,
                0.05,
                true
        );

        MagicManager.spawnParticles(
                serverLevel,
                ParticleHelper.BLOOD,
                this.m_20185_(),
                groundY + 0.18,
                this.m_20189_(),
                32,
                0.15,
                0.35,
                0.15,
                0.18,
                true
        );

        // The sound is looked up from the registry by id on each call.
        SoundEvent bloodExplosion = BuiltInRegistries.f_256894_.m_7745_(BLOOD_EXPLOSION_SOUND_ID);
        serverLevel.m_6263_(
                null,
                this.m_20185_(),
                groundY,
                this.m_20189_(),
                bloodExplosion,
                SoundSource.PLAYERS,
                1.15f,
                1.0f
        );
    }

    private void playRiseSound() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        SoundEvent bloodCast = BuiltInRegistries.f_256894_.m_7745_(BLOOD_CAST_SOUND_ID);
        serverLevel.m_6263_(
                null,
                this.m_20185_(),
                groundY,
                this.m_20189_(),
                bloodCast,
                SoundSource.PLAYERS,
                1.0f,
                1.0f
        );
    }

    private void applyDamage(LivingEntity owner, Set<Integer> hitSet) {
        // Zero or negative damage, such as the 0 default from m_8097_, skips the target search
        // entirely.
        float damage = this.f_19804_.m_135370_(DATA_DAMAGE);
        if (damage <= 0f) {
            return;
        }

        // The box is 2.2 wide on x and z and 2.75 tall, starting at groundY rather than the
        // entity's y.
        AABB hitBox = new AABB(
                this.m_20185_() - HIT_RADIUS,
                groundY,
                this.m_20189_() - HIT_RADIUS,
                this.m_20185_() + HIT_RADIUS,
                groundY + 2.75f,
                this.m_20189_() + HIT_RADIUS
        );

        // Only living targets are collected. The owner itself is excluded, as is any entity for
        // which the relation check against the owner passes.
        List<LivingEntity> targets = this.m_9236_().m_6443_(
                LivingEntity.class,
                hitBox,
                entity -> entity.m_6084_() && entity != owner && !entity.m_7307_(owner)
        );

        for (LivingEntity target : targets) {
            // Set.add returns false for an id already present, so a target already hit with this
            // set is skipped.
            if (!hitSet.add(target.m_19879_())) {
                continue;
            }

            target.m_6469_(ModSpells.FRAGMENTED_REQUIEM.get()
                    .getDamageSource(this, owner != null ? owner : this), damage);
        }
    }

    public ItemStack getRenderStack() {
        return new ItemStack((ItemLike) ModItems.FRAGMENTED_SWORD_3.get());
    }

    public ItemDisplayContext getDisplayContext() {
        return ItemDisplayContext.FIXED;
    }

    public float getSwordYOffset() {
        return this.f_19804_.m_135370_(DATA_SWORD_Y_OFFSET);
    }

    public float getSwordPitch() {
        return this.f_19804_.m_135370_(DATA_SWORD_PITCH);
    }

    /**
     * The sword is hidden only during marking; from the rise onward it is drawn.
     */
    public boolean shouldRenderSword() {
        return this.f_19804_.m_135370_(DATA_STAGE) != STAGE_MARKING;
    }

    /**
     * Sum of the stage durations, 37 ticks. This equals the real lifetime because each stage runs
     * exactly its duration.
     */
    public static int totalLifetime() {
        return MARK_DURATION + RISE_DURATION + HOLD_DURATION + FALL_DURATION;
    }

    /**
     * Replaces the height taken from spawnPos; it affects every later hit box, particle and sound.
     */
    public void setGroundY(float groundY) {
        this.groundY = groundY;
    }

    /**
     * Restores the synced values and the stage clock so a loaded entity resumes mid-stage. The
     * keys must match those written in m_7380_.
     */
    @Override
    protected void m_7378_(CompoundTag compound) {
        this.f_19804_.m_135381_(DATA_DAMAGE, compound.m_128457_("Damage"));
        this.f_19804_.m_135381_(DATA_STAGE, compound.m_128451_("Stage"));
        this.f_19804_.m_135381_(DATA_SWORD_Y_OFFSET, compound.m_128457_("SwordYOffset"));
        this.f_19804_.m_135381_(DATA_SWORD_PITCH, compound.m_128457_("SwordPitch"));
        this.groundY = compound.m_128457_("GroundY");
        this.stageAge = compound.m_128451_("StageAge");
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        compound.m_128350_("Damage", this.f_19804_.m_135370_(DATA_DAMAGE));
        compound.m_128405_("Stage", this.f_19804_.m_135370_(DATA_STAGE));
        compound.m_128350_("SwordYOffset", this.f_19804_.m_135370_(DATA_SWORD_Y_OFFSET));
        compound.m_128350_("SwordPitch", this.f_19804_.m_135370_(DATA_SWORD_PITCH));
        compound.m_128350_("GroundY", this.groundY);
        compound.m_128405_("StageAge", this.stageAge);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    // Looks up to six blocks down for a block with a sturdy top face to stand on.
    public static Vec3 findSpawnPoint(ServerLevel level, Vec3 desiredCenter) {
        // Starts at the block containing desiredCenter and steps down one block per iteration.
        BlockPos.MutableBlockPos pos = BlockPos.m_274446_(desiredCenter).m_122032_();

        // Checks six positions, from the start block down to five below it. Example: starting at y
        // 70 with a qualifying block at y 68 returns y 69.02, keeping desiredCenter's x and z.
        for (int y = 0; y < 6; y++) {
            BlockPos checkPos = pos.m_6625_(y);
            BlockState state = level.m_8055_(checkPos);
            if (state.m_60783_(level, checkPos, Direction.UP)) {
                return new Vec3(desiredCenter.f_82479_, checkPos.m_123342_() + 1.02, desiredCenter.f_82481_);
            }
        }

        // If no qualifying block is in range, the point is returned unchanged.
        return desiredCenter;
    }

    /**
     * Linear interpolation. Callers clamp progress to at most 1, and stageAge is at least 1, so
     * results stay between start and end.
     */
    private static float lerp(float start, float end, float progress) {
        return start + (end - start) * progress;
    }
}
