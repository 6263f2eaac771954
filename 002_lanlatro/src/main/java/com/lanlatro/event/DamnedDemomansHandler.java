/*
 * Runs the explosion for the DAMNED_DEMOMANS effect on server-side players, once per player tick.
 * onLivingTick keeps only the START phase and passes the player to handle, which decides whether
 * the effect should fire now. explode then computes the damage, plays a sound and spawns an
 * ApocalypticBurstEntity at the carrier. The effect fires when it has one tick left, or early when
 * health is at or below 30% with more than 20 ticks remaining. In the early case handle removes
 * the effect straight after exploding.
 */
package com.lanlatro.event;

import com.lanlatro.entity.ApocalypticBurstEntity;
import com.lanlatro.registries.ModMobEffects;
import com.lanlatro.registries.ModSpells;
import com.lanlatro.spells.fire.ApocalypticBurstSpell;
import com.lanlatro.util.FireElementContext;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 诅咒燃烧处理器
 * <p>
 * 监听 TickEvent.PlayerTickEvent 来检查诅咒燃烧效果的条件触发。
 * <p>
 * 主要功能：检测效果时长耗尽或生命值不高于 30% 的瞬间，
 * 触发一次连锁引爆。
 */
@Mod.EventBusSubscriber(modid = "lanlatro", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DamnedDemomansHandler {

    /**
     * 监听玩家 tick 事件
     * <p>
     * 仅在 START 阶段处理，每 tick 检查一次。
     */
    @SubscribeEvent
    public static void onLivingTick(TickEvent.PlayerTickEvent event) {
        // Forge posts PlayerTickEvent for both START and END, so without this filter handle would
        // run twice per tick and could explode twice.
        if (event.phase != TickEvent.Phase.START)
            return;

        handle(event.player);
    }

    /**
     * 单次处理：检查实体是否携带诅咒燃烧效果，以及是否触发爆炸条件。
     * <p>
     * 处理逻辑：
     * <ul>
     *   <li>无诅咒燃烧效果时直接返回</li>
     *   <li>duration == 1 时视为自然到期，触发爆炸</li>
     *   <li>HP &lt;= 30% 且 duration > 20 时（还有超过 1 秒剩余），触发提前引爆并移除效果</li>
     * </ul>
     *
     * @param entity 待检查的生物实体
     */
    private static void handle(LivingEntity entity) {
        // 仅处理服务端逻辑，客户端直接忽略
        if (entity.m_9236_().f_46443_)
            return;

        // 获取诅咒燃烧效果实例，未携带则跳过
        MobEffectInstance cursedBurn = entity.m_21124_(ModMobEffects.DAMNED_DEMOMANS.get());
        if (cursedBurn == null)
            return;

        int duration = cursedBurn.m_19557_();
        int amplifier = cursedBurn.m_19564_();

        // 计算生命值比例
        float maxHealth = entity.m_21233_();
        float health = entity.m_21223_();
        // Both positive checks keep the division away from a zero maximum and skip dead carriers;
        // with maxHealth 20, health 6 gives 0.3 and counts as low, while 6.5 gives 0.325 and does
        // not.
        boolean isLowHealth = maxHealth > 0 && health > 0 && (health / maxHealth) <= 0.3f;

        // 判断是否因为时间耗尽
        boolean timeExpired = (duration == 1);

        // The two branches exclude each other, so a low-health carrier on its last tick explodes
        // once. The expiry branch leaves the effect in place. A low-health carrier with 2 to 20
        // ticks left does not fire early and waits for the last tick.
        if (timeExpired) {
            // 时间耗尽自然离开 → 触发爆炸
            explode(entity, amplifier);
        } else if (isLowHealth && duration > 20) {
            // 提前触发：低血量 + 剩余时间 > 20t（还有 1s 以上）
            explode(entity, amplifier);
            // 立即移除效果，防止重复触发爆炸
            entity.m_21195_(ModMobEffects.DAMNED_DEMOMANS.get());
        }
    }

    /**
     * 在目标实体位置生成连锁引爆实体。
     * <p>
     * 播放爆炸音效，计算实际伤害（基础 + 魔法伤害加成），
     * 配置蔓延参数后生成至世界。
     *
     * @param entity    当前携带诅咒燃烧的实体（伤害来源）
     * @param amplifier 效果等级（0 = I, 1 = II, 等）
     */
    private static void explode(LivingEntity entity, int amplifier) {
        Level level = entity.m_9236_();

        // 基础伤害 (amplifier + 1) × 5.0，受魔法伤害加成影响
        float baseDamage = (amplifier + 1) * 5.0f;
        AbstractSpell be = ModSpells.APOCALYPTIC_BURST.get();
        // The cast assumes the registered APOCALYPTIC_BURST spell is an ApocalypticBurstSpell and
        // throws otherwise. Example: amplifier 1 gives 10.0, and a multiplier of 1.5 makes it 15.0
        // before applySupportedDamage adjusts it.
        float newBaseDamage = ((ApocalypticBurstSpell) be).getEntityPowerMultiplier(entity);
        baseDamage *= newBaseDamage;   // 应用魔法伤害加成
        FireElementContext context = FireElementContext.resolveForSpell(entity, be);
        baseDamage = context.applySupportedDamage(baseDamage, entity);

        // 播放爆炸音效作为视听提示
        level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                SoundEvents.f_11913_, SoundSource.PLAYERS, 4.0F,
                (1.0F + (level.f_46441_.m_188501_() - level.f_46441_.m_188501_()) * 0.2F) * 0.7F);

        // 生成连锁引爆实体
        ApocalypticBurstEntity burst = new ApocalypticBurstEntity(level, entity, baseDamage);
        // 蔓延范围随等级提升，amplifier 0 = 3格, 1 = 4格, ...
        burst.setMaxRadius(3.0f + amplifier);
        // The soul and infernal fire flags come from the same context that adjusted the damage, so
        // the burst's fire type matches the element that was resolved.
        burst.setIsSoulFire(context.isSoulFire());
        burst.setIsInfernalFire(context.isInfernalFire());
        level.m_7967_(burst);
    }
}
