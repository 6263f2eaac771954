/*
 * Runs an instant lightning slash that cannot be interrupted. Each cast damages living entities
 * that are in front of the caster, within 3.25 of it and in line of sight. Targets the damage
 * reaches get 100 ticks of ELECTROCUTED, and one cut particle spawns at a point ahead of the
 * caster. A player's first cast opens a recast window of 2. Recasts run the same damage path with
 * the cut drawn mirrored. Damage is spell power plus the caster's weapon damage, and the tooltip
 * shows both parts.
 */
package com.lanlatro.spells.lightning;

import com.lanlatro.particle.LightningCutParticleOptions;
import com.lanlatro.registries.ModMobEffects;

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
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.registries.ParticleRegistry;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class LightningCutSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "lightning_cut");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.COMMON)
            .setSchoolResource(SchoolRegistry.LIGHTNING_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(15)
            .build();

    public LightningCutSpell() {
        this.manaCostPerLevel = 15;
        this.baseSpellPower = 5;
        this.spellPowerPerLevel = 2;
        this.castTime = 0;
        this.baseManaCost = 30;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundRegistry.SHOCKWAVE_CAST.get());
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundRegistry.LIGHTNING_LANCE_CAST.get());
    }

    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return this.defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return this.spellId;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(Component.m_237110_("ui.irons_spellbooks.damage",
                this.getDamageText(spellLevel, caster)));
    }

    @Override
    public boolean canBeInterrupted(@Nullable Player player) {
        return false;
    }

    /**
     * The entity argument is ignored, so the effective cast time depends only on spell level;
     * castTime is 0.
     */
    @Override
    public int getEffectiveCastTime(int spellLevel, @Nullable LivingEntity entity) {
        return getCastTime(spellLevel);
    }

    @Override
    public int getRecastCount(int spellLevel, @Nullable LivingEntity entity) {
        return 2;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // This is read before addRecast below, so the first cast sees false. Checking it
        // afterwards would make the first cast count as a recast and flip its swing.
        boolean isRecast = playerMagicData.getPlayerRecasts().hasRecastForSpell(getSpellId());

        if (caster instanceof ServerPlayer && !isRecast) {
            // The count of 2 matches getRecastCount, with a window of 40. Recasts skip this block
            // because isRecast is true.
            playerMagicData.getPlayerRecasts().addRecast(
                    new RecastInstance(this.getSpellId(), spellLevel, 2, 40, castSource, null),
                    playerMagicData
            );
        }

        float implosionRadius = 3.25f;
        float distanceInFront = 1.9f;

        Vec3 look = caster.m_20156_();
        // The hit point is the caster's m_20182_ position, raised by 0.3 of m_20206_ and pushed
        // 1.9 along the look vector.
        Vec3 hitLocation = caster.m_20182_()
                .m_82520_(0, caster.m_20206_() * 0.3f, 0)
                .m_82549_(look.m_82490_(distanceInFront));

        // This is the broad query: a box of 6.5 by 3.25 by 6.5 around the hit point. The loop
        // below narrows it down.
        List<Entity> entities = level.m_45933_(
                caster,
                AABB.m_165882_(hitLocation, implosionRadius * 2, implosionRadius, implosionRadius * 2)
        );

        SpellDamageSource damageSource = this.getDamageSource(caster);

        for (Entity entity : entities) {
            if (!(entity instanceof LivingEntity livingTarget) || !entity.m_6084_()) {
                continue;
            }

            // All three tests are measured from the caster, not from the hit point. withinRadius
            // compares against 3.25 squared, which is 10.5625.
            boolean inFront = entity.m_20182_().m_82546_(caster.m_146892_()).m_82526_(look) >= 0;
            boolean withinRadius = caster.m_20280_(entity) < (implosionRadius * implosionRadius);
            boolean hasLos = Utils.hasLineOfSight(level, caster.m_146892_(), entity.m_20191_().m_82399_(), true);

            if (inFront && withinRadius && hasLos) {
                // The effect and hit particles follow only when applyDamage returns true, so a
                // target that takes no damage gets neither. ELECTROCUTED lasts 100 ticks (5 s) at
                // amplifier 0.
                if (DamageSources.applyDamage(entity, getDamage(spellLevel, caster), damageSource)) {
                    livingTarget.m_7292_(new MobEffectInstance(ModMobEffects.ELECTROCUTED.get(), 100, 0));
                    if (!level.f_46443_) {
                        MagicManager.spawnParticles(
                                level,
                                ParticleRegistry.ELECTRICITY_PARTICLE.get(),
                                entity.m_20185_(),
                                entity.m_20186_() + entity.m_20206_() * 0.5f,
                                entity.m_20189_(),
                                30,
                                entity.m_20205_() * 0.5f,
                                entity.m_20206_() * 0.5f,
                                entity.m_20205_() * 0.5f,
                                0.03,
                                false
                        );
                    }
                }
            }
        }

        // Off-hand casts and recasts swing the cut the other way
        boolean mirrored = playerMagicData != null
                && SpellSelectionManager.OFFHAND.equals(playerMagicData.getCastingEquipmentSlot());
        // An off-hand first cast is mirrored and its recast is not. A main-hand first cast is
        // plain and its recast is mirrored.
        if (isRecast) {
            mirrored = !mirrored;
        }

        // The cut particle takes the look vector as its direction and sits 0.3 above the hit
        // point. One particle is spawned.
        MagicManager.spawnParticles(
                level,
                new LightningCutParticleOptions((float) look.f_82479_, (float) look.f_82480_, (float) look.f_82481_, mirrored, false, 1.0F),
                hitLocation.f_82479_,
                hitLocation.f_82480_ + 0.3,
                hitLocation.f_82481_,
                1,
                0,
                0,
                0,
                0,
                true
        );

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        // Total damage: for example, spell power 7 plus weapon damage 4 gives 11.
        return this.getSpellPower(spellLevel, caster) + getAdditionalDamage(caster);
    }

    private float getAdditionalDamage(@Nullable LivingEntity caster) {
        if (caster == null) {
            return 0.0F;
        }

        return Utils.getWeaponDamage(caster);
    }

    private String getDamageText(int spellLevel, @Nullable LivingEntity caster) {
        if (caster != null) {
            // baseDamage already includes the weapon share, so the text shows the total and then
            // the weapon part, such as 11 followed by (+4). With zero weapon damage the bracket is
            // left out.
            float baseDamage = this.getDamage(spellLevel, caster);
            float weaponDamage = getAdditionalDamage(caster);
            String extraWeaponDamage = weaponDamage > 0 ? String.format(" (+%s)", Utils.stringTruncation(weaponDamage, 1)) : "";
            return Utils.stringTruncation(baseDamage, 1) + extraWeaponDamage;
        } else {
            // Without a caster the text is the raw spell power joined to an empty string, with no
            // truncation and no weapon damage.
            return this.getSpellPower(spellLevel, caster) + "";
        }
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ONE_HANDED_HORIZONTAL_SWING_ANIMATION;
    }

    @Override
    public AnimationHolder getCastFinishAnimation() {
        return AnimationHolder.pass();
    }
}
