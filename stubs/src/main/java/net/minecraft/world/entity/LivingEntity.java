// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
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

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        DefaultAttributes.applyTo(type, attribute -> attributeInstances.computeIfAbsent(attribute, AttributeInstance::new));
        this.health = (float) attributeInstances.computeIfAbsent(Attributes.f_22276_, AttributeInstance::new).m_22135_();
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        tickEffects();
        swapChangedEquipmentModifiers();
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
        return null;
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

    public void m_5634_(float amount) {
        if (health > 0.0F) {
            m_21153_(health + amount);
        }
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_213877_() || m_21224_() || amount <= 0.0F || m_6673_(source)) {
            return false;
        }
        m_21153_(health - amount);
        if (source.m_7639_() instanceof LivingEntity attacker) {
            m_6703_(attacker);
            attacker.lastHurtMob = this;
        }
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    /** Death: Forge's LivingDeathEvent, which kill rewards and progress listen to. */
    public void m_6667_(DamageSource source) {
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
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

    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance active = activeEffects.get(effect);
        if (active == null || MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect, active))) {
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

    public boolean m_142582_(Entity other) {
        return false;
    }

    public boolean m_6779_(LivingEntity target) {
        return false;
    }

    public boolean m_7327_(Entity target) {
        return false;
    }

    public boolean m_21255_() {
        return false;
    }

    public void m_6862_(boolean jumping) {
    }

    public float m_6080_() {
        return 0.0F;
    }

    public void m_5616_(float yHeadRot) {
    }

    public void m_5618_(float yBodyRot) {
    }

    public float m_6134_() {
        return 0.0F;
    }

    public void m_8107_() {
    }
}
