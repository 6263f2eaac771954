// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.util;

import io.redspace.ironsspellbooks.particle.SparkParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;
import org.joml.Vector3f;

public class ParticleHelper {
    /** Iron's particle types (registered by ParticleRegistry under their ids), and sparks of two colours. */
    public static final ParticleOptions BLOOD = new SimpleParticleType(false);
    public static final ParticleOptions CLEANSE_PARTICLE = new SimpleParticleType(false);
    public static final ParticleOptions ELECTRICITY = new SimpleParticleType(false);
    public static final ParticleOptions ELECTRIC_SPARKS = new SparkParticleOptions(new Vector3f(1.0F, 1.0F, 0.6F));
    public static final ParticleOptions ENDER_SPARKS = new SparkParticleOptions(new Vector3f(0.6F, 0.2F, 1.0F));
    public static final ParticleOptions WISP = new SimpleParticleType(false);
}
