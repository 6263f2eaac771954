// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegistryManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The global loot modifiers of the data on the class path: the entries of every
 * data/forge/loot_modifiers/global_loot_modifiers.json (a list with "replace": true drops the entries before it), each
 * read from data/<namespace>/loot_modifiers/<path>.json through the codec registered for its "type". Read once, on
 * the first loot that needs them (after the registries are filled).
 */
public final class LootModifierManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(LootModifierManager.class);
    private static final String LIST = "data/forge/loot_modifiers/global_loot_modifiers.json";
    private static LootModifierManager loaded;

    private final Map<ResourceLocation, IGlobalLootModifier> modifiers;

    private LootModifierManager(Map<ResourceLocation, IGlobalLootModifier> modifiers) {
        this.modifiers = modifiers;
    }

    /**
     * Reads the modifiers once from the class path and keeps them for the rest of the process,
     * unlike Forge, where the manager is a reload listener that rereads them from the data packs
     * on every reload.
     */
    public static synchronized LootModifierManager get() {
        if (loaded == null) {
            loaded = new LootModifierManager(load(Thread.currentThread().getContextClassLoader() != null
                    ? Thread.currentThread().getContextClassLoader() : LootModifierManager.class.getClassLoader()));
        }
        return loaded;
    }

    /** Each modifier in turn over the generated loot; what the last one returns is the loot. */
    public ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        ObjectArrayList<ItemStack> loot = generatedLoot;
        for (IGlobalLootModifier modifier : modifiers.values()) {
            loot = modifier.apply(loot, context);
        }
        return loot;
    }

    private static Map<ResourceLocation, IGlobalLootModifier> load(ClassLoader loader) {
        List<ResourceLocation> entries = new ArrayList<>();
        try {
            Enumeration<URL> lists = loader.getResources(LIST);
            while (lists.hasMoreElements()) {
                JsonObject list = read(lists.nextElement().openStream()).getAsJsonObject();
                if (list.has("replace") && list.get("replace").getAsBoolean()) {
                    entries.clear();
                }
                for (JsonElement entry : list.getAsJsonArray("entries")) {
                    ResourceLocation id = new ResourceLocation(entry.getAsString());
                    entries.remove(id);
                    entries.add(id);
                }
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Could not read the global loot modifier lists", e);
        }
        ForgeRegistry<Codec<? extends IGlobalLootModifier>> codecs =
                RegistryManager.ACTIVE.getRegistry(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
        Map<ResourceLocation, IGlobalLootModifier> modifiers = new LinkedHashMap<>();
        for (ResourceLocation id : entries) {
            String path = "data/" + id.m_135827_() + "/loot_modifiers/" + id.m_135815_() + ".json";
            try (InputStream in = loader.getResourceAsStream(path)) {
                if (in == null) {
                    LOGGER.error("Global loot modifier {} has no file {}", id, path);
                    continue;
                }
                JsonObject json = read(in).getAsJsonObject();
                Codec<? extends IGlobalLootModifier> codec = codecs == null ? null
                        : codecs.getValue(new ResourceLocation(json.get("type").getAsString()));
                if (codec == null) {
                    LOGGER.error("Global loot modifier {} names no registered type: {}", id, json.get("type"));
                    continue;
                }
                DataResult<? extends IGlobalLootModifier> result = codec.parse(JsonOps.INSTANCE, json);
                if (result.result().isPresent()) {
                    modifiers.put(id, result.result().get());
                } else {
                    LOGGER.error("Global loot modifier {}: {}", id, result);
                }
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Could not read global loot modifier {}", id, e);
            }
        }
        return modifiers;
    }

    private static JsonElement read(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
