/*
 * Defines an instant lightning spell with a one-second cooldown that fires a CustomSparkEntity and
 * leaves hits to that entity. onCast builds the entity, links it to this spell and places it at
 * the caster's x and z, just under m_20188_. It aims the entity from the caster's m_146909_ and
 * m_146908_ values, sets one damage value for both direct and area damage with a 3 block radius,
 * and spawns it before calling the superclass. getDamage feeds both the projectile and the
 * tooltip.
 */
package com.lanlatro.spells.lightning;

import com.lanlatro.entity.CustomSparkEntity;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class LightningSparkSpell extends AbstractSpell {
    
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "lightning_spark");
    
    /**
     * Built once per instance; getDefaultConfig returns this same object.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.COMMON)
            .setSchoolResource(SchoolRegistry.LIGHTNING_RESOURCE)
            .setMaxLevel(10)
            .setCooldownSeconds(1.0)
            .build();
    
    public LightningSparkSpell() {
        this.manaCostPerLevel = 2;
        this.baseSpellPower = 4;
        this.spellPowerPerLevel = 1;
        // A castTime of 0 matches the INSTANT cast type below.
        this.castTime = 0; // 즉시 시전
        this.baseManaCost = 10;
    }
    
    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
    }
    
    @Override
    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }
    
    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.empty();
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundRegistry.LIGHTNING_CAST.get());
    }

    @Override
    public List<net.minecraft.network.chat.MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1))
        );
    }
    
    @Override
    public void onCast(Level world, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        
        // 커스텀 전기 엔티티 생성
        CustomSparkEntity sparkEntity = new CustomSparkEntity(caster, world);
        // Passes this spell object itself, so every spark it fires refers back to the same
        // instance.
        sparkEntity.setSpell(this);
        
        // 발사 위치 설정 (시전자 눈 위치)
        sparkEntity.m_6034_(caster.m_20185_(), caster.m_20188_() - 0.1, caster.m_20189_());
        
        // 발사 방향 설정 (시전자 시선 방향)
        sparkEntity.m_37251_(caster, caster.m_146909_(), caster.m_146908_(), 0.0F, 3.0F, 1.0F);
        
        // 단일 타겟 데미지 설정
        float baseDamage = getDamage(spellLevel, caster);
        // getDamage runs once per cast and its result feeds both setters, so direct and area
        // damage always match. Changing one without the other would need a second value here.
        sparkEntity.setDamage(baseDamage);
        
        // 범위 피해 설정 (단일 타겟과 동일한 데미지, 3블록 반경)
        sparkEntity.setAreaDamage(baseDamage);
        sparkEntity.setAreaRadius(3.0f);
        
        // 엔티티를 월드에 스폰
        world.m_7967_(sparkEntity);
        
        super.onCast(world, spellLevel, caster, castSource, playerMagicData);
    }
    
    @Override
    public AnimationHolder getCastStartAnimation() {
        // Pairs the instant-cast animation with the INSTANT cast type.
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }
    
    /**
     * Plain pass-through of getSpellPower; onCast and getUniqueInfo both call it, so a change here
     * moves both the damage and the tooltip.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }
}
