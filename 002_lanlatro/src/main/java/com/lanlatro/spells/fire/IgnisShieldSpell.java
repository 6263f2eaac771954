/*
 * Places an IgnisShieldEntity a short way in front of the caster, owned by the caster and set up
 * with retaliation damage and knockback. Hit points, retaliation damage and retaliation knockback
 * each scale linearly with spell power through the three private helpers. The tooltip uses the
 * same helpers, except for knockback. No FireElementContext is consulted, so none of these values
 * depend on soul or infernal fire.
 */
package com.lanlatro.spells.fire;

import com.lanlatro.entity.IgnisShieldEntity;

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

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class IgnisShieldSpell extends AbstractSpell {
    /**
     * Retaliation damage and knockback are each a base value plus a per-power slope; the helpers
     * at the end show worked values.
     */
    private static final float BASE_RETALIATION_DAMAGE = 1.5F;
    private static final float RETALIATION_DAMAGE_PER_POWER = 0.20F;
    private static final float BASE_RETALIATION_KNOCKBACK = 1.2F;
    private static final float RETALIATION_KNOCKBACK_PER_POWER = 0.05F;

    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "ignis_shield");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(60)
            .build();

    public IgnisShieldSpell() {
        this.manaCostPerLevel = 20;
        this.baseManaCost = 50;
        this.baseSpellPower = 10;
        this.spellPowerPerLevel = 5;
        this.castTime = 0;
    }

    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
    }

    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }

    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.f_11679_);
    }

    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Knockback is computed on cast but is not listed here.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.hp", Utils.stringTruncation(getShieldHP(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getRetaliationDamage(spellLevel, caster), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        if (!level.f_46443_) {
            // HP is fixed at construction, and owner and retaliation values are set before the
            // shield is added to the level.
            IgnisShieldEntity shield = new IgnisShieldEntity(level, getShieldHP(spellLevel, entity));
            shield.setOwner(entity);
            shield.configureRetaliation(
                    getRetaliationDamage(spellLevel, entity),
                    getRetaliationKnockback(spellLevel, entity)
            );

            // The shield is placed at whatever point the 3.0-unit trace returns.
            Vec3 spawn = Utils.raycastForEntity(level, entity, 3.0F, true).m_82450_();
            shield.m_146884_(spawn);
            // Copies the caster's two rotation values onto the shield.
            shield.setRotation(entity.m_146909_(), entity.m_146908_());
            level.m_7967_(shield);
        }

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * A spell power of 20 gives 50 + 100 = 150 HP.
     */
    private float getShieldHP(int spellLevel, LivingEntity entity) {
        return 50.0F + getSpellPower(spellLevel, entity) * 5.0F;
    }

    /**
     * A spell power of 20 gives 1.5 + 4.0 = 5.5 damage.
     */
    private float getRetaliationDamage(int spellLevel, LivingEntity entity) {
        return BASE_RETALIATION_DAMAGE + getSpellPower(spellLevel, entity) * RETALIATION_DAMAGE_PER_POWER;
    }

    /**
     * A spell power of 20 gives 1.2 + 1.0 = 2.2 knockback.
     */
    private float getRetaliationKnockback(int spellLevel, LivingEntity entity) {
        return BASE_RETALIATION_KNOCKBACK + getSpellPower(spellLevel, entity) * RETALIATION_KNOCKBACK_PER_POWER;
    }
}
