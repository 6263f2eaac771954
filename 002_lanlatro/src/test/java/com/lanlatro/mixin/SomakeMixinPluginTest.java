package com.lanlatro.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;

import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;

class SomakeMixinPluginTest {

    /** Asks the config's plugin about every mixin the shipped config lists, as Mixin does when it loads the config. */
    static Set<String> appliedMixins() throws Exception {
        JsonObject config;
        try (Reader reader = new InputStreamReader(
                SomakeMixinPluginTest.class.getResourceAsStream("/lanlatro.mixins.json"), StandardCharsets.UTF_8)) {
            config = JsonParser.parseReader(reader).getAsJsonObject();
        }
        IMixinConfigPlugin plugin = (IMixinConfigPlugin) Class.forName(config.get("plugin").getAsString())
                .getDeclaredConstructor().newInstance();
        plugin.onLoad(config.get("package").getAsString());
        Set<String> applied = new TreeSet<>();
        for (String list : new String[] {"mixins", "client"}) {
            for (JsonElement name : config.getAsJsonArray(list)) {
                String mixin = config.get("package").getAsString() + "." + name.getAsString();
                if (plugin.shouldApplyMixin("target", mixin)) {
                    applied.add(name.getAsString());
                }
            }
        }
        return applied;
    }

    @Test
    void eachMixinSetFollowsItsMod() throws Exception {
        // No optional mod: only the unconditional mixins.
        assertEquals(Set.of("LivingEntityDamageMixin", "MobEffectInstanceAccessor"), appliedMixins());

        // familiarslib brings its two mixins; Cataclysm (production here) brings the production altar pair only.
        // Its renderer mixins need a readable version starting with 3.31, which this one lacks.
        ModList.get().setLoaded("familiarslib", null);
        ModList.get().setLoaded("cataclysm", null);
        assertEquals(Set.of("LivingEntityDamageMixin", "MobEffectInstanceAccessor",
                "FamiliarManagerMixin", "PlayerFamiliarDataMixin",
                "AltarOfFireBlockMixin", "AltarOfFireBlockEntityMixin"), appliedMixins());
    }
}
