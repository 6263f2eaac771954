package com.lanlatro.particle;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;

/**
 * One slash arc: the direction it faces (xf, yf, zf), whether the arc is mirrored, whether it
 * stands upright instead of lying flat, and its size. Each kind of slash builds its codec and
 * deserializer from its constructor.
 */
public abstract class SlashParticleOptions implements ParticleOptions {
    public final float xf;
    public final float yf;
    public final float zf;
    public final boolean mirror;
    public final boolean vertical;
    public final float scale;

    /** A slash kind's constructor, with its parameters in the CODEC group order. */
    public interface Factory<T extends SlashParticleOptions> {
        T create(float xf, float yf, float zf, boolean mirror, boolean vertical, float scale);
    }

    protected SlashParticleOptions(float xf, float yf, float zf, boolean mirror, boolean vertical, float scale) {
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
    protected static <T extends SlashParticleOptions> Codec<T> codec(Factory<T> factory) {
        return RecordCodecBuilder.create(instance -> instance.group(
                Codec.FLOAT.fieldOf("xf").forGetter((T p) -> p.xf),
                Codec.FLOAT.fieldOf("yf").forGetter((T p) -> p.yf),
                Codec.FLOAT.fieldOf("zf").forGetter((T p) -> p.zf),
                Codec.BOOL.optionalFieldOf("mirror", false).forGetter((T p) -> p.mirror),
                Codec.BOOL.optionalFieldOf("vertical", false).forGetter((T p) -> p.vertical),
                Codec.FLOAT.optionalFieldOf("scale", 1.0F).forGetter((T p) -> p.scale)
        ).apply(instance, factory::create));
    }

    protected static <T extends SlashParticleOptions> ParticleOptions.Deserializer<T> deserializer(Factory<T> factory) {
        return new ParticleOptions.Deserializer<>() {
            @Override
            public T m_5739_(ParticleType<T> type, StringReader reader) throws CommandSyntaxException {
                // Reads only the direction as three space-separated numbers; mirror, vertical and
                // scale take the codec defaults.
                reader.expect(' ');
                float xf = (float) reader.readDouble();
                reader.expect(' ');
                float yf = (float) reader.readDouble();
                reader.expect(' ');
                float zf = (float) reader.readDouble();
                return factory.create(xf, yf, zf, false, false, 1.0F);
            }

            @Override
            public T m_6507_(ParticleType<T> type, FriendlyByteBuf buf) {
                // Java evaluates arguments left to right, so this is the wire order of m_7711_: three
                // floats, two booleans, one float.
                return factory.create(buf.readFloat(), buf.readFloat(), buf.readFloat(),
                        buf.readBoolean(), buf.readBoolean(), buf.readFloat());
            }
        };
    }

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
}
