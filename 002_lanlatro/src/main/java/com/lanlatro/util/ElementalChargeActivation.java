/*
 * Delivers a mob effect to an entity by spawning an ElementalChargeBeamEntity on the server, and
 * gives the effect straight to the target when the level refuses the beam. The spell overload
 * turns spell power and spell level into duration and amplifier. The MobEffectInstance overload
 * unpacks an existing instance. Both end in the raw overload, which does the spawning.
 */
package com.lanlatro.util;

import com.lanlatro.entity.ElementalChargeBeamEntity;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.RegistryObject;

/**
 * Shared entry point used by elemental spells to deliver a charge effect through an
 * elemental charge beam, falling back to applying the effect directly.
 */
public final class ElementalChargeActivation {
    /**
     * Per-element colors that callers pass as the color argument; each is handed to the beam
     * entity unchanged.
     */
    public static final int FIRE = 0xBF711F;
    public static final int LIGHTNING = 0x46AAFF;
    public static final int SOUL_FIRE = 0x2593CA;
    public static final int INFERNAL_FIRE = 0x35C823;
    public static final int GEO = 0x664329;
    public static final int AQUA = 0x2394A4;
    public static final int NATURE = 0x4CBF1F;
    public static final int ICE = 0x7B9DAD;
    public static final int ENDER = 0x611FBF;
    public static final int BLOOD = 0xBF1F2C;
    public static final int HOLY = 0xBFA11F;
    public static final int SPIRIT = 0x5B97B0;
    public static final int SYMMETRY = 0x4AA274;
    public static final int EVOCATION = 0x969CA4;
    public static final int ELDRITCH = 0x31787B;
    public static final int SOUND = 0xA79A6A;

    private ElementalChargeActivation() {
    }

    public static void activate(Level level, AbstractSpell spell, int spellLevel, LivingEntity caster,
                                RegistryObject<MobEffect> effect, int color) {
        if (effect == null || !effect.isPresent() || caster == null) {
            return;
        }
        // Spell power is read as seconds and multiplied by 20 ticks, so a power of 6.5 gives 130
        // ticks. Spell level 1 becomes amplifier 0.
        int duration = (int) (spell.getSpellPower(spellLevel, caster) * 20.0F);
        activate(level, caster, effect.get(), duration, spellLevel - 1, color);
    }

    public static boolean activate(Level level, LivingEntity target, MobEffectInstance effect, int color) {
        if (effect == null || target == null) {
            return false;
        }
        return activate(level, target, effect.m_19544_(), effect.m_19557_(), effect.m_19564_(), color);
    }

    public static boolean activate(Level level, LivingEntity target, MobEffect effect, int duration,
                                   int amplifier, int color) {
        if (effect == null || target == null) {
            return false;
        }
        if (level instanceof ServerLevel serverLevel) {
            ElementalChargeBeamEntity beam = new ElementalChargeBeamEntity(
                    serverLevel, target, effect, duration, amplifier, color);
            // The sound at the target plays only when the level accepts the beam, and true here
            // means the beam was added, not that the effect is already on the target.
            if (serverLevel.m_7967_(beam)) {
                serverLevel.m_5594_(null, target.m_20183_(), SoundEvents.f_11736_,
                        SoundSource.PLAYERS, 1.2F, 1.15F);
                return true;
            }
            // When the beam cannot be added, the effect goes on immediately: not ambient, without
            // particles, with its icon shown. The result of adding it is returned.
            return target.m_7292_(new MobEffectInstance(effect, duration, amplifier, false, false, true));
        }
        return true;
    }
}
