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
 * One blood slash: the direction it faces (xf, yf, zf), whether the arc is mirrored, whether it
 * stands upright instead of lying flat, and its size.
 */
public class BloodSlashParticleOptions implements ParticleOptions {
    public final float xf;
    public final float yf;
    public final float zf;
    public final boolean mirror;
    public final boolean vertical;
    public final float scale;

    /**
     * Parameter order must match the CODEC group order, because the codec builds instances through
     * BloodSlashParticleOptions::new.
     */
    public BloodSlashParticleOptions(float xf, float yf, float zf, boolean mirror, boolean vertical, float scale) {
        this.xf = xf;
        this.yf = yf;
        this.zf = zf;
        this.mirror = mirror;
        this.vertical = vertical;
        this.scale = scale;
    }

    /**
     * Only the direction is required; mirror and vertical default to false and scale to 1.
     */
    public static final Codec<BloodSlashParticleOptions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.FLOAT.fieldOf("xf").forGetter(p -> p.xf),
            Codec.FLOAT.fieldOf("yf").forGetter(p -> p.yf),
            Codec.FLOAT.fieldOf("zf").forGetter(p -> p.zf),
            Codec.BOOL.optionalFieldOf("mirror", false).forGetter(p -> p.mirror),
            Codec.BOOL.optionalFieldOf("vertical", false).forGetter(p -> p.vertical),
            Codec.FLOAT.optionalFieldOf("scale", 1.0F).forGetter(p -> p.scale)
    ).apply(instance, BloodSlashParticleOptions::new));

    public static final ParticleOptions.Deserializer<BloodSlashParticleOptions> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        @Override
        public BloodSlashParticleOptions m_5739_(ParticleType<BloodSlashParticleOptions> type, StringReader reader) throws CommandSyntaxException {
            // Reads only the direction as three space-separated numbers; mirror, vertical and
            // scale take the codec defaults.
            reader.expect(' ');
            float xf = (float) reader.readDouble();
            reader.expect(' ');
            float yf = (float) reader.readDouble();
            reader.expect(' ');
            float zf = (float) reader.readDouble();
            return new BloodSlashParticleOptions(xf, yf, zf, false, false, 1.0F);
        }

        @Override
        public BloodSlashParticleOptions m_6507_(ParticleType<BloodSlashParticleOptions> type, FriendlyByteBuf buf) {
            // Java evaluates arguments left to right, so this is the wire order of m_7711_: three
            // floats, two booleans, one float.
            return new BloodSlashParticleOptions(buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readBoolean(), buf.readBoolean(), buf.readFloat());
        }
    };

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        buf.writeFloat(xf);
        buf.writeFloat(yf);
        buf.writeFloat(zf);
        buf.writeBoolean(mirror);
        buf.writeBoolean(vertical);
        buf.writeFloat(scale);
    }

    @Override
    public String m_5942_() {
        return String.format("%f %f %f %b %b %f", xf, yf, zf, mirror, vertical, scale);
    }

    @NotNull
    @Override
    public ParticleType<BloodSlashParticleOptions> m_6012_() {
        return ModParticles.BLOOD_SLASH_PARTICLE.get();
    }
}
