// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public float f_20883_;
    public float f_20884_;
    protected float f_20898_;
    protected boolean f_20890_;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder();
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
        this.health = health;
    }

    public float m_21233_() {
        return 0.0F;
    }

    public void m_5634_(float amount) {
    }

    public boolean m_21224_() {
        return false;
    }

    public void m_6667_(DamageSource source) {
    }

    public boolean m_7292_(MobEffectInstance effect) {
        activeEffects.put(effect.m_19544_(), effect);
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
        return activeEffects.remove(effect) != null;
    }

    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return null;
    }

    public double m_21133_(Attribute attribute) {
        return 0.0;
    }

    public AttributeMap m_21204_() {
        return null;
    }

    public ItemStack m_21205_() {
        return null;
    }

    public ItemStack m_21206_() {
        return null;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return null;
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return null;
    }

    public LivingEntity m_21188_() {
        return null;
    }

    public void m_6703_(LivingEntity attacker) {
    }

    public LivingEntity m_21214_() {
        return null;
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
