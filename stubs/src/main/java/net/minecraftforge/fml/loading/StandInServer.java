// Stand-in for Minecraft's server: one level holding its entities and one operator player; not the real implementation.
package net.minecraftforge.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegistryManager;

/** The launcher's server: one level (the overworld) and the players logged in to it, each standing on a layer of ground. */
public final class StandInServer extends MinecraftServer {
    /** The one solid block of the ground laid under a player's spawn point. */
    private static final Block GROUND = new Block(new BlockBehaviour.Properties());
    private final Overworld level = new Overworld();
    private final Players players = new Players();
    private final Map<ResourceKey<?>, DataRegistry<?>> dataRegistries = new LinkedHashMap<>();
    private Consumer<String> messages = message -> { };
    private final RegistryAccess registryAccess = new RegistryAccess() {
        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
            // A registry not filled through loadDataRegistry gives an empty Optional here; the
            // game's registry access also holds its built-in registries.
            return Optional.ofNullable((Registry<E>) dataRegistries.get(key));
        }
    };

    public Overworld level() {
        return level;
    }

    public ServerPlayer player() {
        return players.m_11314_().get(0);
    }

    /**
     * Reads each data pack registry from data/<namespace>/<registry namespace>/<registry path>/*.json of the given roots
     * (later roots win) and returns the problems met.
     */
    <T> List<String> loadDataRegistry(ResourceKey<? extends Registry<?>> key, Codec<T> codec, List<Path> roots) {
        ResourceLocation name = key.m_135782_();
        String folder = name.m_135827_().equals("minecraft") ? name.m_135815_() : name.m_135827_() + "/" + name.m_135815_();
        DataRegistry<T> registry = new DataRegistry<>(key);
        List<String> problems = readJson(roots, folder, (id, json) -> {
            DataResult<T> result = codec.parse(JsonOps.INSTANCE, json);
            registry.put(id, result.result().orElseThrow(() -> new IllegalArgumentException(result.toString())));
        });
        dataRegistries.put(key, registry);
        return problems;
    }

    /**
     * Reads the recipes from data/<namespace>/recipes/*.json of the given roots through the registered recipe
     * serializers (later roots win) into the level's recipe manager and returns the problems met.
     */
    public List<String> loadRecipes(List<Path> roots) {
        Map<ResourceLocation, Recipe<?>> loaded = new LinkedHashMap<>();
        List<String> problems = readJson(roots, "recipes", (id, json) -> {
            ResourceLocation type = new ResourceLocation(json.getAsJsonObject().get("type").getAsString());
            RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(type);
            if (serializer == null) {
                throw new IllegalArgumentException("no recipe serializer " + type);
            }
            loaded.put(id, serializer.m_6729_(id, json.getAsJsonObject()));
        });
        level.recipes.clear();
        level.recipes.addAll(loaded.values());
        return problems;
    }

    /**
     * Binds the item and damage type tags from data/<namespace>/tags/{items,damage_type}/*.json of the given roots (each
     * value an id, or an object with its "id") in their registries and returns the problems met.
     */
    public List<String> loadTags(List<Path> roots) {
        List<String> problems = new ArrayList<>(loadTags(roots, "tags/items", (ForgeRegistry<?>) ForgeRegistries.ITEMS));
        problems.addAll(loadTags(roots, "tags/damage_type", RegistryManager.ACTIVE.getRegistry(Registries.f_268580_)));
        return problems;
    }

    private static List<String> loadTags(List<Path> roots, String folder, ForgeRegistry<?> registry) {
        return readJson(roots, folder, (id, json) -> {
            List<ResourceLocation> members = new ArrayList<>();
            for (JsonElement value : json.getAsJsonObject().getAsJsonArray("values")) {
                // Only an object entry's "id" is read; the game also honours its "required" flag
                // and skips an optional entry whose id is absent.
                members.add(new ResourceLocation((value.isJsonObject() ? value.getAsJsonObject().get("id") : value).getAsString()));
            }
            registry.bindTag(id, members);
        });
    }

    /**
     * Hands each data/<namespace>/<folder>/**.json of the given roots, in order, to the reader by its id; returns the
     * problems met (a file the reader fails on, a root that can't be listed).
     */
    private static List<String> readJson(List<Path> roots, String folder, BiConsumer<ResourceLocation, JsonElement> reader) {
        List<String> problems = new ArrayList<>();
        for (Path root : roots) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespace : namespaces.sorted().toList()) {
                    Path dir = namespace.resolve(folder);
                    if (!Files.isDirectory(dir)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : files.filter(path -> path.toString().endsWith(".json")).sorted().toList()) {
                            String path = dir.relativize(file).toString().replace('\\', '/');
                            ResourceLocation id = new ResourceLocation(namespace.getFileName().toString().replace("/", ""), path.substring(0, path.length() - 5));
                            try {
                                reader.accept(id, JsonParser.parseString(Files.readString(file)));
                            } catch (RuntimeException e) {
                                problems.add(id + ": " + e);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                problems.add(root + ": " + e);
            }
        }
        return problems;
    }

    /** Where the messages sent to players go (the launcher prints them). */
    void messages(Consumer<String> messages) {
        this.messages = messages;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    ServerPlayer addPlayer(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new Dev(this, level, profile);
        BlockState ground = GROUND.m_49966_();
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) {
                level.m_7731_(player.m_20183_().m_7918_(x, -1, z), ground, 3);
            }
        }
        players.list.add(player);
        level.m_7967_(player);
        return player;
    }

    @Override
    public PlayerList m_6846_() {
        return players;
    }

    @Override
    public Iterable<ServerLevel> m_129785_() {
        // Only the one level is listed, where the game's server lists one level per loaded
        // dimension.
        return List.of(level);
    }

    @Override
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        // The dimension key is ignored, so every key, the nether's and the end's included, gives
        // the one overworld, unlike the game's server, which keeps a level per dimension.
        return level;
    }

    /** A level that holds the entities added to it; the launcher ticks them. */
    public final class Overworld extends ServerLevel {
        private final List<Recipe<?>> recipes = new ArrayList<>();
        private final RecipeManager recipeManager = new RecipeManager() {
            @Override
            @SuppressWarnings("unchecked")
            public <C extends net.minecraft.world.Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
                List<T> found = new ArrayList<>();
                for (Recipe<?> recipe : recipes) {
                    if (recipe.m_6671_() == type) {
                        found.add((T) recipe);
                    }
                }
                return found;
            }
        };
        private final ServerChunkCache chunkCache = new ServerChunkCache() {
            @Override
            public void m_8445_(Entity entity, Packet<?> packet) {
                for (ServerPlayer player : players.m_11314_()) {
                    if (player != entity && player.f_8906_ != null) {
                        player.f_8906_.m_9829_(packet);
                    }
                }
            }
        };

        @Override
        public MinecraftServer m_7654_() {
            return StandInServer.this;
        }

        @Override
        public RegistryAccess m_9598_() {
            return registryAccess;
        }

        @Override
        public RecipeManager m_7465_() {
            return recipeManager;
        }

        @Override
        public ServerChunkCache m_7726_() {
            return chunkCache;
        }
    }

    /** A registry filled from data packs: ids in file order, each with one holder. */
    public static final class DataRegistry<T> implements Registry<T> {
        private final ResourceKey<? extends Registry<?>> key;
        private final Map<ResourceLocation, Holder.Reference<T>> entries = new LinkedHashMap<>();

        DataRegistry(ResourceKey<? extends Registry<?>> key) {
            this.key = key;
        }

        @SuppressWarnings("unchecked")
        void put(ResourceLocation id, T value) {
            entries.put(id, new Holder.Reference<>(ResourceKey.m_135785_((ResourceKey<Registry<T>>) key, id), value));
        }

        public Set<ResourceLocation> keySet() {
            return Collections.unmodifiableSet(entries.keySet());
        }

        @Override
        public ResourceLocation m_7981_(T value) {
            return entries.entrySet().stream().filter(entry -> entry.getValue().m_203334_() == value).map(Map.Entry::getKey).findFirst().orElse(null);
        }

        @Override
        public T m_7745_(ResourceLocation id) {
            Holder.Reference<T> holder = entries.get(id);
            return holder == null ? null : holder.m_203334_();
        }

        @Override
        public Optional<T> m_6612_(ResourceLocation id) {
            return Optional.ofNullable(m_7745_(id));
        }

        @Override
        public boolean m_7804_(ResourceLocation id) {
            return entries.containsKey(id);
        }

        @Override
        public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) {
            return Optional.ofNullable(entries.get(key.m_135782_()));
        }
    }

    private static final class Players extends PlayerList {
        private final List<ServerPlayer> list = new ArrayList<>();

        @Override
        public List<ServerPlayer> m_11314_() {
            return List.copyOf(list);
        }

        @Override
        public ServerPlayer m_11259_(UUID uuid) {
            return list.stream().filter(player -> player.m_20148_().equals(uuid)).findFirst().orElse(null);
        }
    }

    private static final class Dev extends ServerPlayer {
        private final GameProfile profile;
        private final ServerLevel level;
        private final MinecraftServer server;

        Dev(MinecraftServer server, ServerLevel level, GameProfile profile) {
            super(server, level);
            this.server = server;
            this.profile = profile;
            this.level = level;
        }

        @Override
        public GameProfile m_36316_() {
            return profile;
        }

        @Override
        public Component m_7755_() {
            return Component.m_237113_(profile.getName());
        }

        @Override
        public ServerLevel m_284548_() {
            return level;
        }

        /**
         * Instead of sending the text to the player's client as the game does, this hands it,
         * prefixed with the player's name, to the server's message consumer.
         */
        @Override
        public void m_5661_(Component message, boolean actionBar) {
            ((StandInServer) server).messages.accept((actionBar ? "[action bar to " : "[message to ") + profile.getName() + "] " + message.getString());
        }
    }
}
