/*
 * Casts an instant horizontal dash. onCast flattens a direction vector taken from the caster and
 * scales it by a power that rises with level. It applies the result as the caster's movement,
 * spawns one ring particle only on a server level, and adds the RENDER_RUSH effect. The
 * constructor fills the DefaultConfig and the cost and power fields that AbstractSpell reads. The
 * remaining overrides supply the cast sound, the animation and an empty tooltip.
 */
package com.lanlatro.spells.symmetry;

import com.lanlatro.compat.MagicFromTheEastCompat;
import com.lanlatro.compat.SpiritRingCompat;
import com.lanlatro.registries.ModMobEffects;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class RenderRushSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.m_214293_("lanlatro", "render_rush");
    /**
     * Field initializers run before the constructor body, so this school is already set when
     * setSchoolResource below receives it.
     */
    private final ResourceLocation symmetrySchool = MagicFromTheEastCompat.symmetrySchoolOrIce();
    private final DefaultConfig defaultConfig;

    public RenderRushSpell() {
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.COMMON)
                .setSchoolResource(symmetrySchool)
                .setMaxLevel(5)
                .setCooldownSeconds(8.0)
                .build();

        this.manaCostPerLevel = 5;
        this.baseManaCost = 20;
        this.baseSpellPower = 1;
        this.spellPowerPerLevel = 1;
        // A cast time of 0 matches the INSTANT cast type that getCastType returns.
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
        return Optional.of(SoundEvents.f_12517_);
    }

    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of();
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Horizontal dash strength grows with spell level.
        float power = 2.5F + spellLevel * 0.2F;

        Vec3 forward = caster.m_20154_();
        // Rebuilding the vector with 0 as its vertical (middle) component keeps the dash level
        // whatever the caster's pitch, and the result goes through m_82541_ before it is scaled.
        forward = new Vec3(forward.f_82479_, 0, forward.f_82481_).m_82541_();
        // The power computed above scales the direction, so level 1 gives 2.5 + 0.2 = 2.7 and the
        // maximum level 5 gives 3.5.
        Vec3 vec = forward.m_82490_(power);

        // When m_20096_ holds, the caster's position is raised by 0.1 on the vertical axis before
        // the new movement is applied.
        if (caster.m_20096_()) {
            caster.m_146884_(caster.m_20182_().m_82520_(0, 0.1, 0));
        }

        caster.m_20256_(vec);
        caster.f_19864_ = true;
        caster.m_183634_();
        caster.f_19812_ = true;

        // Only a ServerLevel spawns the ring, so a call with a client level skips it without
        // failing.
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                    SpiritRingCompat.cataclysm(0f, 1.5707964F, 20, SpiritRingCompat.color(86), SpiritRingCompat.color(236), SpiritRingCompat.color(204), 1f, 20F, 0),
                    caster.m_20185_(),
                    caster.m_20186_() + 1,
                    caster.m_20189_(),
                    1,
                    0,
                    0,
                    0,
                    0
            );
        }

        // The duration of 8 is in ticks and the amplifier equals the spell level. The three false
        // flags make the effect non-ambient and hide its particles and icon.
        caster.m_7292_(new MobEffectInstance(ModMobEffects.RENDER_RUSH.get(), 8, spellLevel, false, false, false));
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }
}
