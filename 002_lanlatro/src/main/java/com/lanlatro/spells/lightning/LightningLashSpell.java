/*
 * Defines an instant lightning spell that traces a line of up to 10 blocks from the caster, hurts
 * and drags the first living non-caster it meets, and draws the lash with particles. onCast runs
 * Utils.raycastForEntity once and picks the visual end from the hit type: the target's
 * bounding-box centre for an entity, the contact point for a block, or the ray end on a miss.
 * Damage, the ELECTROCUTED effect, the pull and every particle come from that one result.
 * Particles are sent only when the level is a ServerLevel.
 */
package com.lanlatro.spells.lightning;

import com.lanlatro.registries.ModMobEffects;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.ZapParticleOption;
import io.redspace.ironsspellbooks.registries.SoundRegistry;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class LightningLashSpell extends AbstractSpell {
    
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "lightning_lash");
    
    /**
     * Built once per instance; getDefaultConfig returns this same object.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.COMMON)
            .setSchoolResource(SchoolRegistry.LIGHTNING_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(8.0)
            .build();
    
    public LightningLashSpell() {
        this.manaCostPerLevel = 5;
        this.baseSpellPower = 6;
        this.spellPowerPerLevel = 2;
        this.castTime = 0; // 즉시 시전
        this.baseManaCost = 25;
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

    /**
     * Empty means no start sound is supplied, so SHOCKWAVE_CAST below is the only sound this spell
     * provides.
     */
    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.empty();
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundRegistry.SHOCKWAVE_CAST.get());
    }

    @Override
    public List<net.minecraft.network.chat.MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Uses getDamage, the same value onCast deals, so the tooltip matches the hit.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1))
        );
    }
    
    @Override
    public void onCast(Level world, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // 시전자 정면 방향으로 레이캐스트
        float maxDistance = 10.0f;
        Vec3 start = caster.m_146892_();
        // end is start plus the m_20154_ vector scaled by maxDistance, so with a unit-length
        // direction the ray reaches 10 blocks.
        Vec3 end = start.m_82549_(caster.m_20154_().m_82490_(maxDistance));
        
        // 시전자와 관전자 제외
        HitResult entityHitResult = Utils.raycastForEntity(world, caster, start, end, true, 0.5F, 
                e -> e != caster && e instanceof LivingEntity && !e.m_5833_());
        
        // casterLookVec combines m_20252_ with the (0,1,0) axis through m_82537_ and m_82541_.
        // visualStart then moves 0.2 down and 0.3 along it, so the drawn line begins away from the
        // ray's own start point.
        Vec3 casterLookVec = caster.m_20252_(1.0f).m_82537_(new Vec3(0, 1.0, 0)).m_82541_();
        Vec3 visualStart = caster.m_146892_().m_82492_(0, 0.2, 0).m_82549_(casterLookVec.m_82490_(0.3));
        Vec3 visualEnd = end; // 기본적으로는 끝점
        
        // 엔티티와 접촉한 경우
        if (entityHitResult.m_6662_() == HitResult.Type.ENTITY && entityHitResult instanceof EntityHitResult hitResult) {
            Entity targetEntity = hitResult.m_82443_();
            
            // 전기충격의 끝점 위치 - 적 엔티티의 중심
            visualEnd = targetEntity.m_20191_().m_82399_();
            
            // The returned boolean only gates the effect; visualEnd, the pull and the particles
            // below run whether or not the damage landed.
            boolean wasHit = DamageSources.applyDamage(targetEntity, getDamage(spellLevel, caster), getDamageSource(caster));
            
            if (wasHit && targetEntity instanceof LivingEntity livingTarget) {
                // 전기충격 효과 적용 (ELECTROCUTED 이펙트 부여)
                livingTarget.m_7292_(new MobEffectInstance(ModMobEffects.ELECTROCUTED.get(), 100, 0, true, true, true));
            }
            
            // 적 끌어당기는 효과
            Vec3 pullVector = caster.m_20182_().m_82546_(targetEntity.m_20182_()).m_82541_().m_82490_(3.0).m_82542_(1.0, 0.25, 1.0);
            // The pull points from target to caster and is scaled to length 3, then its y is cut
            // to a quarter and added to the current motion. A target 5 blocks due east at the same
            // height gains (-3, 0, 0), and one straight below gains only 0.75 upward.
            targetEntity.m_20256_(targetEntity.m_20184_().m_82549_(pullVector));
            targetEntity.f_19812_ = true; // 플레이어에게 속도 변경 알림
            
            // 타격 파티클 효과 (서버 측에서)
            if (world instanceof ServerLevel serverLevel) {
                // An entity hit gets two bursts, 15 ELECTRIC_SPARKS plus 10 of a second type,
                // while a block hit below gets only 5 sparks.
                serverLevel.m_8767_(ParticleHelper.ELECTRIC_SPARKS, 
                        visualEnd.f_82479_, visualEnd.f_82480_, visualEnd.f_82481_, 15, 0.2, 0.2, 0.2, 0.2);
                
                serverLevel.m_8767_(ParticleTypes.f_175830_, 
                        visualEnd.f_82479_, visualEnd.f_82480_, visualEnd.f_82481_, 10, 0.3, 0.3, 0.3, 0.1);
            }
        }
        // 블록과 접촉한 경우
        else if (entityHitResult.m_6662_() == HitResult.Type.BLOCK) {
            // The contact point stops the drawn lash at the block surface instead of the full 10
            // blocks.
            visualEnd = entityHitResult.m_82450_(); // 블록의 접촉 지점
            
            if (world instanceof ServerLevel serverLevel) {
                // 블록 충돌 지점 파티클
                serverLevel.m_8767_(ParticleHelper.ELECTRIC_SPARKS, 
                        visualEnd.f_82479_, visualEnd.f_82480_, visualEnd.f_82481_, 5, 0.1, 0.1, 0.1, 0.1);
            }
        }
        
        // Runs on every server-side cast, hit or miss, so the lash is always drawn from
        // visualStart to whichever visualEnd was chosen.
        if (world instanceof ServerLevel serverLevel) {
            // 정면 최종점과 시전자 사이에 파티클을 활용해 시각적 선 생성
            // 시전자 손목에서 채찍 끝까지 시각적 선
            serverLevel.m_8767_(new ZapParticleOption(visualEnd), 
                    visualStart.f_82479_, visualStart.f_82480_, visualStart.f_82481_, 1, 0, 0, 0, 0);
            
            // 선을 따라 추가 파티클
            int pointCount = 5;
            // increment is one fifth of the line, and i runs from 1 to 4, so neither endpoint gets
            // an ELECTRICITY particle. On a 10-block miss the points fall at 2, 4, 6 and 8 blocks.
            Vec3 increment = visualEnd.m_82546_(visualStart).m_82490_(1.0 / pointCount);
            for (int i = 1; i < pointCount; i++) {
                Vec3 point = visualStart.m_82549_(increment.m_82490_(i));
                serverLevel.m_8767_(ParticleHelper.ELECTRICITY, 
                        point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.1, 0.1, 0.1, 0);
            }
        }
        
        super.onCast(world, spellLevel, caster, castSource, playerMagicData);
    }
    
    /**
     * Straight pass-through of getSpellPower; the tooltip and onCast both call it, so changing it
     * here changes both.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }
}
