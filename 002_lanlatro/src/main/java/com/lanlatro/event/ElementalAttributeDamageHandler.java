/*
 * Adds separate fire and ice hits after a living attacker deals direct damage, sized by the
 * attacker's FIRE_DAMAGE and ICE_DAMAGE attribute values. onLivingDamage filters the event through
 * getEligibleAttacker, then calls applyAuxiliaryDamages. That method records the attacker–target
 * pair's game tick and sets a per-thread guard. It then calls applyAuxiliaryDamage for fire and
 * then ice. Each call scales its bonus for players by attack strength, hurts the target with the
 * mod damage type, and on success runs a PostHitEffect. The guard keeps the bonus hits from
 * re-entering this handler. The tick map allows at most one set of bonus hits per pair per game
 * tick.
 */
package com.lanlatro.event;

import com.lanlatro.registries.ModAttributes;
import com.lanlatro.registries.ModDamageTypes;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanlatro")
public final class ElementalAttributeDamageHandler {
    /**
     * Damage or bonus values at or below this count as nothing and end processing.
     */
    private static final float MIN_DAMAGE = 0.001f;
    /**
     * True only while bonus hits are being dealt on this thread; damage events raised by those
     * hits see it and return at once.
     */
    private static final ThreadLocal<Boolean> IS_PROCESSING_AUXILIARY = ThreadLocal.withInitial(() -> false);
    /**
     * Key packs the attacker id into the high 32 bits and the target id into the low 32; value is
     * the game time when bonus hits were last applied to that pair.
     */
    private static final Map<Long, Long> LAST_AUXILIARY_HIT_TICK = new ConcurrentHashMap<>();

    private ElementalAttributeDamageHandler() {
    }

    /**
     * Called only when the bonus hurt call succeeds, with the scaled amount that was passed to it.
     */
    @FunctionalInterface
    private interface PostHitEffect {
        void apply(LivingEntity attacker, LivingEntity target, float damageDealt);
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        if (IS_PROCESSING_AUXILIARY.get()) {
            return;
        }

        LivingEntity target = event.getEntity();
        DamageSource source = event.getSource();
        float amount = event.getAmount();
        LivingEntity attacker = getEligibleAttacker(target, source, amount);
        if (attacker == null) {
            return;
        }

        // applyAuxiliaryDamage sets target.f_19802_ to 0 before each bonus hit. Restoring it in
        // finally puts back the value left by the primary hit, even if a bonus hit throws.
        int postPhysicalInvulnerability = target.f_19802_;
        try {
            applyAuxiliaryDamages(attacker, target);
        } finally {
            target.f_19802_ = postPhysicalInvulnerability;
        }
    }

    public static LivingEntity getEligibleAttacker(LivingEntity target, DamageSource source, float damage) {
        // Rejects the mod's own fire and ice damage as a source, so bonus hits never trigger
        // further bonus hits. Also rejects when f_19802_ is above 10, when damage is at or below
        // MIN_DAMAGE, and when the source carries any of five vanilla tags.
        if (IS_PROCESSING_AUXILIARY.get()
                || target.m_9236_().m_5776_()
                || damage <= MIN_DAMAGE
                || target.f_19802_ > 10
                || source.m_276093_(ModDamageTypes.FIRE_DAMAGE)
                || source.m_276093_(ModDamageTypes.ICE_DAMAGE)
                || source.m_269533_(DamageTypeTags.f_268524_)
                || source.m_269533_(DamageTypeTags.f_268490_)
                || source.m_269533_(DamageTypeTags.f_268745_)
                || source.m_269533_(DamageTypeTags.f_268415_)
                || source.m_269533_(DamageTypeTags.f_268549_)) {
            return null;
        }

        // m_7640_ must be a living entity and m_7639_ must be that same entity, so damage whose
        // two source entities differ gets no bonus.
        if (!(source.m_7640_() instanceof LivingEntity attacker)
                || source.m_7639_() != attacker) {
            return null;
        }

        // Example: attacker id 5 and target id 7 give 0x0000000500000007; masking the target id
        // keeps a negative id from sign-extending into the attacker half.
        long pairKey = ((long) attacker.m_19879_() << 32) | (target.m_19879_() & 0xFFFFFFFFL);
        long currentGameTime = target.m_9236_().m_46467_();
        Long lastHit = LAST_AUXILIARY_HIT_TICK.get(pairKey);
        // Several damage events against the same pair within one game tick produce only one set of
        // bonus hits.
        if (lastHit != null && currentGameTime <= lastHit) {
            return null;
        }

        return attacker;
    }

    public static void applyAuxiliaryDamages(LivingEntity attacker, LivingEntity target) {
        // Checked again because this method is public and can be called without going through
        // onLivingDamage.
        if (IS_PROCESSING_AUXILIARY.get()) {
            return;
        }

        long pairKey = ((long) attacker.m_19879_() << 32) | (target.m_19879_() & 0xFFFFFFFFL);
        long currentGameTime = target.m_9236_().m_46467_();
        // The tick is recorded before any hurt call, so damage events raised during the bonus hits
        // are already deduplicated.
        LAST_AUXILIARY_HIT_TICK.put(pairKey, currentGameTime);
        // Pruning starts only above 500 entries and drops pairs older than 40 ticks; if every
        // entry is recent, the map stays above 500.
        if (LAST_AUXILIARY_HIT_TICK.size() > 500) {
            LAST_AUXILIARY_HIT_TICK.entrySet().removeIf(entry -> currentGameTime - entry.getValue() > 40L);
        }

        boolean prevProcessing = IS_PROCESSING_AUXILIARY.get();
        IS_PROCESSING_AUXILIARY.set(true);
        try {
            // Fire runs before ice; if the fire hit kills the target, the dead check skips the ice
            // hit.
            applyAuxiliaryDamage(attacker, target,
                    getAttributeValueOrZero(attacker, ModAttributes.FIRE_DAMAGE.get()),
                    ModDamageTypes.FIRE_DAMAGE,
                    ElementalAttributeDamageHandler::applyPostFireDamage);
            applyAuxiliaryDamage(attacker, target,
                    getAttributeValueOrZero(attacker, ModAttributes.ICE_DAMAGE.get()),
                    ModDamageTypes.ICE_DAMAGE,
                    ElementalAttributeDamageHandler::applyPostIceDamage);
        } finally {
            IS_PROCESSING_AUXILIARY.set(prevProcessing);
        }
    }

    private static void applyAuxiliaryDamage(LivingEntity attacker, LivingEntity target, float bonusDamage,
            ResourceKey<DamageType> damageType, PostHitEffect postHitEffect) {
        // The second element checks this again after the first element's hit has landed.
        if (bonusDamage <= MIN_DAMAGE || target.m_21224_()) {
            return;
        }

        float scaledBonusDamage = scaleWithAttackStrength(attacker, bonusDamage);
        if (scaledBonusDamage <= MIN_DAMAGE) {
            return;
        }

        // If the damage type registry or the key is missing, that element is skipped without an
        // error.
        Registry<DamageType> registry = target.m_9236_().m_9598_().m_6632_(Registries.f_268580_).orElse(null);
        if (registry == null) {
            return;
        }
        Optional<Holder.Reference<DamageType>> typeHolderOpt = registry.m_203636_(damageType);
        if (typeHolderOpt.isEmpty()) {
            return;
        }
        Holder<DamageType> typeHolder = typeHolderOpt.get();

        // Zeroed so this hurt call does not see the value left by the primary hit; onLivingDamage
        // restores it afterwards.
        target.f_19802_ = 0;
        boolean hurt = target.m_6469_(new DamageSource(typeHolder, attacker), scaledBonusDamage);
        if (hurt) {
            postHitEffect.apply(attacker, target, scaledBonusDamage);
        }
    }

    private static float scaleWithAttackStrength(LivingEntity attacker, float baseDamage) {
        if (attacker instanceof Player player) {
            float attackStrength = player.m_36403_(0.5f);
            // Multiplier is 0.2 + 0.8·s²: s = 1 gives 1.0, s = 0.5 gives 0.4 and s = 0 gives 0.2.
            // Non-player attackers are not scaled.
            float multiplier = 0.2f + (attackStrength * attackStrength * 0.8f);
            return baseDamage * multiplier;
        }
        return baseDamage;
    }

    private static float getAttributeValueOrZero(LivingEntity entity, Attribute attribute) {
        if (entity == null || attribute == null) {
            return 0.0f;
        }
        AttributeInstance attributeInstance = entity.m_21051_(attribute);
        // An entity without the attribute instance gets 0 and so no bonus hit.
        return attributeInstance != null ? (float) attributeInstance.m_22135_() : 0.0f;
    }

    private static void applyPostFireDamage(LivingEntity attacker, LivingEntity target, float damageDealt) {
        // Adds 10 per damage point to the m_20094_ value, truncated to int: 3.0 damage adds 30 and
        // 2.55 adds 25.
        target.m_7311_(target.m_20094_() + (int) (10f * damageDealt));
    }

    private static void applyPostIceDamage(LivingEntity attacker, LivingEntity target, float damageDealt) {
        // 15 ticks per damage point, capped at 150; amplifier is damage / 10 rounded. For example,
        // 4 damage gives 60 ticks at amplifier 0, and 12 damage gives 150 ticks at amplifier 1.
        int duration = (int) Math.min(150f, 15f * damageDealt);
        int amp = Math.max(0, Math.round(damageDealt / 10f));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, amp));
    }
}
