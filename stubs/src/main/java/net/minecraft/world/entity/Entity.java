// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity extends net.minecraftforge.common.capabilities.CapabilityProvider<Entity> {
    protected final SynchedEntityData f_19804_;
    protected final RandomSource f_19796_;
    public int f_19797_;
    public boolean f_19794_;
    public float f_19789_;
    public int f_19802_;
    public boolean f_19812_;
    public boolean f_19864_;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public float f_19859_;
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    public boolean f_19811_;
    public boolean f_19850_;
    public float f_19860_;
    private final EntityType<?> type;
    private final Level level;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private boolean noGravity;
    private int remainingFireTicks;
    private boolean invisible;
    private boolean sprinting;
    private boolean removed;
    private UUID uuid = UUID.randomUUID();
    private CompoundTag persistentData;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.f_19796_ = RandomSource.m_216335_(System.nanoTime());
        this.m_8097_();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }

    /** A tick: the base tick; a rider is then placed by its vehicle. */
    public void m_8119_() {
        m_6075_();
        if (vehicle != null) {
            vehicle.m_7332_(this);
        }
    }

    public void m_6075_() {
        f_19797_++;
    }

    public Level m_9236_() {
        return level;
    }

    public net.minecraft.server.MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    private static final java.util.concurrent.atomic.AtomicInteger ENTITY_COUNTER = new java.util.concurrent.atomic.AtomicInteger();
    private final int id = ENTITY_COUNTER.incrementAndGet();

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    /** Saves the UUID and what the entity's own save hook writes (the game also writes position, motion and the like). */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128362_("UUID", uuid);
        m_7380_(tag);
        return tag;
    }

    /** Loads the UUID, when saved, and what the entity's own load hook reads. */
    public void m_20258_(CompoundTag tag) {
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        m_7378_(tag);
    }

    public String m_6302_() {
        return uuid.toString();
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274446_(position);
    }

    public BlockPos m_20097_() {
        return m_20183_().m_7495_();
    }

    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void m_6021_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void m_6027_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    /**
     * Only position and rotation are set here, unlike the game, which also copies them into the
     * entity's previous position and rotation.
     */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.position = new Vec3(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void m_20343_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void m_146884_(Vec3 pos) {
        this.position = pos;
    }

    public void m_20219_(Vec3 pos) {
        this.position = pos;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public void m_5997_(double x, double y, double z) {
        this.deltaMovement = deltaMovement.m_82520_(x, y, z);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    protected void m_19915_(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 m_20154_() {
        return lookVector(xRot, yRot);
    }

    public Vec3 m_20156_() {
        return lookVector(xRot, yRot);
    }

    /**
     * The partial tick is ignored here, so no interpolation between ticks happens, unlike the
     * game.
     */
    public Vec3 m_20252_(float partialTick) {
        return lookVector(xRot, yRot);
    }

    public Vec3 m_146892_() {
        return position.m_82520_(0.0, m_20192_(), 0.0);
    }

    private static Vec3 lookVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /**
     * The current position, whatever the partial tick, unlike the game, which interpolates from
     * the previous tick's position.
     */
    public Vec3 m_20318_(float partialTick) {
        return position;
    }

    /**
     * Built afresh from the type's width and height on each call, unlike the game's stored box,
     * which follows the entity's dimensions for its pose.
     */
    public AABB m_20191_() {
        double half = m_20205_() / 2.0;
        return new AABB(position.f_82479_ - half, position.f_82480_, position.f_82481_ - half,
                position.f_82479_ + half, position.f_82480_ + m_20206_(), position.f_82481_ + half);
    }

    /**
     * Null here, unlike the game, which returns the bounding box.
     */
    public AABB m_6921_() {
        return null;
    }

    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    public double m_20188_() {
        return position.f_82480_ + m_20192_();
    }

    public float m_20205_() {
        return type == null ? 0.0F : type.width;
    }

    public float m_20206_() {
        return type == null ? 0.0F : type.height;
    }

    /** A random height within the box. */
    public double m_20187_() {
        return position.f_82480_ + m_20206_() * f_19796_.m_188500_();
    }

    /** A random x within the box's width times the scale either side of the centre. */
    public double m_20208_(double scale) {
        return position.f_82479_ + m_20205_() * (2.0 * f_19796_.m_188500_() - 1.0) * scale;
    }

    /** A random z within the box's width times the scale either side of the centre. */
    public double m_20262_(double scale) {
        return position.f_82481_ + m_20205_() * (2.0 * f_19796_.m_188500_() - 1.0) * scale;
    }

    /** The height at the given part of the box (0 the feet, 1 the top). */
    public double m_20227_(double scale) {
        return position.f_82480_ + m_20206_() * scale;
    }

    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20280_(Entity other) {
        return m_20238_(other.m_20182_());
    }

    public double m_20275_(double x, double y, double z) {
        double dx = position.f_82479_ - x;
        double dy = position.f_82480_ - y;
        double dz = position.f_82481_ - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Always false here, unlike the game, which compares the distance with the box's size.
     */
    public boolean m_6783_(double distance) {
        return false;
    }

    public boolean m_142391_() {
        return true;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_213877_() {
        return removed;
    }

    /** Discarding is a removal for that reason. */
    public void m_146870_() {
        m_142687_(Entity.RemovalReason.DISCARDED);
    }

    /** Removal: the entity leaves its vehicle and its passengers leave it. */
    public void m_142687_(Entity.RemovalReason reason) {
        this.removed = true;
        m_8127_();
        m_20153_();
    }

    public void m_183634_() {
        this.f_19789_ = 0.0F;
    }

    /**
     * Worked out from the level here, unlike the game's flag set by movement: at y 64.0 the block
     * at y 63 is checked (64 - 63 reaches 0.999), at y 64.5 the gap is 0.5 and the answer is
     * false; any block that is not air counts.
     */
    public boolean m_20096_() {
        if (level == null) {
            return false;
        }
        double below = position.f_82480_ - 1.0E-3;
        return position.f_82480_ - Math.floor(below) >= 1.0 - 1.0E-3
                && !level.m_8055_(BlockPos.m_274561_(position.f_82479_, below, position.f_82481_)).m_60795_();
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean m_20067_() {
        return false;
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_6144_() {
        return false;
    }

    /** In water: the level holds water where the entity stands. */
    public boolean m_20070_() {
        // Only the fluid at the entity's block counts here, unlike the game, which checks its
        // whole box each tick.
        return level != null && level.m_6425_(m_20183_()).m_76152_() == net.minecraft.world.level.material.Fluids.f_76193_;
    }

    public int m_146888_() {
        return 0;
    }

    public boolean m_6069_() {
        return false;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource source) {
        return false;
    }

    public void m_6043_() {
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_5829_() {
        return false;
    }

    public boolean m_6097_() {
        return true;
    }

    public boolean m_7313_(Entity attacker) {
        return false;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /**
     * Always false here, unlike the game, which counts removal, the invulnerable flag and fire
     * immunity.
     */
    public boolean m_6673_(DamageSource source) {
        return false;
    }

    public boolean m_7306_(Entity other) {
        return this == other;
    }

    /**
     * Always false here, unlike the game, which compares teams.
     */
    public boolean m_7307_(Entity other) {
        return false;
    }

    /**
     * A new instance on each call here, unlike the game, which returns the level's shared one.
     */
    public DamageSources m_269291_() {
        return new DamageSources(level == null ? null : level.m_9598_());
    }

    public int m_20094_() {
        return remainingFireTicks;
    }

    public void m_7311_(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public SoundSource m_5720_() {
        return null;
    }

    /**
     * Plays nothing here, unlike the game, which plays the sound in the level unless the entity is
     * silent.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    /** Riding: it has a vehicle. */
    public boolean m_20159_() {
        return vehicle != null;
    }

    public Entity m_20202_() {
        return vehicle;
    }

    /**
     * Starts riding the vehicle (leaving any other first): refused for its present vehicle, itself, a vehicle that
     * rides it, and, unless forced, a vehicle that takes no more passengers.
     */
    public boolean m_7998_(Entity vehicle, boolean force) {
        // No Forge mount event is posted and the rider's own consent is not asked here, unlike the
        // game.
        if (vehicle == this.vehicle || vehicle == this) {
            return false;
        }
        for (Entity below = vehicle.vehicle; below != null; below = below.vehicle) {
            if (below == this) {
                return false;
            }
        }
        if (!force && !vehicle.m_7310_(this)) {
            return false;
        }
        m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    /** Whether the passenger may get on: an entity takes one passenger. */
    protected boolean m_7310_(Entity passenger) {
        return passengers.isEmpty();
    }

    /** Stops riding: leaves its vehicle, if any. */
    public void m_8127_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public boolean m_20363_(Entity passenger) {
        return passenger.vehicle == this;
    }

    public List<Entity> m_20197_() {
        return List.copyOf(passengers);
    }

    public Entity m_146895_() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    /** Every passenger gets off. */
    public void m_20153_() {
        for (Entity passenger : List.copyOf(passengers)) {
            passenger.m_8127_();
        }
    }

    /** Places the passenger on this vehicle (through m_19956_, moving it by its position setter). */
    public void m_7332_(Entity passenger) {
        m_19956_(passenger, Entity::m_6034_);
    }

    /** A passenger sits at this vehicle's position, raised by three quarters of its height. */
    protected void m_19956_(Entity passenger, Entity.MoveFunction moveFunction) {
        if (m_20363_(passenger)) {
            moveFunction.m_20372_(passenger, m_20185_(), m_20186_() + m_20206_() * 0.75, m_20189_());
        }
    }

    public boolean canRiderInteract() {
        return false;
    }

    public boolean shouldRiderSit() {
        return true;
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK
    }

    @FunctionalInterface
    public interface MoveFunction {
        void m_20372_(Entity entity, double x, double y, double z);
    }

    public boolean m_6047_() {
        return false;
    }

    /**
     * An empty name here, unlike the game, which gives the custom name or else the type's name.
     */
    public net.minecraft.network.chat.Component m_7755_() {
        return net.minecraft.network.chat.Component.m_237119_();
    }
}
