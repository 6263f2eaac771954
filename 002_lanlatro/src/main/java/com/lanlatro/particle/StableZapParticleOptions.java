/*
 * Carries a zap's destination, scale, instability, lifetime and RGB colour, and converts it three
 * ways: a codec with x, y and z required and the rest defaulted, a network write/read pair, and a
 * command-text parser that reads only the destination. The defaults 0.42, 0.08, 6, 0.25, 0.78 and
 * 1.0 appear in both the codec and the text parser, so changing one needs the same change in the
 * other. No range checks happen here; StableZapParticle bounds the values it uses.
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
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class StableZapParticleOptions implements ParticleOptions {
    public final Vec3 destination;
    public final float scale;
    public final float instability;
    public final int lifetime;
    public final float red;
    public final float green;
    public final float blue;

    /**
     * The destination is flattened into three top-level keys. A record missing scale or a colour
     * key decodes with the listed default.
     */
    public static final Codec<StableZapParticleOptions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.DOUBLE.fieldOf("x").forGetter(p -> p.destination.f_82479_),
            Codec.DOUBLE.fieldOf("y").forGetter(p -> p.destination.f_82480_),
            Codec.DOUBLE.fieldOf("z").forGetter(p -> p.destination.f_82481_),
            Codec.FLOAT.optionalFieldOf("scale", 0.42f).forGetter(p -> p.scale),
            Codec.FLOAT.optionalFieldOf("instability", 0.08f).forGetter(p -> p.instability),
            Codec.INT.optionalFieldOf("lifetime", 6).forGetter(p -> p.lifetime),
            Codec.FLOAT.optionalFieldOf("red", 0.25f).forGetter(p -> p.red),
            Codec.FLOAT.optionalFieldOf("green", 0.78f).forGetter(p -> p.green),
            Codec.FLOAT.optionalFieldOf("blue", 1.0f).forGetter(p -> p.blue)
    ).apply(instance, (x, y, z, scale, instability, lifetime, red, green, blue) ->
            new StableZapParticleOptions(new Vec3(x, y, z), scale, instability, lifetime, red, green, blue)));

    public static final ParticleOptions.Deserializer<StableZapParticleOptions> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        @Override
        public StableZapParticleOptions m_5739_(ParticleType<StableZapParticleOptions> type, StringReader reader) throws CommandSyntaxException {
            // Each coordinate must be preceded by a single space, so the text after the particle
            // id reads as " x y z".
            reader.expect(' ');
            double x = reader.readDouble();
            reader.expect(' ');
            double y = reader.readDouble();
            reader.expect(' ');
            double z = reader.readDouble();
            return new StableZapParticleOptions(new Vec3(x, y, z), 0.42f, 0.08f, 6, 0.25f, 0.78f, 1.0f);
        }

        @Override
        public StableZapParticleOptions m_6507_(ParticleType<StableZapParticleOptions> type, FriendlyByteBuf buf) {
            // Read order must mirror m_7711_: three doubles, two floats, the int, then three
            // floats. Java evaluates these arguments left to right, which preserves that order.
            return new StableZapParticleOptions(new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                    buf.readFloat(), buf.readFloat(), buf.m_130242_(), buf.readFloat(), buf.readFloat(), buf.readFloat());
        }
    };

    public StableZapParticleOptions(Vec3 destination, float scale, float instability, int lifetime, float red, float green, float blue) {
        this.destination = destination;
        this.scale = scale;
        this.instability = instability;
        this.lifetime = lifetime;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        buf.writeDouble(destination.f_82479_);
        buf.writeDouble(destination.f_82480_);
        buf.writeDouble(destination.f_82481_);
        buf.writeFloat(scale);
        buf.writeFloat(instability);
        // Lifetime sits between instability and red, so moving it here needs the matching move in
        // the reader.
        buf.m_130130_(lifetime);
        buf.writeFloat(red);
        buf.writeFloat(green);
        buf.writeFloat(blue);
    }

    @Override
    public String m_5942_() {
        // Writes all nine values in the same order as the buffer.
        return String.format("%f %f %f %f %f %d %f %f %f", destination.f_82479_, destination.f_82480_, destination.f_82481_, scale, instability, lifetime, red, green, blue);
    }

    @NotNull
    @Override
    public ParticleType<StableZapParticleOptions> m_6012_() {
        // The type is looked up from ModParticles on each call.
        return ModParticles.STABLE_ZAP.get();
    }
}
