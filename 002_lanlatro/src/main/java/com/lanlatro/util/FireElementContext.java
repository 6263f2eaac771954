/*
 * Decides which fire variant (soul, infernal or plain) applies to an entity, and turns that into
 * spell power and damage bonuses. resolve checks held items first, the stack from m_21205_ before
 * the one from m_21206_, then charged necklaces, and falls back to NORMAL. resolveForSchool and
 * resolveForSpell run that lookup only for the fire school. The resulting immutable context scales
 * numbers through Config percentages and the elemental spell power attributes.
 */
package com.lanlatro.util;

import com.lanlatro.compat.BornInChaosCompat;
import com.lanlatro.config.Config;
import com.lanlatro.item.ElementalChargeNecklaceItem;
import com.lanlatro.registries.ModAttributes;
import com.lanlatro.registries.ModCompatItems;
import com.lanlatro.registries.ModItems;
import com.lanlatro.ritual.RitualElementalMode;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class FireElementContext {
    /**
     * This weight applies only to the attribute share of the damage multiplier; at 1.0, an
     * attribute of 1.3 adds exactly 0.3.
     */
    private static final float ELEMENTAL_ATTRIBUTE_DAMAGE_SCALING = 1.0F;

    private final RitualElementalMode mode;
    /**
     * True only when the mode came from a held item; necklace and fallback results carry false.
     */
    private final boolean fromHeldItem;

    public FireElementContext(RitualElementalMode mode, boolean fromHeldItem) {
        this.mode = mode;
        this.fromHeldItem = fromHeldItem;
    }

    public RitualElementalMode mode() {
        return mode;
    }

    public boolean fromHeldItem() {
        return fromHeldItem;
    }

    public boolean isSoulFire() {
        return mode == RitualElementalMode.SOUL_FIRE;
    }

    public boolean isInfernalFire() {
        return mode == RitualElementalMode.INFERNAL_FIRE;
    }

    public boolean isNormalFire() {
        return mode == RitualElementalMode.NORMAL;
    }

    public static FireElementContext resolve(LivingEntity entity) {
        if (entity == null) {
            return new FireElementContext(RitualElementalMode.NORMAL, false);
        }

        // Held items win over necklaces. Holding any recognised item, even the plain FIRE item
        // that yields NORMAL, stops the necklace check.
        FireElementContext heldContext = resolveFromHeldItems(entity);
        if (heldContext != null) {
            return heldContext;
        }

        FireElementContext necklaceContext = resolveFromNecklaces(entity);
        if (necklaceContext != null) {
            return necklaceContext;
        }

        return new FireElementContext(RitualElementalMode.NORMAL, false);
    }

    public static FireElementContext resolveForSpell(LivingEntity entity, AbstractSpell spell) {
        // A null spell gives a null school, which isFireSchool rejects, so the result is NORMAL.
        return resolveForSchool(entity, spell != null ? spell.getSchoolType() : null);
    }

    public static FireElementContext resolveForSchool(LivingEntity entity, SchoolType schoolType) {
        // Non-fire schools never look at the entity's items or necklaces.
        if (!isFireSchool(schoolType)) {
            return new FireElementContext(RitualElementalMode.NORMAL, false);
        }
        return resolve(entity);
    }

    public static boolean isFireSchool(SchoolType schoolType) {
        return schoolType != null && SchoolRegistry.FIRE_RESOURCE.equals(schoolType.getId());
    }

    private static FireElementContext resolveFromHeldItems(LivingEntity entity) {
        FireElementContext mainHand = resolveFromStack(entity.m_21205_());
        if (mainHand != null) {
            return mainHand;
        }

        return resolveFromStack(entity.m_21206_());
    }

    private static FireElementContext resolveFromStack(ItemStack stack) {
        Item item = stack.m_41720_();
        // Infernal is tested before soul fire and plain fire. Unlike the necklace path, no
        // BornInChaosCompat.isLoaded() check guards it here.
        if (ModCompatItems.isInfernalFireItem(item)) {
            return new FireElementContext(RitualElementalMode.INFERNAL_FIRE, true);
        }
        if (item == ModItems.SOUL_FIRE.get()) {
            return new FireElementContext(RitualElementalMode.SOUL_FIRE, true);
        }
        if (item == ModItems.FIRE.get()) {
            return new FireElementContext(RitualElementalMode.NORMAL, true);
        }

        // Returning null lets the caller try the next stack or the necklaces.
        return null;
    }

    private static FireElementContext resolveFromNecklaces(LivingEntity entity) {
        // The infernal necklace counts only while BornInChaosCompat reports loaded, and it takes
        // priority over a soul fire necklace. Both need a charged stack from
        // findChargedEquippedStack.
        if (BornInChaosCompat.isLoaded() && ElementalChargeNecklaceItem.findChargedEquippedStack(
                entity,
                ModCompatItems.INFERNAL_FIRE_NECKLACE.get()
        ).isPresent()) {
            return new FireElementContext(RitualElementalMode.INFERNAL_FIRE, false);
        }

        if (ElementalChargeNecklaceItem.findChargedEquippedStack(entity, ModItems.SOUL_FIRE_NECKLACE.get()).isPresent()) {
            return new FireElementContext(RitualElementalMode.SOUL_FIRE, false);
        }

        return null;
    }

    public float getSpellPowerBonus(LivingEntity entity) {
        if (entity == null) {
            return 0.0F;
        }

        return switch (mode) {
            // Each attribute point above 1.0 is worth 10 spell power, so 1.25 gives (1.25 - 1) *
            // 10 = 2.5. Nothing clamps this, so 0.9 gives -1.0. A missing attribute falls back to
            // 1.0 and gives 0.
            case SOUL_FIRE -> (getAttributeValueOrDefault(entity, ModAttributes.SOUL_FIRE_SPELL_POWER.get(), 1.0F) - 1.0F) * 10.0F;
            // A held item can yield INFERNAL_FIRE without the compat check, but the bonus stays 0
            // while BornInChaos is not loaded.
            case INFERNAL_FIRE -> BornInChaosCompat.isLoaded()
                    ? (getAttributeValueOrDefault(entity, ModAttributes.INFERNAL_FIRE_SPELL_POWER.get(), 1.0F) - 1.0F) * 10.0F
                    : 0.0F;
            default -> 0.0F;
        };
    }

    public float getSupportedDamageMultiplier(LivingEntity entity) {
        if (entity == null) {
            return 1.0F;
        }

        return switch (mode) {
            // Example: a config value of 20 and an attribute of 1.3 give 1 + 0.20 + 0.30 = 1.5.
            // The attribute share is clamped at 0, so values below 1.0 never lower damage.
            case SOUL_FIRE -> 1.0F
                    + getSoulFireBaseDamageBonus()
                    + (getElementalAttributeBonusPercent(entity, ModAttributes.SOUL_FIRE_SPELL_POWER.get()) * ELEMENTAL_ATTRIBUTE_DAMAGE_SCALING);
            case INFERNAL_FIRE -> BornInChaosCompat.isLoaded()
                    ? 1.0F
                    + getInfernalFireBaseDamageBonus()
                    + (getElementalAttributeBonusPercent(entity, ModAttributes.INFERNAL_FIRE_SPELL_POWER.get()) * ELEMENTAL_ATTRIBUTE_DAMAGE_SCALING)
                    : 1.0F;
            default -> 1.0F;
        };
    }

    public float applySupportedDamage(float baseDamage, LivingEntity entity) {
        // With that 1.5 multiplier, a base damage of 10 becomes 15. NORMAL mode or a null entity
        // leaves the damage unchanged.
        return baseDamage * getSupportedDamageMultiplier(entity);
    }

    private static float getSoulFireBaseDamageBonus() {
        // The config holds a whole percentage, so 20 becomes 0.2.
        return (float) (Config.SOUL_FIRE_BASE_DAMAGE_BONUS_PERCENT.get() / 100.0D);
    }

    private static float getInfernalFireBaseDamageBonus() {
        return (float) (Config.INFERNAL_FIRE_BASE_DAMAGE_BONUS_PERCENT.get() / 100.0D);
    }

    private static float getElementalAttributeBonusPercent(LivingEntity entity, Attribute attribute) {
        return Math.max(0.0F, getAttributeValueOrDefault(entity, attribute, 1.0F) - 1.0F);
    }

    private static float getAttributeValueOrDefault(LivingEntity entity, Attribute attribute, float fallback) {
        if (entity == null || attribute == null) {
            return fallback;
        }

        AttributeInstance instance = entity.m_21051_(attribute);
        // An entity without this attribute gets the fallback, which makes the bonuses built on it
        // zero.
        return instance != null ? (float) instance.m_22135_() : fallback;
    }
}
