// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.util;

import net.minecraft.core.particles.ParticleOptions;

public class ParticleHelper {
    public static final ParticleOptions BLOOD = null;
    public static final ParticleOptions CLEANSE_PARTICLE = null;
    public static final ParticleOptions ELECTRICITY = null;
    public static final ParticleOptions ELECTRIC_SPARKS = null;
    public static final ParticleOptions ENDER_SPARKS = null;
    public static final ParticleOptions WISP = null;
}
