// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;
import io.redspace.ironsspellbooks.capabilities.magic.RecastResult;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;

public abstract class AbstractSpell {
    protected int baseManaCost;
    protected int manaCostPerLevel;
    protected int baseSpellPower;
    protected int spellPowerPerLevel;
    protected int castTime;

    public AbstractSpell() {
        SpellRegistry.track(this);
    }

    public abstract ResourceLocation getSpellResource();

    public abstract DefaultConfig getDefaultConfig();

    public abstract CastType getCastType();

    public String getSpellId() {
        return getSpellResource().toString();
    }

    public SchoolType getSchoolType() {
        DefaultConfig config = getDefaultConfig();
        return config == null ? null : SchoolRegistry.getSchool(config.schoolResource);
    }

    public int getMaxLevel() {
        DefaultConfig config = getDefaultConfig();
        return config == null ? 0 : config.maxLevel;
    }

    public int getCastTime(int spellLevel) {
        return castTime;
    }

    /** The cast time divided by the caster's cast time reduction (1.0 for an unmodified caster). */
    public int getEffectiveCastTime(int spellLevel, LivingEntity entity) {
        AttributeInstance reduction = entity == null || !AttributeRegistry.CAST_TIME_REDUCTION.isPresent() ? null
                : entity.m_21051_(AttributeRegistry.CAST_TIME_REDUCTION.get());
        double factor = reduction == null ? 1.0 : reduction.m_22135_();
        return factor <= 0.0 ? getCastTime(spellLevel) : (int) Math.round(getCastTime(spellLevel) / factor);
    }

    public float getSpellPower(int spellLevel, LivingEntity entity) {
        return (baseSpellPower + spellPowerPerLevel * (spellLevel - 1)) * getEntityPowerMultiplier(entity);
    }

    /** The caster's general spell power times its power in this spell's school (1.0 for an unmodified caster). */
    public float getEntityPowerMultiplier(LivingEntity entity) {
        if (entity == null) {
            return 1.0F;
        }
        AttributeInstance spellPower = AttributeRegistry.SPELL_POWER.isPresent() ? entity.m_21051_(AttributeRegistry.SPELL_POWER.get()) : null;
        SchoolType school = getSchoolType();
        double general = spellPower == null ? 1.0 : spellPower.m_22135_();
        return (float) (general * (school == null ? 1.0 : school.getPowerFor(entity)));
    }

    public int getRecastCount(int spellLevel, LivingEntity entity) {
        return 0;
    }

    public SpellDamageSource getDamageSource(Entity attacker) {
        return getDamageSource(attacker, attacker);
    }

    public SpellDamageSource getDamageSource(Entity projectile, Entity attacker) {
        return new SpellDamageSource(projectile, attacker, this);
    }

    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of();
    }

    public Optional<SoundEvent> getCastStartSound() {
        return Optional.empty();
    }

    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.empty();
    }

    public AnimationHolder getCastStartAnimation() {
        return null;
    }

    public AnimationHolder getCastFinishAnimation() {
        return null;
    }

    public boolean allowLooting() {
        return false;
    }

    public boolean allowCrafting() {
        return false;
    }

    public boolean requiresLearning() {
        return false;
    }

    public boolean canBeInterrupted(Player player) {
        return false;
    }

    public ICastDataSerializable getEmptyCastData() {
        return null;
    }

    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        return true;
    }

    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
    }

    public void onServerPreCast(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
    }

    public void onServerCastTick(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
    }

    /** The end of a cast, finished or cancelled: the caster is casting no more. */
    public void onServerCastComplete(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData, boolean cancelled) {
        if (playerMagicData != null) {
            playerMagicData.resetCastingState();
        }
    }

    /**
     * A player's cast of this spell, on the server: the spell's pre-cast conditions, then {@link SpellPreCastEvent}
     * (cancelled: no cast). An instant spell is cast at once and completes; a long or continuous one starts its cast
     * time, which the player's ticks run down ({@link io.redspace.ironsspellbooks.capabilities.magic.MagicManager}).
     * No mana or cooldowns are kept here. Answers whether the cast began.
     */
    public boolean attemptInitiateCast(ItemStack stack, int spellLevel, Level level, Player player, CastSource castSource,
                                       boolean triggerCooldown, String castingEquipmentSlot) {
        if (level.f_46443_ || !(player instanceof ServerPlayer serverPlayer)) {
            return false;
        }
        MagicData magicData = MagicData.getPlayerMagicData(player);
        if (magicData.isCasting() || !checkPreCastConditions(level, spellLevel, player, magicData)
                || MinecraftForge.EVENT_BUS.post(new SpellPreCastEvent(player, getSpellId(), spellLevel, getSchoolType()))) {
            return false;
        }
        CastType castType = getCastType();
        int castTime = castType == CastType.LONG || castType == CastType.CONTINUOUS ? getEffectiveCastTime(spellLevel, player) : 0;
        magicData.initiateCast(this, spellLevel, castTime, castSource, castingEquipmentSlot);
        onServerPreCast(level, spellLevel, player, magicData);
        if (castTime <= 0) {
            castSpell(level, spellLevel, serverPlayer, castSource, triggerCooldown);
            onServerCastComplete(level, spellLevel, player, magicData, false);
            if (magicData.isCasting()) {
                magicData.resetCastingState();
            }
        } else if (castType == CastType.CONTINUOUS) {
            // A continuous spell goes off as it starts, then every 10 ticks of its cast time.
            castSpell(level, spellLevel, serverPlayer, castSource, triggerCooldown);
        }
        return true;
    }

    /**
     * The spell goes off: {@link SpellOnCastEvent}, then {@link #onCast}; then the spell's open recast, if any (one
     * the cast has just opened included), has one cast less.
     */
    public void castSpell(Level level, int spellLevel, ServerPlayer serverPlayer, CastSource castSource, boolean triggerCooldown) {
        MagicData magicData = MagicData.getPlayerMagicData(serverPlayer);
        MinecraftForge.EVENT_BUS.post(new SpellOnCastEvent(serverPlayer, getSpellId(), getSchoolType(), castSource));
        onCast(level, spellLevel, serverPlayer, castSource, magicData);
        magicData.getPlayerRecasts().decrementRecastCount(getSpellId(), serverPlayer);
    }

    public void onRecastFinished(ServerPlayer serverPlayer, RecastInstance recastInstance, RecastResult recastResult, ICastDataSerializable castDataSerializable) {
    }
}
