/*
 * Defines a legendary blood spell that puts the ROSE_SECRET effect on its own caster with no
 * charge time. getDuration is the one source for both the effect length applied in onCast and the
 * time shown by getUniqueInfo, so the tooltip and the applied effect cannot drift apart.
 */
package com.lanlatro.spells.blood;

import com.lanlatro.registries.ModMobEffects;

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
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Wraps the caster in [Rose's Secret] for a short time. RoseSecretHandler zeroes every hit the
 * caster takes while the effect lasts, and the effect sheds rose petals around the caster.
 */
public class RoseSecretSpell extends AbstractSpell {
    /**
     * Registry id lanlatro:rose_secret, returned by getSpellResource.
     */
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "rose_secret");
    /**
     * Final but assigned in the constructor, not at declaration; each instance builds its own
     * config.
     */
    private final DefaultConfig defaultConfig;

    public RoseSecretSpell() {
        this.manaCostPerLevel = 20;
        this.baseManaCost = 60;
        // Spell power is set here, but neither the duration nor the tooltip reads it.
        this.baseSpellPower = 1;
        this.spellPowerPerLevel = 1;
        this.castTime = 0;

        // A 90 second cooldown against at most 7 s of effect at the level cap of 5.
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.LEGENDARY)
                .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
                .setMaxLevel(5)
                .setCooldownSeconds(90)
                .build();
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
    public Optional<SoundEvent> getCastStartSound() {
        // Looks the Iron's Spellbooks heartstop cast sound up through its registry object on each
        // call.
        return Optional.of(SoundRegistry.HEARTSTOP_CAST.get());
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Only the effect length is listed, since the level changes nothing else; level 3 gives
        // 100 ticks, shown as 5 s.
        return List.of(
                Component.m_237110_("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getDuration(spellLevel), 1))
        );
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // The level only lengthens the effect, so the amplifier stays 0.
        entity.m_7292_(new MobEffectInstance(ModMobEffects.ROSE_SECRET.get(), getDuration(spellLevel), 0, false, true, true));

        // Base cast handling runs after the effect is applied.
        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * Linear: 20 ticks per level on a 40 tick base, so each level adds one second.
     */
    private int getDuration(int spellLevel) {
        // Level 1 gives 60 ticks (3 s), and level 5 gives 140 ticks (7 s).
        return 40 + spellLevel * 20;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }
}
