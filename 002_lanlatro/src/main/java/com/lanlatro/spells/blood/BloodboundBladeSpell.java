/*
 * Throws a blade projectile built from the sword the caster holds, as a long-cast blood spell. The
 * held item is checked against the item tag before casting, on each server cast tick and again
 * when the cast completes, so switching items mid-cast cancels it. Projectile damage adds spell
 * power to the sword's summed modifier amounts. Root duration grows with level and blood school
 * power. Both values feed the projectile and the tooltip.
 */
package com.lanlatro.spells.blood;

import com.lanlatro.entity.BloodboundBladeProjectileEntity;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class BloodboundBladeSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "bloodbound_blade");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(14)
            .build();

    /**
     * Mana is 35 plus 5 per level, spell power 4 plus 2 per level, and the cast takes 8 ticks.
     */
    public BloodboundBladeSpell() {
        this.baseManaCost = 35;
        this.manaCostPerLevel = 5;
        this.baseSpellPower = 4;
        this.spellPowerPerLevel = 2;
        this.castTime = 8;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
    }

    @Override
    public int getEffectiveCastTime(int spellLevel, @Nullable LivingEntity entity) {
        return getCastTime(spellLevel);
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }

    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.THROW_SINGLE_ITEM;
    }

    public AnimationHolder getCastFinishAnimation() {
        return AnimationHolder.pass();
    }

    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.f_12520_);
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        ItemStack sword = getSword(caster, playerMagicData);
        if (sword.m_204117_(ItemTags.f_271388_)) {
            return true;
        }

        if (caster instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237115_("message.lanlatro.bloodbound_blade.requires_sword")
                    .m_130940_(ChatFormatting.RED), true);
        }
        return false;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        ItemStack sword = getSword(caster, playerMagicData);
        if (!sword.m_204117_(ItemTags.f_271388_)) {
            if (caster instanceof ServerPlayer player) {
                player.m_5661_(Component.m_237115_("message.lanlatro.bloodbound_blade.requires_sword")
                        .m_130940_(ChatFormatting.RED), true);
            }
            if (caster instanceof ServerPlayer player) {
                Utils.serverSideCancelCast(player, false);
            }
            return;
        }

        BloodboundBladeProjectileEntity blade = new BloodboundBladeProjectileEntity(
                level,
                caster,
                sword,
                getDamage(spellLevel, caster, sword),
                getRootDuration(spellLevel, caster));
        blade.shoot(caster.m_20154_());
        level.m_7967_(blade);

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    @Override
    public void onServerCastTick(Level level, int spellLevel, LivingEntity caster, @Nullable MagicData playerMagicData) {
        ItemStack sword = getSword(caster, playerMagicData);
        if (!sword.m_204117_(ItemTags.f_271388_)) {
            if (caster instanceof ServerPlayer player) {
                player.m_5661_(Component.m_237115_("message.lanlatro.bloodbound_blade.requires_sword")
                        .m_130940_(ChatFormatting.RED), true);
            }
            if (caster instanceof ServerPlayer player) {
                Utils.serverSideCancelCast(player, false);
            }
        }
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Tooltip values always read the main hand, even for offhand casts. A null caster yields
        // an empty stack, so weapon damage counts as zero.
        ItemStack sword = caster == null ? ItemStack.f_41583_ : caster.m_21205_();
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage",
                        getDamageText(spellLevel, caster, sword)),
                Component.m_237110_("ui.irons_spellbooks.effect_length",
                        Utils.timeFromTicks(getRootDuration(spellLevel, caster), 1)));
    }

    private ItemStack getSword(LivingEntity caster, MagicData magicData) {
        if (caster == null) {
            return ItemStack.f_41583_;
        }
        // The offhand is used only when magic data reports the offhand casting slot. Null magic
        // data falls back to the main hand.
        return magicData != null && magicData.getCastingEquipmentSlot().equals(SpellSelectionManager.OFFHAND)
                ? caster.m_21206_()
                : caster.m_21205_();
    }

    private float getDamage(int spellLevel, @Nullable LivingEntity caster, ItemStack sword) {
        // For example, spell power 8 plus modifiers summing to 6 gives 14 damage.
        return getSpellPower(spellLevel, caster) + getSwordDamage(caster, sword);
    }

    private float getSwordDamage(@Nullable LivingEntity caster, ItemStack sword) {
        if (caster == null || !sword.m_204117_(ItemTags.f_271388_)) {
            return 0f;
        }
        // Adds the raw amounts of the sword's modifiers for one attribute, read for the main-hand
        // slot whichever hand casts. Untagged items and a null caster add 0.
        return (float) sword.m_41638_(EquipmentSlot.MAINHAND)
                .get(Attributes.f_22281_).stream()
                .mapToDouble(AttributeModifier::m_22218_)
                .sum();
    }

    private int getRootDuration(int spellLevel, @Nullable LivingEntity caster) {
        float bloodPower = caster != null ? (float) getSchoolType().getPowerFor(caster) : 1f;
        // 60 ticks plus 20 per level plus 20 per point of blood power above 1, clamped to 80..240.
        // For example, level 3 with blood power 1.5 gives 60+60+10=130, and level 5 with power 6
        // gives 260, capped to 240.
        return Mth.m_14045_(60 + spellLevel * 20 + Math.round(Math.max(0f, bloodPower - 1f) * 20f), 80, 240);
    }

    private String getDamageText(int spellLevel, @Nullable LivingEntity caster, ItemStack sword) {
        float weaponDamage = getSwordDamage(caster, sword);
        // The bracketed weapon share appears only when the sword contributes, e.g. 14 followed by
        // (+6).
        String suffix = weaponDamage > 0f ? String.format(" (+%s)", Utils.stringTruncation(weaponDamage, 1)) : "";
        return Utils.stringTruncation(getDamage(spellLevel, caster, sword), 1) + suffix;
    }

    @Override
    public SpellDamageSource getDamageSource(@Nullable Entity projectile, Entity attacker) {
        // Every damage source from this spell carries 10% lifesteal on top of the base settings.
        return super.getDamageSource(projectile, attacker).setLifestealPercent(0.1f);
    }
}
