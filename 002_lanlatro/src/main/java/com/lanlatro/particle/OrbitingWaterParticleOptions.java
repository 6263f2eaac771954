/*
 * Holds r, g, b values, orbit width and height, an anchor entityId and an expansion amount for
 * OrbitingWaterParticle. It converts them to and from codec data, network buffers and text, and
 * every instance maps to the single ORBITING_WATER_PARTICLE type.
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

public class OrbitingWaterParticleOptions implements ParticleOptions {
    /**
     * All seven fields are required, and the group order must match the constructor's parameters
     * because apply passes them by position.
     */
    public static final Codec<OrbitingWaterParticleOptions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.FLOAT.fieldOf("r").forGetter(p -> p.r),
            Codec.FLOAT.fieldOf("g").forGetter(p -> p.g),
            Codec.FLOAT.fieldOf("b").forGetter(p -> p.b),
            Codec.FLOAT.fieldOf("width").forGetter(p -> p.width),
            Codec.FLOAT.fieldOf("height").forGetter(p -> p.height),
            Codec.INT.fieldOf("entityid").forGetter(p -> p.entityId),
            Codec.FLOAT.fieldOf("expansion").forGetter(p -> p.expansion)
    ).apply(instance, OrbitingWaterParticleOptions::new));

    public static final ParticleOptions.Deserializer<OrbitingWaterParticleOptions> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        // The reader is ignored, so command spawns always get r, g, b, width and height of 1, an
        // entityId of 0 (no anchor in OrbitingWaterParticle) and no expansion.
        public OrbitingWaterParticleOptions m_5739_(ParticleType<OrbitingWaterParticleOptions> type, StringReader reader) throws CommandSyntaxException {
            return new OrbitingWaterParticleOptions(1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0, 0.0f);
        }

        public OrbitingWaterParticleOptions m_6507_(ParticleType<OrbitingWaterParticleOptions> type, FriendlyByteBuf buf) {
            // Arguments evaluate left to right, so reads follow m_7711_: five floats, an int, then
            // a float.
            return new OrbitingWaterParticleOptions(buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readInt(), buf.readFloat());
        }
    };

    private final float r, g, b, width, height;
    private final int entityId;
    private final float expansion;

    public OrbitingWaterParticleOptions(float r, float g, float b, float width, float height, int entityId, float expansion) {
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
        // This write order is the wire format and must stay in step with m_6507_.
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
        // Fields appear in buffer order, each float printed with six decimals.
        return String.format("%f %f %f %f %f %d %f", r, g, b, width, height, entityId, expansion);
    }

    @Override
    @NotNull
    public ParticleType<OrbitingWaterParticleOptions> m_6012_() {
        return ModParticles.ORBITING_WATER_PARTICLE.get();
    }
}
