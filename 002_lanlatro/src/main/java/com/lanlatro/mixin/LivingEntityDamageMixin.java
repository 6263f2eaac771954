/*
 * Adds elemental auxiliary damage after a living entity's hurt call accepts a hit. At the head of
 * hurt it asks ElementalAttributeDamageHandler for an eligible attacker and pushes it, or an empty
 * Optional, onto a per-entity stack. At return it pops that entry and, only if hurt returned true,
 * applies the auxiliary damage. The stack keeps nested hurt calls on the same entity paired with
 * their own entries.
 */
package com.lanlatro.mixin;

import com.lanlatro.event.ElementalAttributeDamageHandler;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityDamageMixin {
    @Shadow
    protected float f_20898_;

    /**
     * ArrayDeque rejects null elements, so Optional.empty marks a hurt call with no eligible
     * attacker and keeps pushes and pops balanced.
     */
    @Unique
    private final Deque<Optional<LivingEntity>> somake$elementalAttackers = new ArrayDeque<>();

    @Inject(method = "hurt", at = @At("HEAD"))
    private void somake$captureElementalDamageContext(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity target = (LivingEntity) (Object) this;
        LivingEntity attacker = ElementalAttributeDamageHandler.getEligibleAttacker(target, source, amount);
        this.somake$elementalAttackers.push(Optional.ofNullable(attacker));
    }

    @Inject(method = "hurt", at = @At("RETURN"))
    private void somake$applyElementalDamageAfterAcceptedHit(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // ArrayDeque.pop throws on an empty deque, so a RETURN without a matching HEAD entry is
        // skipped.
        if (this.somake$elementalAttackers.isEmpty()) {
            return;
        }

        Optional<LivingEntity> attacker = this.somake$elementalAttackers.pop();
        // The entry is popped before this check, so a rejected hit still clears its own slot.
        if (attacker.isEmpty() || !Boolean.TRUE.equals(cir.getReturnValue())) {
            return;
        }

        LivingEntity target = (LivingEntity) (Object) this;
        // The values left by the physical hit are saved here and restored in finally, so the
        // auxiliary damage can't change them, even if it throws.
        int postPhysicalInvulnerability = target.f_19802_;
        float postPhysicalLastHurt = this.f_20898_;
        try {
            ElementalAttributeDamageHandler.applyAuxiliaryDamages(attacker.get(), target);
        } finally {
            target.f_19802_ = postPhysicalInvulnerability;
            this.f_20898_ = postPhysicalLastHurt;
        }
    }
}
