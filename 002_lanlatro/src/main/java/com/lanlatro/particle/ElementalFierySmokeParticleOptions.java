/*
 * Holds the tint and size of one smoke puff and carries them between command text, the network and
 * codec data. m_7711_ writes r, g, b and scale as four floats, and the deserializer's m_6507_
 * reads them back in that order. The command parser expects the same four values, each after one
 * space, and m_5942_ prints them in that layout. m_6012_ ties the options to the registered smoke
 * type.
 */
package com.lanlatro.particle;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.lanlatro.registries.ModParticles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;

import org.jetbrains.annotations.NotNull;

/**
 * Tint and size of one puff of elemental fiery smoke. The colour is 0..1 per channel and scale
 * multiplies the particle's base size.
 */
public class ElementalFierySmokeParticleOptions implements ParticleOptions {
    /**
     * Not clamped here; the particle clamps each channel to 0..1 when it applies the tint.
     */
    public final float r;
    public final float g;
    public final float b;
    /**
     * Also unchecked. The particle floors it at 0.05 for size and at 1 for lifetime, so a scale of
     * 0.5 gives a half-size puff with a normal life.
     */
    public final float scale;

    public ElementalFierySmokeParticleOptions(float r, float g, float b, float scale) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.scale = scale;
    }

    /**
     * All four fields are required. The group order is the constructor's parameter order.
     */
    public static final Codec<ElementalFierySmokeParticleOptions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.FLOAT.fieldOf("r").forGetter(p -> p.r),
            Codec.FLOAT.fieldOf("g").forGetter(p -> p.g),
            Codec.FLOAT.fieldOf("b").forGetter(p -> p.b),
            Codec.FLOAT.fieldOf("scale").forGetter(p -> p.scale)
    ).apply(instance, ElementalFierySmokeParticleOptions::new));

    public static final ParticleOptions.Deserializer<ElementalFierySmokeParticleOptions> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        @Override
        public ElementalFierySmokeParticleOptions m_5739_(ParticleType<ElementalFierySmokeParticleOptions> type, StringReader reader) throws CommandSyntaxException {
            // Command form: four space-separated numbers, r g b scale.
            reader.expect(' ');
            // Each expect and readDouble throws CommandSyntaxException on a missing separator or
            // value, so a command with only three numbers fails before scale is read.
            float r = (float) reader.readDouble();
            reader.expect(' ');
            float g = (float) reader.readDouble();
            reader.expect(' ');
            float b = (float) reader.readDouble();
            reader.expect(' ');
            float scale = (float) reader.readDouble();
            return new ElementalFierySmokeParticleOptions(r, g, b, scale);
        }

        @Override
        public ElementalFierySmokeParticleOptions m_6507_(ParticleType<ElementalFierySmokeParticleOptions> type, FriendlyByteBuf buf) {
            // Four floats, in the order m_7711_ writes them.
            return new ElementalFierySmokeParticleOptions(buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat());
        }
    };

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        buf.writeFloat(r);
        buf.writeFloat(g);
        buf.writeFloat(b);
        buf.writeFloat(scale);
    }

    @Override
    public String m_5942_() {
        // %f prints six decimal places, so a scale of 1 is written as 1.000000.
        return String.format("%f %f %f %f", r, g, b, scale);
    }

    @NotNull
    @Override
    public ParticleType<ElementalFierySmokeParticleOptions> m_6012_() {
        return ModParticles.ELEMENTAL_FIERY_SMOKE.get();
    }
}
