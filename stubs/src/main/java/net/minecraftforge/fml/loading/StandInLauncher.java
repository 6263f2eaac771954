// Stand-in for Forge's mod loader and Minecraft's server: starts one mod by name and runs commands; not the real implementation.
package net.minecraftforge.fml.loading;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.resource.PathPackResources;
import net.minecraftforge.registries.DataPackRegistryEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;

/**
 * Usage: {@code java -Dlanlatro.mods=a,b -cp <jars> net.minecraftforge.fml.loading.StandInLauncher [client] [mod id] < commands}.
 * Loads the one mod found on the class path (its META-INF/mods.toml), starts a server with one level and one
 * operator player named Dev, then runs each line of standard input as a command of Dev and ticks the server once.
 */
public final class StandInLauncher {
    /**
     * Type descriptors as they appear in the bytes of a class file; annotatedClasses searches for
     * them to skip class files before loading any class.
     */
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    /**
     * A single daemon thread in Forge's server thread group, so onServerThread can tell by the
     * group whether it is already on it, and the JVM can exit once main has read all input.
     */
    private static final ExecutorService SERVER_THREAD = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(SidedThreadGroups.SERVER, task, "Server thread");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * The one launcher of this JVM, set by start under the class lock after a successful load.
     */
    private static StandInLauncher started;

    private final PrintStream out;
    private final StandInServer server;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<Pack> dataPacks = new ArrayList<>();
    /**
     * Non-null only while run executes a command; server messages then go into that command's
     * result instead of being printed.
     */
    private List<String> sink;

    private StandInLauncher(PrintStream out) {
        this.out = out;
        this.server = new StandInServer();
        // Every server message goes either to the running command's list or, between commands,
        // straight to the output stream.
        server.messages(message -> {
            if (sink != null) {
                sink.add(message);
            } else {
                out.println(message);
            }
        });
    }

    public static void main(String[] args) throws IOException {
        // "client" may appear anywhere among the arguments; the first other argument is the mod
        // id. For example, "client mymod" gives client = true and modId = "mymod", and no
        // arguments at all load the first mod found on the server side.
        boolean client = Arrays.asList(args).contains("client");
        String modId = Arrays.stream(args).filter(arg -> !arg.equals("client")).findFirst().orElse(null);
        StandInLauncher launcher = start(Path.of(System.getProperty("lanlatro.run", "run")), client, modId, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // Blank lines and lines starting with # are skipped and cause no tick.
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            // Each command line is echoed, run, its feedback printed, and then the server ticks
            // exactly once.
            System.out.println("> " + line);
            launcher.execute(line).forEach(System.out::println);
            launcher.tick();
        }
    }

    /** Starts the mod once per JVM (its registers and buses are static); later calls return the same launcher. */
    public static synchronized StandInLauncher start(Path runDir, boolean client, String modId, PrintStream out) {
        // Only the first call loads anything; later calls ignore their arguments and return the
        // first launcher.
        if (started == null) {
            StandInLauncher launcher = new StandInLauncher(out);
            // started is assigned only after load returns, so if load throws, started stays null.
            launcher.load(runDir.toAbsolutePath(), client, modId);
            started = launcher;
        }
        return started;
    }

    private void load(Path runDir, boolean client, String wantedModId) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        ModFile mod = findMod(loader, wantedModId);
        // Set before any mod class is constructed, so both DistExecutor and the subscriber filter
        // below see the chosen side.
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        // The mod's mandatory dependencies come first, then the comma-separated ids from
        // lanlatro.mods, stripped, with blanks and duplicates dropped. For example, deps [a] and
        // "b, a,,c" give [a, b, c].
        List<String> others = new ArrayList<>(mod.dependencies());
        for (String other : System.getProperty("lanlatro.mods", "").split(",")) {
            if (!other.isBlank() && !others.contains(other.strip())) {
                others.add(other.strip());
            }
        }
        // Dependencies are marked loaded with no root, so ModList.isLoaded reports them as present
        // even when no class of theirs is constructed.
        ModList.get().setLoaded(mod.id(), mod.root());
        others.forEach(other -> ModList.get().setLoaded(other, null));
        out.println("Loading " + mod.id() + " from " + mod.root().toUri() + " (" + FMLEnvironment.dist + "); other mods: " + others);

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        new ForgeMod();
        // Among the annotated classes next to ForgeMod, only those whose @Mod id is one of the
        // other mods are constructed; ids without such a class are only marked loaded.
        for (Class<?> standIn : annotatedClasses(codeSource(ForgeMod.class), loader)) {
            Mod annotation = standIn.getAnnotation(Mod.class);
            if (annotation != null && others.contains(annotation.value())) {
                construct(standIn);
            }
        }
        List<Class<?>> classes = annotatedClasses(mod.root(), loader);
        // The main mod's class must carry @Mod with exactly the id read from mods.toml; if none
        // does, loading stops with IllegalStateException.
        Class<?> modClass = classes.stream()
                .filter(type -> type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(mod.id()))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + mod.id() + "\") class in " + mod.root()));
        // The mod's constructor runs before its static subscribers are registered, and before its
        // configs are read.
        construct(modClass);
        int subscribers = 0;
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // A subscriber is kept only if its modid is empty or this mod's id, and its sides
            // include the current one. For example, @EventBusSubscriber(value = Dist.CLIENT) is
            // skipped in a server run.
            if (subscriber == null || !(subscriber.modid().isEmpty() || subscriber.modid().equals(mod.id()))
                    || !Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                continue;
            }
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            subscribers++;
        }
        out.println("Constructed " + modClass.getName() + "; event subscribers registered: " + subscribers);

        // Set after construction but before configs are read, so configs registered in
        // constructors resolve under runDir/config, e.g. run/config/mymod-common.toml.
        FMLPaths.setGameDir(runDir);
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            Path file = FMLPaths.CONFIGDIR.get().resolve(config.getFileName());
            // Checked before load, so the message reports whether the file existed beforehand.
            boolean existed = Files.exists(file);
            try {
                config.getSpec().load(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            out.println("Config " + config.getFileName() + (existed ? " loaded" : " missing: written with defaults"));
        }

        // One RegisterEvent per active registry, in the order the registry manager lists them, all
        // before attributes and common setup.
        for (ForgeRegistry<?> registry : RegistryManager.ACTIVE.getRegistries()) {
            modBus.post(new RegisterEvent(registry));
        }
        loadAttributes(modBus);
        modBus.post(new FMLCommonSetupEvent());
        // Pack finders are posted once, for server data only; addPacks collects what they offer
        // into dataPacks, which loadData reads later.
        modBus.post(new AddPackFindersEvent(PackType.SERVER_DATA, this::addPacks));
        // Client-only events are posted only when "client" was given.
        if (client) {
            loadClient(modBus);
        }
        // Only registries that received entries are printed, as name and entry count.
        for (ForgeRegistry<?> registry : RegistryManager.ACTIVE.getRegistries()) {
            if (!registry.getKeys().isEmpty()) {
                out.println(registry.getRegistryName().m_135815_() + ": " + registry.getKeys().size());
            }
        }
        out.println("data packs: " + dataPacks.stream().map(Pack::m_10446_).toList());
        // Must follow the pack-finder event, because it reads dataPacks.
        loadData(modBus, mod.root());
        // The caller blocks until the server thread has finished starting the server.
        onServerThread(() -> {
            startServer();
            return null;
        });
    }

    /**
     * As Forge does after registration: the mods' attribute sets for their own types (creation event), then every set,
     * Minecraft's and theirs, open to additions (modification event); new living entities start from the result.
     */
    private void loadAttributes(IEventBus modBus) {
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> created = new LinkedHashMap<>();
        modBus.post(new EntityAttributeCreationEvent(created));
        Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> builders = new LinkedHashMap<>();
        // Vanilla suppliers go in first; a type created by a mod replaces its builder because put
        // overwrites, so created types count once in the printed total.
        DefaultAttributes.vanilla().forEach((type, supplier) -> builders.put(type, new AttributeSupplier.Builder(supplier)));
        created.forEach((type, supplier) -> builders.put(type, new AttributeSupplier.Builder(supplier)));
        modBus.post(new EntityAttributeModificationEvent(builders));
        // Each builder is built once and stored as the type's default set, after every
        // modification listener has run.
        builders.forEach((type, builder) -> DefaultAttributes.put(type, builder.m_22265_()));
        out.println("entity attributes: " + builders.size() + " types (" + created.size() + " created)");
    }

    /** The server's start, on the server thread: its events, the command dispatcher and Dev's log-in. */
    private void startServer() {
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        // The give command needs permission level 2; command sources built in run have level 4, so
        // Dev passes. Without a count it gives 1, and a count below 1 is a syntax error.
        dispatcher.register(Commands.m_82127_("give").requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("item", ResourceLocationArgument.m_106984_())
                                .executes(context -> give(context, 1))
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                                        .executes(context -> give(context, IntegerArgumentType.getInteger(context, "count")))))));
        // Mods register their commands into the same dispatcher after give, and before the
        // server-starting event.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        // The player is added and its network channel connected before the logged-in event, so
        // listeners can send to Dev.
        Player dev = server.addPlayer("Dev");
        SimpleChannel.connect(server.player());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(dev));
        out.println("Server started; player " + dev.m_7755_().getString() + " logged in");
    }

    /** The server's own give command: puts the stack in the selected hotbar slot, or else the first empty slot. */
    private static int give(CommandContext<CommandSourceStack> context, int count) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "target");
        ResourceLocation id = ResourceLocationArgument.m_107011_(context, "item");
        Item item = ForgeRegistries.ITEMS.getValue(id);
        // An id not in the item registry sends an error to the source and returns 0, which means
        // no success.
        if (item == null) {
            context.getSource().m_81352_(Component.m_237113_("Unknown item '" + id + "'"));
            return 0;
        }
        Inventory inventory = target.m_150109_();
        // The selected hotbar slot is used if it is empty; otherwise -1 triggers the search below.
        int slot = inventory.m_8020_(inventory.f_35977_).m_41619_() ? inventory.f_35977_ : -1;
        // The search stops at the first empty slot among 0–35. For example, if selected slot 3 is
        // occupied and slots 0 and 1 are full, slot 2 receives the stack.
        for (int i = 0; i < 36 && slot < 0; i++) {
            slot = inventory.m_8020_(i).m_41619_() ? i : -1;
        }
        if (slot < 0) {
            context.getSource().m_81352_(Component.m_237113_("No room for " + id));
            return 0;
        }
        // The slot is empty here, so the new stack only fills it and never merges with another
        // stack.
        inventory.m_6836_(slot, new ItemStack(item, count));
        context.getSource().m_288197_(() -> Component.m_237113_("Gave " + count + " [" + id + "] to " + target.m_7755_().getString()), true);
        return 1;
    }

    private void loadClient(IEventBus modBus) {
        // Client setup comes first; then the mods' layer definitions and renderer factories are
        // collected before any renderer is created.
        modBus.post(new FMLClientSetupEvent());
        EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
        modBus.post(layers);
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        // Two player renderers, wide (false) and slim (true), are passed to AddLayers under
        // "default" and "slim", so the layers mods add to them can be counted at the end.
        PlayerRenderer wide = new PlayerRenderer(new EntityRendererProvider.Context(), false);
        PlayerRenderer slim = new PlayerRenderer(new EntityRendererProvider.Context(), true);
        modBus.post(new EntityRenderersEvent.AddLayers(Map.of("default", wide, "slim", slim), new EntityModelSet()));
        ModelEvent.RegisterAdditional models = new ModelEvent.RegisterAdditional();
        modBus.post(models);
        // The extra models the mods asked for are handed to bakeAdditional right after the event
        // collects them.
        Minecraft.m_91087_().m_91304_().bakeAdditional(models.getModels());
        RegisterParticleProvidersEvent particles = new RegisterParticleProvidersEvent();
        modBus.post(particles);
        RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent();
        modBus.post(overlays);
        List<String> failed = new ArrayList<>();
        // Each collected factory is called once with a fresh context; a RuntimeException is
        // recorded and the next one is tried, so one bad renderer does not stop the others.
        renderers.getEntityRenderers().forEach((type, provider) -> create(failed, type, () -> provider.create(new EntityRendererProvider.Context())));
        renderers.getBlockEntityRenderers().forEach((type, provider) -> create(failed, type, () -> provider.create(new BlockEntityRendererProvider.Context())));
        failed.forEach(out::println);
        // Particle providers are counted as sprite sets plus special providers.
        out.println("client: entity renderers " + renderers.getEntityRenderers().size()
                + ", block entity renderers " + renderers.getBlockEntityRenderers().size()
                + ", layer definitions " + layers.getLayerDefinitions().size()
                + ", particle providers " + (particles.getSpriteSets().size() + particles.getSpecials().size())
                + ", gui overlays " + overlays.getAboveAll().size()
                + ", additional models " + models.getModels().size());
        for (PlayerRenderer renderer : List.of(wide, slim)) {
            // Layers are grouped by simple class name in first-seen order; for example, two layers
            // of class FooLayer appear as FooLayer=2.
            out.println("client: " + (renderer == wide ? "default" : "slim") + " player layers "
                    + renderer.getLayers().stream().collect(Collectors.groupingBy(layer -> layer.getClass().getSimpleName(),
                            LinkedHashMap::new, Collectors.counting())));
        }
    }

    /**
     * Data pack registries (posted as Forge does) read from Minecraft's built-in data (the stand-ins' resources), then from
     * the mod's own data, then from each added pack.
     */
    private void loadData(IEventBus modBus, Path modRoot) {
        DataPackRegistryEvent.NewRegistry registries = new DataPackRegistryEvent.NewRegistry();
        modBus.post(registries);
        // Roots are read in this order: the jar or folder holding ForgeMod, then the mod's own
        // root, then each added pack's folder.
        List<Path> roots = new ArrayList<>(List.of(codeSource(ForgeMod.class), modRoot));
        for (Pack pack : dataPacks) {
            // Only packs backed by PathPackResources give a root; any other pack is skipped
            // without a message.
            if (pack.m_10445_() instanceof PathPackResources resources) {
                // A pack without pack.mcmeta is only reported; its folder is still read.
                if (!Files.exists(resources.getSource().resolve("pack.mcmeta"))) {
                    out.println("Pack " + pack.m_10446_() + " has no pack.mcmeta: " + resources.getSource().toUri());
                }
                roots.add(resources.getSource());
            }
        }
        // Each registry a mod declared is loaded from all roots, its problems printed, then its
        // entry count; a registry missing from registryAccess prints 0.
        registries.getRegistries().forEach((key, codec) -> {
            List<String> problems = server.loadDataRegistry(key, codec, roots);
            problems.forEach(problem -> out.println("Couldn't load " + problem));
            out.println(key.m_135782_() + ": " + server.registryAccess().m_6632_(key).map(registry -> ((StandInServer.DataRegistry<?>) registry).keySet().size()).orElse(0));
        });
        // Minecraft's own data pack registry that the mod's data adds to.
        server.loadDataRegistry(Registries.f_268580_, DamageType.CODEC, roots).forEach(problem -> out.println("Couldn't load " + problem));
        // The damage type registry has just been loaded, so orElseThrow expects it to be present.
        out.println("damage_type: " + ((StandInServer.DataRegistry<?>) server.registryAccess().m_6632_(Registries.f_268580_).orElseThrow()).keySet().size());
        server.loadRecipes(roots).forEach(problem -> out.println("Couldn't load " + problem));
        server.loadTags(roots).forEach(problem -> out.println("Couldn't load " + problem));
    }

    /**
     * Only RuntimeException is caught; an Error from a renderer factory still ends loading.
     */
    private static void create(List<String> failed, Object type, Runnable create) {
        try {
            create.run();
        } catch (RuntimeException e) {
            failed.add("Renderer for " + type + " failed: " + e);
        }
    }

    /**
     * Passed to AddPackFindersEvent; every pack the source offers is appended to dataPacks.
     */
    private void addPacks(RepositorySource source) {
        source.m_7686_(dataPacks::add);
    }

    /** Runs one command line as Dev and returns what it sent back (feedback and errors). */
    public synchronized List<String> execute(String line) {
        // synchronized, like tick, so two callers cannot run commands or ticks at the same time on
        // this launcher, since run shares the sink field.
        return onServerThread(() -> run(line));
    }

    private List<String> run(String line) {
        List<String> lines = new ArrayList<>();
        // While the command runs, server messages and the source's own output both land in lines;
        // sink is reset afterwards so later messages print again.
        sink = lines;
        Player dev = server.player();
        // The source acts as Dev at Dev's position, rotation and level, with permission level 4,
        // and sends its output to sink.
        CommandSourceStack source = new CommandSourceStack(message -> sink.add(message.getString()), dev.m_20182_(),
                new Vec2(dev.m_146909_(), dev.m_146908_()), server.level(), 4, dev.m_7755_().getString(), dev.m_7755_(), server, dev);
        try {
            // A leading slash is removed, so "/give Dev foo" and "give Dev foo" run the same
            // command.
            dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            lines.add(e.getMessage());
        } catch (RuntimeException e) {
            lines.add("An unexpected error occurred trying to execute that command: " + e);
            e.printStackTrace();
        }
        sink = null;
        return lines;
    }

    /** One server tick: tick events on the Forge bus around the level's entity ticks. */
    public synchronized void tick() {
        onServerThread(() -> {
            tickServer();
            return null;
        });
    }

    private void tickServer() {
        // Game time advances before the start tick event, so listeners see the new tick's time.
        server.level().advanceGameTime();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        for (Entity entity : server.level().entities()) {
            // Players are always ticked, wrapped in start and end player tick events; other
            // entities are ticked only while m_213877_() is false.
            if (entity instanceof Player player) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                entity.m_8119_();
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            } else if (!entity.m_213877_()) {
                entity.m_8119_();
            }
        }
        // Discarded entities are removed only after every entity has been ticked.
        server.level().removeDiscarded();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
    }

    /** Runs server work on the server thread (in Forge's server thread group), as the real server does. */
    private static <T> T onServerThread(Supplier<T> work) {
        // Work already on the server thread runs directly, because submitting it to the
        // single-thread executor and waiting would block that thread on itself forever.
        if (Thread.currentThread().getThreadGroup() == SidedThreadGroups.SERVER) {
            return work.get();
        }
        try {
            // Blocks the caller until the server thread returns the result.
            return SERVER_THREAD.submit(work::get).get();
        } catch (ExecutionException e) {
            // The work's own RuntimeException or Error is rethrown as is, so callers see the
            // original failure rather than an ExecutionException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(cause);
        } catch (InterruptedException e) {
            // The interrupt flag is restored before failing, so the caller can still see it.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    private static void construct(Class<?> modClass) {
        try {
            // Every constructed class needs a no-argument constructor; exceptions thrown inside it
            // are unwrapped below.
            modClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            // Covers a missing or inaccessible constructor and abstract classes.
            throw new IllegalStateException("Cannot construct " + modClass, e);
        }
    }

    private record ModFile(String id, Path root, List<String> dependencies) {
    }

    /** The first mod whose META-INF/mods.toml is on the class path (or the one named), with its mandatory dependencies. */
    private static ModFile findMod(ClassLoader loader, String wantedModId) {
        // MULTILINE lets ^ match at each line start, so indented lines such as modId = "mymod"
        // match; the first match in a section is used.
        Pattern modIdLine = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                String toml;
                try (var in = url.openStream()) {
                    toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                // Splitting on "[[" makes each piece start with its table name, e.g. "mods]]" or
                // "dependencies.mymod]]".
                String[] sections = toml.split("\\[\\[");
                String id = null;
                List<String> dependencies = new ArrayList<>();
                for (String section : sections) {
                    Matcher matcher = modIdLine.matcher(section);
                    if (!matcher.find()) {
                        continue;
                    }
                    // Only the first [[mods]] section gives the id; any later [[mods]] entries in
                    // the same file are ignored.
                    if (section.startsWith("mods]]") && id == null) {
                        id = matcher.group(1);
                    } else if (section.startsWith("dependencies.") && section.matches("(?s).*mandatory\\s*=\\s*true.*")
                            && !List.of("forge", "minecraft").contains(matcher.group(1))) {
                        dependencies.add(matcher.group(1));
                    }
                }
                // If a mod id was asked for and this file names a different one, the search
                // continues with the next mods.toml on the class path.
                if (id != null && (wantedModId == null || wantedModId.equals(id))) {
                    return new ModFile(id, rootOf(url), dependencies);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        throw new IllegalStateException("No META-INF/mods.toml" + (wantedModId == null ? "" : " for " + wantedModId) + " on the class path");
    }

    private static Path codeSource(Class<?> type) {
        try {
            Path path = Path.of(type.getProtectionDomain().getCodeSource().getLocation().toURI());
            // A folder is used as it is; a jar is opened as a zip file system and read from its
            // root.
            return Files.isDirectory(path) ? path : FileSystems.newFileSystem(path, (ClassLoader) null).getPath("/");
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Path rootOf(URL toml) throws IOException {
        try {
            URI uri = toml.toURI();
            // For jar:file:/x/mod.jar!/META-INF/mods.toml, the scheme-specific part is cut at
            // "!/", leaving file:/x/mod.jar, which is opened as a zip file system.
            if (uri.getScheme().equals("jar")) {
                String jar = uri.getSchemeSpecificPart();
                Path file = Path.of(URI.create(jar.substring(0, jar.indexOf("!/"))));
                FileSystem zip = FileSystems.newFileSystem(file, (ClassLoader) null);
                return zip.getPath("/");
            }
            // For a folder, two levels up from META-INF/mods.toml is the root, e.g.
            // /b/resources/main/META-INF/mods.toml gives /b/resources/main.
            return Path.of(uri).getParent().getParent();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** Classes of the mod file whose class file names @Mod or @Mod.EventBusSubscriber, loaded without initialising them. */
    private static List<Class<?>> annotatedClasses(Path root, ClassLoader loader) {
        byte[] mod = MOD_ANNOTATION.getBytes(StandardCharsets.UTF_8);
        byte[] subscriber = SUBSCRIBER_ANNOTATION.getBytes(StandardCharsets.UTF_8);
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            // Paths are sorted so the class order, and with it which @Mod class is found first,
            // does not depend on how the file system lists files.
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
                byte[] bytes = Files.readAllBytes(file);
                // A cheap byte search rules out most class files without loading them.
                if (!contains(bytes, mod) && !contains(bytes, subscriber)) {
                    continue;
                }
                // The relative path becomes a binary class name, with Windows separators handled.
                // For example, com/x/Foo$Bar.class becomes com.x.Foo$Bar.
                String name = root.relativize(file).toString().replace('\\', '/');
                name = name.substring(0, name.length() - ".class".length()).replace('/', '.');
                // Loaded with initialize = false, so static initialisers have not run when the
                // class is returned.
                Class<?> type = Class.forName(name, false, loader);
                // The descriptor bytes can appear in a class that does not carry the annotation,
                // so the loaded class is checked for it.
                if (hasAnnotation(type, Mod.class) || hasAnnotation(type, Mod.EventBusSubscriber.class)) {
                    found.add(type);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static boolean hasAnnotation(Class<?> type, Class<? extends Annotation> annotation) {
        return type.getAnnotation(annotation) != null;
    }

    private static boolean contains(byte[] bytes, byte[] part) {
        outer:
        for (int i = 0; i <= bytes.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (bytes[i + j] != part[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
