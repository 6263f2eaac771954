/*
 * Resolves the aqua spell school, the aqua damage type key, the aqua attributes and the wet
 * effect, using Travel Optics registry entries when that mod is loaded and this mod's own entries
 * otherwise. The two static fields choose their namespace once, when the class initializes. The
 * attribute getters return suppliers, so the registry lookup runs each time get is called rather
 * than when the supplier is created. wetEffect looks up at call time and falls through a chain
 * that ends in a vanilla effect, so it never returns null.
 */
package com.lanlatro.compat;

import com.lanlatro.registries.ModAttributes;
import com.lanlatro.registries.ModMobEffects;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Single integration point for Travel Optics content.
 */
public final class AquaCompat {

    public static final String MODID = "traveloptics";

    /**
     * Uses the Travel Optics namespace when that mod is loaded, otherwise this mod's own namespace.
     */
    public static final ResourceLocation AQUA_SCHOOL = id(isLoaded() ? MODID : "lanlatro", "aqua");
    /**
     * Same namespace choice as AQUA_SCHOOL, so the school id and the damage type key always agree
     * on which mod they point at.
     */
    public static final ResourceKey<DamageType> AQUA_MAGIC = ResourceKey.m_135785_(Registries.f_268580_,
            id(isLoaded() ? MODID : "lanlatro", "aqua_magic"));

    private AquaCompat() {}

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MODID);
    }

    public static Supplier<Attribute> aquaSpellPowerAttribute() {
        return () -> {
            if (isLoaded()) {
                Attribute traveloptics = ForgeRegistries.ATTRIBUTES.getValue(id(MODID, "aqua_spell_power"));
                // A loaded Travel Optics without this attribute registered yields null here, which
                // drops through to this mod's own attribute.
                if (traveloptics != null) return traveloptics;
            }
            return ModAttributes.AQUA_SPELL_POWER.get();
        };
    }

    public static Supplier<Attribute> aquaMagicResistAttribute() {
        return () -> {
            if (isLoaded()) {
                Attribute traveloptics = ForgeRegistries.ATTRIBUTES.getValue(id(MODID, "aqua_magic_resist"));
                if (traveloptics != null) return traveloptics;
            }
            return ModAttributes.AQUA_MAGIC_RESIST.get();
        };
    }

    public static MobEffect wetEffect() {
        if (isLoaded()) {
            MobEffect traveloptics = ForgeRegistries.MOB_EFFECTS.getValue(id(MODID, "wet"));
            if (traveloptics != null) return traveloptics;
        }
        // Guards both a null holder and a holder whose entry was never registered before calling
        // get.
        if (ModMobEffects.WET != null && ModMobEffects.WET.isPresent()) {
            return ModMobEffects.WET.get();
        }
        // Last lookup by this mod's own id before settling on a vanilla effect constant.
        MobEffect ours = ForgeRegistries.MOB_EFFECTS.getValue(id("lanlatro", "wet"));
        return ours != null ? ours : MobEffects.f_19597_;
    }

    private static ResourceLocation id(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }
}
