// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private static final double GRAVITY = 0.08D;
    private static final double VERTICAL_DRAG = 0.98D;
    private static final double AIR_DRAG = 0.91D;
    private static final double GROUND_DRAG = 0.6D * 0.91D;
    private static final double EPSILON = 1.0E-7D;
    public float f_20883_;
    public float f_20884_;
    protected float f_20898_;
    protected boolean f_20890_;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Attribute, AttributeInstance> attributeInstances = new LinkedHashMap<>();
    private final AttributeMap attributes = new AttributeMap() {
        @Override
        public Collection<AttributeInstance> m_22170_() {
            return Collections.unmodifiableCollection(attributeInstances.values());
        }
    };
    private float health;
    private LivingEntity lastHurtByMob;
    private LivingEntity lastHurtMob;
    private Player lastHurtByPlayer;
    private boolean dead;
    private int deathTime;
    private float yHeadRot;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        DefaultAttributes.applyTo(type, attribute -> attributeInstances.computeIfAbsent(attribute, AttributeInstance::new));
        this.health = (float) attributeInstances.computeIfAbsent(Attributes.f_22276_, AttributeInstance::new).m_22135_();
    }

    /**
     * A living entity's tick: Forge's LivingTickEvent first (cancelled: no tick), then the base tick (effects, the
     * count-down of the hurt invulnerability), the equipment's modifiers, and its own step (m_8107_).
     */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        if (m_213877_()) {
            return;
        }
        m_8107_();
    }

    /**
     * The base tick: the count-down of the hurt invulnerability, the effects, the equipment's modifiers; a dead entity
     * counts its death time and, on the server, leaves the level when it reaches 20 ticks (a player waits for its respawn).
     */
    @Override
    public void m_6075_() {
        super.m_6075_();
        if (f_19802_ > 0) {
            f_19802_--;
        }
        tickEffects();
        swapChangedEquipmentModifiers();
        if (m_21224_() && ++deathTime >= 20 && m_9236_() != null && !m_9236_().f_46443_ && !m_213877_() && !(this instanceof Player)) {
            m_142687_(Entity.RemovalReason.KILLED);
        }
    }

    private void tickEffects() {
        for (MobEffectInstance effect : new ArrayList<>(activeEffects.values())) {
            // An effect that an earlier effect's tick removed or replaced is not ticked or expired here.
            if (activeEffects.get(effect.m_19544_()) == effect && !effect.m_19552_(this)
                    && activeEffects.get(effect.m_19544_()) == effect) {
                expire(effect);
            }
        }
    }

    /**
     * For each slot whose stack changed since the last tick: the old stack's modifiers leave the attributes and the
     * new stack's arrive, each as the stack reports them for that slot (through Forge's ItemAttributeModifierEvent).
     */
    private void swapChangedEquipmentModifiers() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack last = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            ItemStack current = m_6844_(slot);
            if (sameStack(last, current)) {
                continue;
            }
            last.m_41638_(slot).forEach((attribute, modifier) -> {
                AttributeInstance instance = m_21051_(attribute);
                if (instance != null) {
                    instance.m_22120_(modifier.m_22209_());
                }
            });
            current.m_41638_(slot).forEach((attribute, modifier) -> {
                AttributeInstance instance = m_21051_(attribute);
                if (instance != null) {
                    instance.m_22120_(modifier.m_22209_());
                    instance.m_22118_(modifier);
                }
            });
            lastEquipment.put(slot, current.m_41777_());
        }
    }

    /** Same item, count and tag. */
    private static boolean sameStack(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) {
            return a.m_41619_() && b.m_41619_();
        }
        return a.m_41720_() == b.m_41720_() && a.m_41613_() == b.m_41613_() && Objects.equals(a.m_41783_(), b.m_41783_());
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_7378_(CompoundTag tag) {
    }

    @Override
    public void m_7380_(CompoundTag tag) {
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /** A heal goes through Forge's LivingHealEvent: cancelled, nothing; else the amount the event leaves. */
    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        amount = event.getAmount();
        if (amount > 0.0F && health > 0.0F) {
            m_21153_(health + amount);
        }
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    /**
     * A hit, in the game's order: Forge's LivingAttackEvent (cancelled: no hit); the hurt invulnerability (while
     * f_19802_ is above 10 only the part above the last hit's amount lands, else the hit starts 20 ticks of it);
     * then the damage (LivingHurtEvent, LivingDamageEvent, each may change or cancel it), the health and death.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        if (m_213877_() || m_21224_() || amount <= 0.0F || m_6673_(source)) {
            return false;
        }
        if (f_19802_ > 10) {
            if (amount <= f_20898_) {
                return false;
            }
            float excess = amount - f_20898_;
            f_20898_ = amount;
            actuallyHurt(source, excess);
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            actuallyHurt(source, amount);
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            m_6703_(attacker);
            attacker.lastHurtMob = this;
            if (attacker instanceof Player player) {
                lastHurtByPlayer = player;
            }
        }
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    /** The damage of a hit that landed: the amounts the hurt and damage events leave; nothing when either cancels. */
    private void actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) {
            return;
        }
        LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
        if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() == 0.0F) {
            return;
        }
        m_21153_(health - damage.getAmount());
    }

    /**
     * Death: Forge's LivingDeathEvent (cancelled: no death), which kill rewards and progress listen to; then, on the
     * server, the death loot.
     */
    public void m_6667_(DamageSource source) {
        if (dead || MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        dead = true;
        if (m_9236_() != null && !m_9236_().f_46443_) {
            dropDeathLoot(source);
        }
    }

    /**
     * The loot of a death: the loot table's drops (none are stored here) through the loaded global loot modifiers,
     * with the parameters the game gives a kill, each dropped as an item entity where this entity stood.
     */
    private void dropDeathLoot(DamageSource source) {
        Map<LootContextParam<?>, Object> params = new HashMap<>();
        params.put(LootContextParams.f_81455_, this);
        params.put(LootContextParams.f_81460_, m_20182_());
        params.put(LootContextParams.f_81457_, source);
        if (source.m_7639_() != null) {
            params.put(LootContextParams.f_81458_, source.m_7639_());
        }
        if (source.m_7640_() != null) {
            params.put(LootContextParams.f_81459_, source.m_7640_());
        }
        if (lastHurtByPlayer != null) {
            params.put(LootContextParams.f_81456_, lastHurtByPlayer);
        }
        LootContext context = new LootContext(params, f_19796_);
        for (ItemStack stack : LootModifierManager.get().apply(new ObjectArrayList<>(), context)) {
            if (!stack.m_41619_()) {
                m_9236_().m_7967_(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack));
            }
        }
    }

    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.put(effect.m_19544_(), effect);
        if (old != null) {
            old.m_19544_().m_6386_(this, attributes, old.m_19564_());
        }
        effect.m_19544_().m_6385_(this, attributes, effect.m_19564_());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, effect));
        return true;
    }

    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        return m_7292_(effect);
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    /** A removal posts Forge's MobEffectEvent.Remove, with no instance when the effect is not active; cancelled: kept. */
    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance active = activeEffects.get(effect);
        if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect, active)) || active == null) {
            return false;
        }
        return removeEffect(effect);
    }

    private void expire(MobEffectInstance effect) {
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, effect));
        removeEffect(effect.m_19544_());
    }

    private boolean removeEffect(MobEffect effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) {
            return false;
        }
        effect.m_6386_(this, attributes, removed.m_19564_());
        return true;
    }

    public Collection<MobEffectInstance> m_21220_() {
        return Collections.unmodifiableCollection(activeEffects.values());
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attribute == null ? null : attributeInstances.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        return instance == null ? 0.0 : instance.m_22135_();
    }

    public AttributeMap m_21204_() {
        return attributes;
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_();
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return ItemStack.f_41583_;
    }

    /** A living entity can be picked (hit by rays and projectiles) while it is in the level. */
    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public void m_6703_(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
    }

    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    /** Line of sight: the other is in this level, within 128 blocks, and no stored block stands between the eyes. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_() || m_9236_() == null || other.m_146892_().m_82557_(m_146892_()) > 128.0 * 128.0) {
            return false;
        }
        return m_9236_().m_45547_(new ClipContext(m_146892_(), other.m_146892_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    /** Any living target that can be seen as an enemy: alive and not a spectator. */
    public boolean m_6779_(LivingEntity target) {
        return target.m_6084_() && !target.m_5833_();
    }

    public boolean m_7327_(Entity target) {
        return false;
    }

    public boolean m_21255_() {
        return false;
    }

    public void m_6862_(boolean jumping) {
    }

    /** The head's yaw, as last turned. */
    public float m_6080_() {
        return yHeadRot;
    }

    public void m_5616_(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public void m_5618_(float yBodyRot) {
        this.f_20883_ = yBodyRot;
    }

    /** The size scale: 1 (no baby is made here). */
    public float m_6134_() {
        return 1.0F;
    }

    /**
     * The entity's own step: it moves by its delta movement, stopped by the level's stored blocks; then gravity
     * (unless it has none) and drag shape the next move (more drag on the ground). A rider is carried by its vehicle.
     */
    public void m_8107_() {
        if (m_9236_() == null || m_20159_()) {
            return;
        }
        Vec3 motion = m_20184_();
        Vec3 moved = collide(motion);
        if (moved.m_82556_() > 0.0D) {
            m_6034_(m_20185_() + moved.f_82479_, m_20186_() + moved.f_82480_, m_20189_() + moved.f_82481_);
        }
        double x = moved.f_82479_ != motion.f_82479_ ? 0.0D : motion.f_82479_;
        double y = moved.f_82480_ != motion.f_82480_ ? 0.0D : motion.f_82480_;
        double z = moved.f_82481_ != motion.f_82481_ ? 0.0D : motion.f_82481_;
        if (!m_20068_()) {
            y -= GRAVITY;
        }
        double horizontalDrag = m_20096_() ? GROUND_DRAG : AIR_DRAG;
        m_20334_(x * horizontalDrag, y * VERTICAL_DRAG, z * horizontalDrag);
    }

    /** The part of the move that the stored blocks' collision boxes let through: up or down first, then x, then z. */
    private Vec3 collide(Vec3 motion) {
        AABB box = m_20191_();
        double y = clamp(box, 1, motion.f_82480_);
        box = box.m_82386_(0.0D, y, 0.0D);
        double x = clamp(box, 0, motion.f_82479_);
        box = box.m_82386_(x, 0.0D, 0.0D);
        double z = clamp(box, 2, motion.f_82481_);
        return new Vec3(x, y, z);
    }

    /** How far the box may go along the axis (0 x, 1 y, 2 z), at most the distance asked, before it meets a block. */
    private double clamp(AABB box, int axis, double distance) {
        if (distance == 0.0D) {
            return 0.0D;
        }
        AABB swept = box.m_82369_(new Vec3(axis == 0 ? distance : 0.0D, axis == 1 ? distance : 0.0D, axis == 2 ? distance : 0.0D));
        Level level = m_9236_();
        for (int bx = (int) Math.floor(swept.f_82288_); bx <= (int) Math.floor(swept.f_82291_); bx++) {
            for (int by = (int) Math.floor(swept.f_82289_); by <= (int) Math.floor(swept.f_82292_); by++) {
                for (int bz = (int) Math.floor(swept.f_82290_); bz <= (int) Math.floor(swept.f_82293_); bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    BlockState state = level.m_8055_(pos);
                    if (state == null || state.m_60795_()) {
                        continue;
                    }
                    for (AABB shape : state.m_60812_(level, pos).m_83299_()) {
                        distance = clampTo(box, shape.m_82386_(bx, by, bz), axis, distance);
                    }
                }
            }
        }
        return distance;
    }

    private static double clampTo(AABB box, AABB block, int axis, double distance) {
        double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
        double[] blockMin = {block.f_82288_, block.f_82289_, block.f_82290_};
        double[] blockMax = {block.f_82291_, block.f_82292_, block.f_82293_};
        for (int other = 0; other < 3; other++) {
            if (other != axis && (max[other] <= blockMin[other] + EPSILON || min[other] >= blockMax[other] - EPSILON)) {
                return distance;
            }
        }
        if (distance > 0.0D && max[axis] <= blockMin[axis] + EPSILON) {
            return Math.min(distance, blockMin[axis] - max[axis]);
        }
        if (distance < 0.0D && min[axis] >= blockMax[axis] - EPSILON) {
            return Math.max(distance, blockMax[axis] - min[axis]);
        }
        return distance;
    }
}
