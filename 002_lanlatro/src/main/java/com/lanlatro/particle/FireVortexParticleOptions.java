/*
 * Carries the nine settings of a fire vortex particle and converts them to and from codec data,
 * network buffers and a text form. elementMode selects both the registered type returned by
 * m_6012_ and the tint branch in FireVortexParticle, while entityid names the entity the particle
 * orbits.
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

public class FireVortexParticleOptions implements ParticleOptions {
    /**
     * Any elementMode other than ELEMENT_SOUL or ELEMENT_INFERNAL is handled as normal, both here
     * and in FireVortexParticle.
     */
    public static final int ELEMENT_NORMAL = 0;
    public static final int ELEMENT_SOUL = 1;
    public static final int ELEMENT_INFERNAL = 2;

    public final float radius;
    public final float height;
    public final int entityid;
    public final float angularVelocity;
    public final float ascent;
    public final float scale;
    public final float jitter;
    public final float lifeScale;
    public final int elementMode;

    public FireVortexParticleOptions(float radius, float height, int entityid,
                                     float angularVelocity, float ascent, float scale, float jitter, float lifeScale,
                                     int elementMode) {
        this.radius = radius;
        this.height = height;
        this.entityid = entityid;
        this.angularVelocity = angularVelocity;
        this.ascent = ascent;
        this.scale = scale;
        this.jitter = jitter;
        this.lifeScale = lifeScale;
        this.elementMode = elementMode;
    }

    /**
     * The group order must match the constructor's parameter order, because apply passes the
     * decoded values to FireVortexParticleOptions::new by position. element_mode may be absent and
     * then decodes as ELEMENT_NORMAL; the other eight fields are required.
     */
    public static final Codec<FireVortexParticleOptions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.FLOAT.fieldOf("radius").forGetter(p -> p.radius),
            Codec.FLOAT.fieldOf("height").forGetter(p -> p.height),
            Codec.INT.fieldOf("entityid").forGetter(p -> p.entityid),
            Codec.FLOAT.fieldOf("angular_velocity").forGetter(p -> p.angularVelocity),
            Codec.FLOAT.fieldOf("ascent").forGetter(p -> p.ascent),
            Codec.FLOAT.fieldOf("scale").forGetter(p -> p.scale),
            Codec.FLOAT.fieldOf("jitter").forGetter(p -> p.jitter),
            Codec.FLOAT.fieldOf("life_scale").forGetter(p -> p.lifeScale),
            Codec.INT.optionalFieldOf("element_mode", ELEMENT_NORMAL).forGetter(p -> p.elementMode))
            .apply(instance, FireVortexParticleOptions::new));

    public static final ParticleOptions.Deserializer<FireVortexParticleOptions> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        @Override
        public FireVortexParticleOptions m_5739_(ParticleType<FireVortexParticleOptions> type, StringReader reader) throws CommandSyntaxException {
            return new FireVortexParticleOptions(1F, 0F, -1, 0F, 0F, 1F, 0F, 1F, ELEMENT_NORMAL);
        }

        @Override
        public FireVortexParticleOptions m_6507_(ParticleType<FireVortexParticleOptions> type, FriendlyByteBuf buffer) {
            return new FireVortexParticleOptions(
                    buffer.readFloat(), buffer.readFloat(), buffer.readInt(),
                    buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readInt());
        }
    };

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
        buffer.writeFloat(this.radius);
        buffer.writeFloat(this.height);
        buffer.writeInt(this.entityid);
        buffer.writeFloat(this.angularVelocity);
        buffer.writeFloat(this.ascent);
        buffer.writeFloat(this.scale);
        buffer.writeFloat(this.jitter);
        buffer.writeFloat(this.lifeScale);
        buffer.writeInt(this.elementMode);
    }

    @Override
    public String m_5942_() {
        // Values appear space-separated in buffer order, and %f prints each float with six
        // decimals.
        return String.format("%f %f %d %f %f %f %f %f %d",
                this.radius,
                this.height,
                this.entityid,
                this.angularVelocity,
                this.ascent,
                this.scale,
                this.jitter,
                this.lifeScale,
                this.elementMode);
    }

    @Override
    @NotNull
    public ParticleType<FireVortexParticleOptions> m_6012_() {
        if (this.elementMode == ELEMENT_SOUL) {
            return ModParticles.SOUL_FIRE_VORTEX_PARTICLE.get();
        }
        if (this.elementMode == ELEMENT_INFERNAL) {
            return ModParticles.INFERNAL_FIRE_VORTEX_PARTICLE.get();
        }
        return ModParticles.FIRE_VORTEX_PARTICLE.get();
    }
}
