// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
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
import net.minecraft.world.level.Level;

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

    public int getEffectiveCastTime(int spellLevel, LivingEntity entity) {
        return 0;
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

    public void onServerCastComplete(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData, boolean cancelled) {
    }

    public void onRecastFinished(ServerPlayer serverPlayer, RecastInstance recastInstance, RecastResult recastResult, ICastDataSerializable castDataSerializable) {
    }
}
