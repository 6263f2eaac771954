/*
 * Defines an instant lightning spell. Its cast builds a CrawlingCurrentEntity on a ServerLevel
 * from the caster, the caster's m_20154_ vector, a damage value and a stun length, then hands the
 * entity to the level's m_7967_. Damage is the inherited spell power, and the stun grows by four
 * ticks per level. getUniqueInfo uses the same two helpers plus the entity's MAX_SPREAD_RADIUS, so
 * the tooltip shows what the cast uses. The config starts the spell at epic rarity, with eight
 * levels and an 18 second cooldown.
 */
package com.lanlatro.spells.lightning;

import com.lanlatro.entity.CrawlingCurrentEntity;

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
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Instant lightning spell that lays a current on the ground around the caster. The ring spreads
 * out to CrawlingCurrentEntity.MAX_SPREAD_RADIUS and strikes and stuns each enemy it reaches once.
 */
public class CrawlingCurrentSpell extends AbstractSpell {

    /**
     * Namespaced id lanlatro:crawling_current, returned by getSpellResource as this spell's id.
     */
    private final ResourceLocation spellId =
            ResourceLocation.m_214293_("lanlatro", "crawling_current");

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.LIGHTNING_RESOURCE)
            .setMaxLevel(8)
            .setCooldownSeconds(18)
            .build();

    /**
     * Sets the cost, power and cast-time fields that AbstractSpell's inherited calculations read.
     * castTime 0 goes with the INSTANT cast type.
     */
    public CrawlingCurrentSpell() {
        this.manaCostPerLevel = 6;
        this.baseSpellPower = 8;
        this.spellPowerPerLevel = 2;
        this.castTime = 0;
        this.baseManaCost = 45;
    }

    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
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
        return Optional.of(SoundRegistry.LIGHTNING_CAST.get());
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.TOUCH_GROUND_ANIMATION;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Only a ServerLevel gets the entity. Any other level spawns nothing but still reaches
        // super.onCast below.
        if (level instanceof ServerLevel serverLevel) {
            // The entity finds the ground under the caster and keeps only the horizontal part of
            // the look.
            CrawlingCurrentEntity current = new CrawlingCurrentEntity(
                    serverLevel,
                    caster,
                    caster.m_20154_(),
                    getDamage(spellLevel, caster),
                    getStunDuration(spellLevel)
            );
            serverLevel.m_7967_(current);
        }

        // Runs after the spawn block for every level type, so the base class's cast handling
        // always comes last.
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Built from the same helpers onCast uses. The radius line is the entity's constant and
        // does not change with level.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.m_237110_("ui.irons_spellbooks.radius", Utils.stringTruncation(CrawlingCurrentEntity.MAX_SPREAD_RADIUS, 1)),
                Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getStunDuration(spellLevel), 1))
        );
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        // Damage is the inherited spell power for this level and caster, with no further scaling.
        return getSpellPower(spellLevel, caster);
    }

    /**
     * Level 1 stuns for 24 ticks and level 8 for 52.
     */
    private int getStunDuration(int spellLevel) {
        // Four ticks per level on a 20-tick base, so level 4 gives 20 + 16 = 36 ticks.
        return 20 + spellLevel * 4;
    }
}
