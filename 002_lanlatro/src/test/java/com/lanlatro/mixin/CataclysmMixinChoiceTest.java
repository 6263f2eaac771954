/*
 * Checks which altar mixins the config plugin applies as the Cataclysm version and the production
 * flag change, comparing each result with the two unconditional mixins plus the expected extras.
 * The checks share global state: the production flag stays false from the second check onward, so
 * the last check also expects the dev pair.
 */
package com.lanlatro.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;
import java.util.TreeSet;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLLoader;

import org.junit.jupiter.api.Test;

/** Cataclysm's altar mixins: the production or the dev pair by the game's side, the renderer by Cataclysm's version. */
class CataclysmMixinChoiceTest {
    private static final Set<String> ALWAYS = Set.of("LivingEntityDamageMixin", "MobEffectInstanceAccessor");

    /**
     * Copies ALWAYS into a new TreeSet because Set.of is immutable, then adds the extras to that
     * copy.
     */
    private static Set<String> with(String... mixins) {
        Set<String> all = new TreeSet<>(ALWAYS);
        all.addAll(Set.of(mixins));
        return all;
    }

    @Test
    void sideChoosesThePairAndOnlyA331VersionAddsTheRenderer() throws Exception {
        ModList.get().setLoaded("cataclysm", null, "3.31.2");
        assertEquals(with("AltarOfFireBlockMixin", "AltarOfFireBlockEntityMixin", "RendererAltarOfFireMixin331"),
                SomakeMixinPluginTest.appliedMixins());

        FMLLoader.setProduction(false);
        assertEquals(with("AltarOfFireBlockMixinDev", "AltarOfFireBlockEntityMixinDev", "RendererAltarOfFireMixinDev331"),
                SomakeMixinPluginTest.appliedMixins());

        ModList.get().setLoaded("cataclysm", null, "3.16.4");
        assertEquals(with("AltarOfFireBlockMixinDev", "AltarOfFireBlockEntityMixinDev"), SomakeMixinPluginTest.appliedMixins());
    }
}
