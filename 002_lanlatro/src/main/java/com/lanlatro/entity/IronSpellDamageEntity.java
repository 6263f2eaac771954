/*
 * Declares one method taking a target and an amount, returning a boolean.
 */
package com.lanlatro.entity;

import net.minecraft.world.entity.LivingEntity;

public interface IronSpellDamageEntity {
    boolean somake$applySpellDamage(LivingEntity target, float amount);
}
