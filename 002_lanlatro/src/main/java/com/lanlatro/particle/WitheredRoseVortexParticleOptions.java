/*
 * Holds the spawn parameters for the withered rose vortex particle and moves them between three
 * forms: the codec, the network buffer and the command string. The codec names every field and
 * defaults strand and crimson to 0 and false. The buffer reader and m_7711_ use no field tags, so
 * they must keep the same order and encodings. Command parsing ignores the reader and returns
 * fixed values with no anchor.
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

public class WitheredRoseVortexParticleOptions implements ParticleOptions {
    public final float radius;
    public final float height;
    /**
     * The particle treats a negative value as having no anchor.
     */
    public final int entityId;
    public final float angularVelocity;
    public final float ascent;
    public final float scale;
    public final float jitter;
    public final float lifeScale;
    /**
     * This may be any int; the particle reduces it modulo 3.
     */
    public final int strand;
    public final boolean crimson;

    public WitheredRoseVortexParticleOptions(
            float radius,
            float height,
            int entityId,
            float angularVelocity,
            float ascent,
            float scale,
            float jitter,
            float lifeScale,
            int strand,
            boolean crimson
    ) {
        this.radius = radius;
        this.height = height;
        this.entityId = entityId;
        this.angularVelocity = angularVelocity;
        this.ascent = ascent;
        this.scale = scale;
        this.jitter = jitter;
        this.lifeScale = lifeScale;
        this.strand = strand;
        this.crimson = crimson;
    }

    /**
     * Only strand and crimson are optional. A missing radius, height, entity_id, angular_velocity,
     * ascent, scale, jitter or life_scale makes decoding fail.
     */
    public static final Codec<WitheredRoseVortexParticleOptions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.FLOAT.fieldOf("radius").forGetter(option -> option.radius),
            Codec.FLOAT.fieldOf("height").forGetter(option -> option.height),
            Codec.INT.fieldOf("entity_id").forGetter(option -> option.entityId),
            Codec.FLOAT.fieldOf("angular_velocity").forGetter(option -> option.angularVelocity),
            Codec.FLOAT.fieldOf("ascent").forGetter(option -> option.ascent),
            Codec.FLOAT.fieldOf("scale").forGetter(option -> option.scale),
            Codec.FLOAT.fieldOf("jitter").forGetter(option -> option.jitter),
            Codec.FLOAT.fieldOf("life_scale").forGetter(option -> option.lifeScale),
            Codec.INT.optionalFieldOf("strand", 0).forGetter(option -> option.strand),
            Codec.BOOL.optionalFieldOf("crimson", false).forGetter(option -> option.crimson)
    ).apply(instance, WitheredRoseVortexParticleOptions::new));

    public static final Deserializer<WitheredRoseVortexParticleOptions> DESERIALIZER =
            new Deserializer<WitheredRoseVortexParticleOptions>() {
                @Override
                public WitheredRoseVortexParticleOptions m_5739_(
                        ParticleType<WitheredRoseVortexParticleOptions> type,
                        StringReader reader
                ) throws CommandSyntaxException {
                    // Nothing is read from the reader. Radius, scale and lifeScale are 1, height,
                    // angularVelocity, ascent and jitter are 0, and entityId is -1, so the
                    // resulting particle has no anchor and stays put.
                    return new WitheredRoseVortexParticleOptions(1F, 0F, -1, 0F, 0F, 1F, 0F, 1F, 0, false);
                }

                @Override
                public WitheredRoseVortexParticleOptions m_6507_(
                        ParticleType<WitheredRoseVortexParticleOptions> type,
                        FriendlyByteBuf buffer
                ) {
                    // Reads two floats, an int, then five floats, then strand through m_130242_
                    // and a boolean, mirroring m_7711_. Changing one side alone shifts every later
                    // field.
                    return new WitheredRoseVortexParticleOptions(
                            buffer.readFloat(),
                            buffer.readFloat(),
                            buffer.readInt(),
                            buffer.readFloat(),
                            buffer.readFloat(),
                            buffer.readFloat(),
                            buffer.readFloat(),
                            buffer.readFloat(),
                            buffer.m_130242_(),
                            buffer.readBoolean()
                    );
                }
            };

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
        buffer.writeFloat(radius);
        buffer.writeFloat(height);
        buffer.writeInt(entityId);
        buffer.writeFloat(angularVelocity);
        buffer.writeFloat(ascent);
        buffer.writeFloat(scale);
        buffer.writeFloat(jitter);
        buffer.writeFloat(lifeScale);
        // Strand goes through m_130130_ to pair with m_130242_ on read, unlike entityId, which
        // uses a plain int on both sides.
        buffer.m_130130_(strand);
        buffer.writeBoolean(crimson);
    }

    @Override
    public String m_5942_() {
        // Fields appear space-separated in declaration order, with floats shown to six decimals
        // and crimson as true or false.
        return String.format(
                "%f %f %d %f %f %f %f %f %d %b",
                radius,
                height,
                entityId,
                angularVelocity,
                ascent,
                scale,
                jitter,
                lifeScale,
                strand,
                crimson
        );
    }

    @NotNull
    @Override
    public ParticleType<WitheredRoseVortexParticleOptions> m_6012_() {
        // Resolves the registered type on each call through its supplier.
        return ModParticles.WITHERED_ROSE_VORTEX_PARTICLE.get();
    }
}
