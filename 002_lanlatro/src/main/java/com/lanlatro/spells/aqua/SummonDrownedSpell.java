/*
 * Implements a recastable summon. The first cast spawns one drowned summon at the caster, with
 * health and attack damage scaled by level. It registers the summon with SummonManager for 12000
 * ticks and opens a recast entry that shares the same SummonedEntitiesCastData. While that recast
 * entry exists, further casts run only the inherited handling. When the recast ends,
 * onRecastFinished defers to SummonManager's helper, and getEmptyCastData supplies the matching
 * cast-data type.
 */
package com.lanlatro.spells.aqua;

import com.lanlatro.compat.AquaCompat;
import com.lanlatro.entity.SummonedDrownedEntity;
import com.lanlatro.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.events.SpellSummonEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ICastDataSerializable;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerRecasts;
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;
import io.redspace.ironsspellbooks.capabilities.magic.RecastResult;
import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;
import io.redspace.ironsspellbooks.capabilities.magic.SummonedEntitiesCastData;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;

import org.jetbrains.annotations.Nullable;

public class SummonDrownedSpell extends AbstractSpell {
    private final ResourceLocation spellId = new ResourceLocation("lanlatro", "summon_drowned");

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.COMMON)
            .setSchoolResource(AquaCompat.AQUA_SCHOOL)
            .setMaxLevel(10)
            .setCooldownSeconds(60)
            .build();

    @Override
    public CastType getCastType() {
        return CastType.LONG;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.f_11868_);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_RAISED_HAND;
    }

    /**
     * Spell power, which becomes the summon's attack damage, starts at 10 and grows by 2 per
     * level. castTime 20 is the length of the long-cast charge.
     */
    public SummonDrownedSpell() {
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 10;
        this.spellPowerPerLevel = 2;
        this.castTime = 20;
        this.baseManaCost = 50;
    }

    /**
     * Health grows linearly with level and is then scaled by the caster's power multiplier. For
     * example, level 1 gives 28 + 6 = 34 and level 10 gives 28 + 60 = 88, each multiplied by
     * getEntityPowerMultiplier.
     */
    private float getHealth(int spellLevel, LivingEntity entity) {
        return (28 + (spellLevel * 6)) * getEntityPowerMultiplier(entity);
    }

    private float getDamage(int spellLevel, LivingEntity entity) {
        return getSpellPower(spellLevel, entity);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.hp", Utils.stringTruncation(getHealth(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1))
        );
    }

    /**
     * Summons only when no recast for this spell is pending; otherwise only super.onCast runs.
     */
    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        PlayerRecasts playerRecasts = playerMagicData.getPlayerRecasts();
        if (!playerRecasts.hasRecastForSpell(this)) {
            var summonDrowned = new SummonedEntitiesCastData();

            // The same 12000-tick value is passed to initSummon and to the RecastInstance, so both
            // receive one shared duration.
            int duration = 12000;
            SummonedDrownedEntity drowned = new SummonedDrownedEntity(ModEntityTypes.SUMMONED_DROWNED.get(), level);
            drowned.m_146884_(entity.m_20182_());
            // Each attribute is written only if the entity has it; a type that lacks an attribute
            // keeps its default.
            if (drowned.m_21051_(Attributes.f_22281_) != null) {
                drowned.m_21051_(Attributes.f_22281_).m_22100_(getDamage(spellLevel, entity));
            }
            if (drowned.m_21051_(Attributes.f_22276_) != null) {
                drowned.m_21051_(Attributes.f_22276_).m_22100_(getHealth(spellLevel, entity));
            }
            // This must come after the attribute writes so that it reads the newly set values;
            // moved above them, it would use the type's defaults.
            drowned.m_21153_(drowned.m_21233_());

            // Listeners on the Forge bus may swap the creature, so everything after the post uses
            // getCreature() instead of drowned. A replacement does not receive the attribute
            // values set above from this method.
            SpellSummonEvent<SummonedDrownedEntity> eventResult = new SpellSummonEvent<>(entity, drowned, spellId, spellLevel);
            MinecraftForge.EVENT_BUS.post(eventResult);
            SummonedDrownedEntity creature = eventResult.getCreature();

            level.m_7967_(creature);
            // The same cast-data object goes to both initSummon and the recast entry, which links
            // the summon to that recast.
            SummonManager.initSummon(entity, creature, duration, summonDrowned);
            playerRecasts.addRecast(new RecastInstance(getSpellId(), spellLevel, getRecastCount(spellLevel, entity), duration, castSource, summonDrowned), playerMagicData);
        }
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * Returns 2 for every level and every caster.
     */
    @Override
    public int getRecastCount(int spellLevel, @Nullable LivingEntity entity) {
        return 2;
    }

    /**
     * The inherited finish handling runs only when recastFinishedHelper returns true.
     */
    @Override
    public void onRecastFinished(ServerPlayer serverPlayer, RecastInstance recastInstance, RecastResult recastResult, ICastDataSerializable castDataSerializable) {
        if (SummonManager.recastFinishedHelper(serverPlayer, recastInstance, recastResult, castDataSerializable)) {
            super.onRecastFinished(serverPlayer, recastInstance, recastResult, castDataSerializable);
        }
    }

    /**
     * Returns the same data type that onCast attaches to the recast, so this spell's recast data
     * can be rebuilt from an empty instance.
     */
    @Override
    public ICastDataSerializable getEmptyCastData() {
        return new SummonedEntitiesCastData();
    }
}
