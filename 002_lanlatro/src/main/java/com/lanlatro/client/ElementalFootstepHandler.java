/*
 * Spawns colored footprints for the local player through the Mowzie footprint layer, and only when
 * Mowzie's Mobs is loaded. Each tick it picks a theme from the player's active effects. While the
 * player passes the movement checks, it counts down a delay and emits one footprint, with
 * alternating feet, each time the delay runs out. The delay and the step counter are static and
 * carry over between ticks.
 */
package com.lanlatro.client;

import com.lanlatro.compat.mowzie.MowzieFootprintCompat;
import com.lanlatro.registries.ModMobEffects;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

public final class ElementalFootstepHandler {
    private static final ResourceLocation IRONS_CHARGE_EFFECT_ID = new ResourceLocation("irons_spellbooks", "charge");
    private static final ResourceLocation IRONS_CHARGED_EFFECT_ID = new ResourceLocation("irons_spellbooks", "charged");

    /**
     * Ticks left before the next footprint. It is reset to 0 when no theme is active, so a newly
     * applied effect prints on its first eligible tick.
     */
    private static int footstepDelay;
    /**
     * Count of footprints emitted; its parity picks the foot.
     */
    private static int footstepCounter;

    private ElementalFootstepHandler() {
    }

    public static void tickLocalPlayer() {
        if (!ModList.get().isLoaded("mowziesmobs")) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;
        if (player == null || minecraft.m_91104_()) {
            return;
        }

        ElementalFootstepTheme theme = getActiveTheme(player);
        if (theme == null) {
            footstepDelay = 0;
            return;
        }

        // Returning before the countdown keeps the delay frozen while the player is still, so the
        // next step resumes from where it stopped.
        if (!player.m_20096_() || player.m_6069_() || player.m_20159_() || player.m_20184_().m_165925_() <= 0.01D) {
            return;
        }

        // Pre-decrement, so a delay of 6 prints on the sixth moving tick after it was set.
        if (--footstepDelay > 0) {
            return;
        }

        // 4 ticks between prints when m_20142_ is true, otherwise 6.
        footstepDelay = player.m_20142_() ? 4 : 6;
        footstepCounter++;

        // Even counts mark the left foot, so the first footprint after loading (count 1) is the
        // right one.
        boolean leftFoot = footstepCounter % 2 == 0;
        // The player's f_20883_ angle is turned by 180 degrees and converted to radians.
        double rotation = Math.toRadians(player.f_20883_ + 180.0F);
        MowzieFootprintCompat.spawnFootprint(player, rotation, leftFoot, theme.red(), theme.green(), theme.blue());
    }

    private static ElementalFootstepTheme getActiveTheme(Player player) {
        // The first match wins, so the Iron's charge effects outrank all others and the combustion
        // effects outrank geo, aqua and the rest.
        if (hasModifiedChargeEffect(player)) {
            return ElementalFootstepTheme.LIGHTNING;
        }
        if (player.m_21023_(ModMobEffects.COMBUSTIONED.get())) {
            return ElementalFootstepTheme.FIRE;
        }
        if (player.m_21023_(ModMobEffects.SOUL_COMBUSTIONED.get())) {
            return ElementalFootstepTheme.SOUL_FIRE;
        }
        // If this lookup yields the soul combustion effect, the check above has already returned
        // SOUL_FIRE.
        if (player.m_21023_(ModMobEffects.infernalCombustionedOr(ModMobEffects.SOUL_COMBUSTIONED.get()))) {
            return ElementalFootstepTheme.INFERNAL_FIRE;
        }
        if (player.m_21023_(ModMobEffects.EARTHBOUND.get())) {
            return ElementalFootstepTheme.GEO;
        }
        if (player.m_21023_(ModMobEffects.SUBMERGED.get())) {
            return ElementalFootstepTheme.AQUA;
        }
        if (player.m_21023_(ModMobEffects.OVERGROWN.get())) {
            return ElementalFootstepTheme.NATURE;
        }
        if (player.m_21023_(ModMobEffects.PERMAFROST.get())) {
            return ElementalFootstepTheme.ICE;
        }
        if (player.m_21023_(ModMobEffects.ENDER_CORRUPTION.get())) {
            return ElementalFootstepTheme.ENDER;
        }
        if (player.m_21023_(ModMobEffects.BLOOD_RUSH.get())) {
            return ElementalFootstepTheme.BLOOD;
        }
        if (player.m_21023_(ModMobEffects.BLESSED.get())) {
            return ElementalFootstepTheme.HOLY;
        }
        if (player.m_21023_(ModMobEffects.EVOCATION_FORTITUDE.get())) {
            return ElementalFootstepTheme.EVOCATION;
        }
        if (player.m_21023_(ModMobEffects.REVERBERATION.get())) {
            return ElementalFootstepTheme.SOUND;
        }
        if (player.m_21023_(ModMobEffects.ELDRITCH_GAMBIT.get())) {
            return ElementalFootstepTheme.ELDRITCH;
        }
        return null;
    }

    private static boolean hasModifiedChargeEffect(Player player) {
        return hasEffect(player, IRONS_CHARGE_EFFECT_ID) || hasEffect(player, IRONS_CHARGED_EFFECT_ID);
    }

    private static boolean hasEffect(Player player, ResourceLocation effectId) {
        // Looking the effect up by id means an effect that isn't registered yields false instead
        // of an error.
        Optional<MobEffect> effect = BuiltInRegistries.f_256974_.m_6612_(effectId);
        return effect.isPresent() && player.m_21023_(effect.get());
    }
}
