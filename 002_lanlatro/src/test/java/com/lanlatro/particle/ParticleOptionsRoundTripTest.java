/*
 * Round-trips each particle options class through its registered codec and through a
 * FriendlyByteBuf, then checks the defaults for optional JSON fields, which particle type each
 * fire vortex element mode selects, and the /particle command form. Particle types must exist
 * first, so registerParticleTypes attaches ModParticles to a fresh EventBus and posts one
 * RegisterEvent for the particle type registry, and every test reads the resulting handles.
 * Equality is judged by comparing m_5942_ of the original and of the decoded copy, not by equals.
 */
package com.lanlatro.particle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lanlatro.registries.ModParticles;
import com.mojang.brigadier.StringReader;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ParticleOptionsRoundTripTest {

    /**
     * Runs once before both tests; attaching ModParticles to the bus only queues its entries, and
     * posting the event is what gives the ModParticles handles their values.
     */
    @BeforeAll
    static void registerParticleTypes() {
        EventBus modBus = new EventBus();
        ModParticles.register(modBus);
        modBus.post(new RegisterEvent(ForgeRegistries.PARTICLE_TYPES));
    }

    /** Encodes through the registered type's codec and through the network buffer; both copies must read back every field. */
    @SuppressWarnings("unchecked")
    private static <T extends ParticleOptions> void assertRoundTrips(T options, ParticleOptions.Deserializer<T> deserializer) {
        // The unchecked cast is needed because m_6012_ is declared on ParticleOptions without T,
        // so each options object must report a type whose codec yields T.
        ParticleType<T> type = (ParticleType<T>) options.m_6012_();
        Codec<T> codec = type.m_7652_();
        // orElseThrow fails the test if encoding reports an error instead of a result.
        JsonElement json = codec.encodeStart(JsonOps.INSTANCE, options).result().orElseThrow();
        assertEquals(options.m_5942_(), codec.parse(JsonOps.INSTANCE, json).result().orElseThrow().m_5942_());

        // The bytes written by m_7711_ are read back by the deserializer for the same type, so the
        // writer and the reader must agree on field order.
        FriendlyByteBuf buf = new FriendlyByteBuf();
        options.m_7711_(buf);
        assertEquals(options.m_5942_(), deserializer.m_6507_(type, buf).m_5942_());
    }

    @Test
    void everyOptionsClassSurvivesItsCodecAndTheWire() {
        // Values are mostly distinct and include a negative entity id and a fractional coordinate,
        // so a field dropped or swapped on either path changes m_5942_.
        assertRoundTrips(new CustomStormParticleOptions(0.1F, 0.2F, 0.3F, 1.5F, 2.5F, 42, 0.75F), CustomStormParticleOptions.DESERIALIZER);
        assertRoundTrips(new OrbitingWaterParticleOptions(0.4F, 0.5F, 0.6F, 1.25F, 3.0F, -1, 0.5F), OrbitingWaterParticleOptions.DESERIALIZER);
        assertRoundTrips(new FireVortexParticleOptions(2.0F, 4.0F, 7, 0.3F, 0.05F, 1.2F, 0.1F, 0.9F, FireVortexParticleOptions.ELEMENT_SOUL), FireVortexParticleOptions.DESERIALIZER);
        assertRoundTrips(new WitheredRoseVortexParticleOptions(1.5F, 3.5F, 9, 0.2F, 0.04F, 0.8F, 0.15F, 1.1F, 300, true), WitheredRoseVortexParticleOptions.DESERIALIZER);
        assertRoundTrips(new StableZapParticleOptions(new Vec3(1.5, -2.0, 300.25), 0.5F, 0.1F, 200, 0.9F, 0.1F, 0.2F), StableZapParticleOptions.DESERIALIZER);
    }

    @Test
    void optionalFieldsTakeTheirDefaultsAndTheVortexModePicksItsType() throws Exception {
        // The JSON leaves out the element mode, so the parsed value must fall back to
        // ELEMENT_NORMAL, which maps to the plain fire vortex type.
        FireVortexParticleOptions vortex = FireVortexParticleOptions.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(
                "{\"radius\":2,\"height\":4,\"entityid\":-1,\"angular_velocity\":0.3,\"ascent\":0.05,\"scale\":1,\"jitter\":0.1,\"life_scale\":1}"))
                .result().orElseThrow();
        assertEquals(FireVortexParticleOptions.ELEMENT_NORMAL, vortex.elementMode);
        assertSame(ModParticles.FIRE_VORTEX_PARTICLE.get(), vortex.m_6012_());
        // Each element constant selects its own particle type; the unlisted mode 7 falls back to
        // the plain fire vortex type, as ELEMENT_NORMAL does.
        assertSame(ModParticles.SOUL_FIRE_VORTEX_PARTICLE.get(), new FireVortexParticleOptions(1, 1, -1, 0, 0, 1, 0, 1, FireVortexParticleOptions.ELEMENT_SOUL).m_6012_());
        assertSame(ModParticles.INFERNAL_FIRE_VORTEX_PARTICLE.get(), new FireVortexParticleOptions(1, 1, -1, 0, 0, 1, 0, 1, FireVortexParticleOptions.ELEMENT_INFERNAL).m_6012_());
        assertSame(ModParticles.FIRE_VORTEX_PARTICLE.get(), new FireVortexParticleOptions(1, 1, -1, 0, 0, 1, 0, 1, 7).m_6012_());

        // Only eight fields are given, so strand and crimson must take the defaults 0 and false;
        // the key here is entity_id, while the fire vortex uses entityid.
        WitheredRoseVortexParticleOptions rose = WitheredRoseVortexParticleOptions.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(
                "{\"radius\":1,\"height\":2,\"entity_id\":3,\"angular_velocity\":0.2,\"ascent\":0.1,\"scale\":1,\"jitter\":0,\"life_scale\":1}"))
                .result().orElseThrow();
        assertEquals(0, rose.strand);
        assertEquals(false, rose.crimson);

        // The JSON form and the /particle command form fill the same defaults around the destination.
        StableZapParticleOptions fromJson = StableZapParticleOptions.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"x\":1,\"y\":2,\"z\":3}"))
                .result().orElseThrow();
        // The input starts with a space, as the text after the particle id does in a /particle
        // command.
        StableZapParticleOptions fromCommand = StableZapParticleOptions.DESERIALIZER.m_5739_(ModParticles.STABLE_ZAP.get(), new StringReader(" 1 2 3"));
        assertEquals(fromJson.m_5942_(), fromCommand.m_5942_());
        // Neither form gives a lifetime, so both take the default of 6.
        assertEquals(6, fromCommand.lifetime);
    }
}
