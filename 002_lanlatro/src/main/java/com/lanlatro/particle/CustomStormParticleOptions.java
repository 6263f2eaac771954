/*
 * Carries the seven settings of a custom storm particle (colour, orbit width and height, target
 * entity id and per-step expansion) and converts them between a Codec, a FriendlyByteBuf and a
 * text form. CODEC builds instances from stored data, and DESERIALIZER rebuilds them either from a
 * buffer written by m_7711_ or from a command string. m_6012_ ties the options to
 * ModParticles.CUSTOM_STORM_PARTICLE. Instances are immutable, and CustomStormParticle.Factory
 * reads them through the accessors.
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

public class CustomStormParticleOptions implements ParticleOptions {

    /**
     * apply passes the decoded values to the constructor by position, so the group order must
     * match its parameter order; the entity id is stored under the lowercase key "entityid".
     */
    public static final Codec<CustomStormParticleOptions> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.FLOAT.fieldOf("r").forGetter(p -> p.r),
                    Codec.FLOAT.fieldOf("g").forGetter(p -> p.g),
                    Codec.FLOAT.fieldOf("b").forGetter(p -> p.b),
                    Codec.FLOAT.fieldOf("width").forGetter(p -> p.width),
                    Codec.FLOAT.fieldOf("height").forGetter(p -> p.height),
                    Codec.INT.fieldOf("entityid").forGetter(p -> p.entityId),
                    Codec.FLOAT.fieldOf("expansion").forGetter(p -> p.expansion)
            ).apply(instance, CustomStormParticleOptions::new)
    );

    public static final Deserializer<CustomStormParticleOptions> DESERIALIZER =
            new Deserializer<>() {
                @Override
                public CustomStormParticleOptions m_5739_(ParticleType<CustomStormParticleOptions> type,
                                                          StringReader reader) throws CommandSyntaxException {
                    // fallback defaults if parsed from command string
                    return new CustomStormParticleOptions(0.2f, 0.8f, 1.0f, 1.0f, 2.0f, 0, 0.0f);
                }

                @Override
                public CustomStormParticleOptions m_6507_(ParticleType<CustomStormParticleOptions> type,
                                                          FriendlyByteBuf buf) {
                    // Java evaluates arguments left to right, so the reads run in the order
                    // m_7711_ writes: five floats, an int, then a float. Changing either method
                    // without the other shifts every following field.
                    return new CustomStormParticleOptions(
                            buf.readFloat(),
                            buf.readFloat(),
                            buf.readFloat(),
                            buf.readFloat(),
                            buf.readFloat(),
                            buf.readInt(),
                            buf.readFloat()
                    );
                }
            };

    private final float r;
    private final float g;
    private final float b;
    private final float width;
    private final float height;
    private final int entityId;
    private final float expansion;

    public CustomStormParticleOptions(float r, float g, float b,
                                      float width, float height,
                                      int entityId, float expansion) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.width = width;
        this.height = height;
        this.entityId = entityId;
        this.expansion = expansion;
    }

    public float r() { return r; }
    public float g() { return g; }
    public float b() { return b; }
    public float width() { return width; }
    public float height() { return height; }
    public int entityId() { return entityId; }
    public float expansion() { return expansion; }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        buf.writeFloat(r);
        buf.writeFloat(g);
        buf.writeFloat(b);
        buf.writeFloat(width);
        buf.writeFloat(height);
        buf.writeInt(entityId);
        buf.writeFloat(expansion);
    }

    @Override
    public String m_5942_() {
        // Fields are space-separated in the same order as the buffer layout.
        return String.format("%f %f %f %f %f %d %f", r, g, b, width, height, entityId, expansion);
    }

    @Override
    @NotNull
    public ParticleType<CustomStormParticleOptions> m_6012_() {
        return ModParticles.CUSTOM_STORM_PARTICLE.get();
    }
}
