// Stand-in for the host: NeoForge's ModLoader.
package host;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Boots the mods found on the class path as the game does: finds each {@code @Mod} class, gives
 * it its own mod bus, constructs it, registers its {@code @EventBusSubscriber} classes for the
 * running side, fires the registry events (data components before items), reads the config
 * files, and posts payload registration and client setup. Commands register when the server
 * starts (see {@link ConsoleHost}).
 * The registries are global, so one process boots once: {@link #boot} returns the loader
 * that already ran.
 */
public final class ModLoader {
    static {
        // The event bus logs through log4j's API; without an implementation on the class path,
        // route it to log4j's own simple logger instead of a startup complaint.
        if (System.getProperty("log4j2.loggerContextFactory") == null) {
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        }
    }

    private static ModLoader booted;

    private final Path gameDir;
    private final Dist dist;
    private final List<LoadedMod> mods = new ArrayList<>();
    private final List<String> problems = new ArrayList<>();
    private final List<Path> configFiles = new ArrayList<>();

    /** One loaded mod: its id, entry class and instance, bus and container. */
    public record LoadedMod(String modId, Class<?> modClass, Object instance, IEventBus modBus,
                            ModContainer container) {
    }

    private ModLoader(Path gameDir, Dist dist) {
        this.gameDir = gameDir;
        this.dist = dist;
    }

    /** The game directory: {@code -Dzenlevex.gameDir}, else the working directory. */
    public static Path defaultGameDir() {
        return Path.of(System.getProperty("zenlevex.gameDir", ".")).toAbsolutePath().normalize();
    }

    public static synchronized ModLoader boot() {
        return boot(defaultGameDir(), Dist.CLIENT);
    }

    public static synchronized ModLoader boot(Path gameDir, Dist dist) {
        if (booted == null) {
            ModLoader loader = new ModLoader(gameDir, dist);
            loader.load();
            booted = loader;
        }
        return booted;
    }

    /** The loader that booted in this process, or null. */
    public static synchronized ModLoader current() {
        return booted;
    }

    private void load() {
        ClassScanner scanner = ClassScanner.ofClassPath();
        List<Class<?>> modClasses = scanner.annotatedWith(Mod.class);
        if (modClasses.isEmpty()) {
            throw new IllegalStateException("No @Mod class on the class path");
        }
        List<Class<?>> subscribers = scanner.annotatedWith(EventBusSubscriber.class);

        for (Class<?> modClass : modClasses) {
            String modId = modClass.getAnnotation(Mod.class).value();
            IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            ModContainer container = new ModContainer(modId, modBus);
            Object instance = construct(modClass, modBus, container);
            LoadedMod mod = new LoadedMod(modId, modClass, instance, modBus, container);
            mods.add(mod);
            registerSubscribers(mod, subscribers, modClasses.size() == 1);
        }

        fireRegistryEvents();
        for (LoadedMod mod : mods) {
            for (ModConfig config : mod.container().getConfigs()) {
                loadConfig(mod, config, false);
            }
        }
        postToModBuses(new RegisterPayloadHandlersEvent());
        if (dist.isClient()) {
            for (LoadedMod mod : mods) {
                net.minecraft.client.Minecraft.getInstance().initClient(mod.modBus());
                FMLClientSetupEvent setup = new FMLClientSetupEvent();
                mod.modBus().post(setup);
                setup.runQueuedWork();
            }
        }
    }

    private Object construct(Class<?> modClass, IEventBus modBus, ModContainer container) {
        Constructor<?> chosen = null;
        for (Constructor<?> constructor : modClass.getDeclaredConstructors()) {
            boolean usable = true;
            for (Class<?> parameter : constructor.getParameterTypes()) {
                usable &= parameter == IEventBus.class || parameter == ModContainer.class || parameter == Dist.class;
            }
            if (usable && (chosen == null || constructor.getParameterCount() > chosen.getParameterCount())) {
                chosen = constructor;
            }
        }
        if (chosen == null) {
            throw new IllegalStateException(modClass.getName() + " has no constructor taking IEventBus, ModContainer or Dist");
        }
        Object[] arguments = new Object[chosen.getParameterCount()];
        Class<?>[] types = chosen.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            arguments[i] = types[i] == IEventBus.class ? modBus : types[i] == ModContainer.class ? container : dist;
        }
        try {
            chosen.setAccessible(true);
            return chosen.newInstance(arguments);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructing " + modClass.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
    }

    /**
     * Registers the mod's subscriber classes for the running side on the bus each names. A class
     * the bus refuses (for example a mod-bus event on the game bus) is left off and reported.
     */
    private void registerSubscribers(LoadedMod mod, List<Class<?>> subscribers, boolean onlyMod) {
        for (Class<?> type : subscribers) {
            EventBusSubscriber annotation = type.getAnnotation(EventBusSubscriber.class);
            boolean ours = annotation.modid().equals(mod.modId()) || (annotation.modid().isEmpty() && onlyMod);
            if (!ours || !List.of(annotation.value()).contains(dist)) {
                continue;
            }
            IEventBus bus = annotation.bus() == EventBusSubscriber.Bus.MOD ? mod.modBus() : NeoForge.EVENT_BUS;
            try {
                // Initialised first, as the game does: static blocks of subscribers run at registration.
                Class.forName(type.getName(), true, type.getClassLoader());
                bus.register(type);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Subscriber vanished: " + type.getName(), e);
            } catch (IllegalArgumentException e) {
                try {
                    bus.unregister(type);
                } catch (RuntimeException ignored) {
                    // Nothing of it was registered.
                }
                problems.add("subscriber " + type.getName() + " refused by the "
                        + annotation.bus().name().toLowerCase(Locale.ROOT) + " bus: " + e.getMessage());
            }
        }
    }

    /** Posts one RegisterEvent per registry: components, sounds, effects, blocks, items, then the rest. */
    private void fireRegistryEvents() {
        Set<ResourceKey<? extends Registry<?>>> order = new LinkedHashSet<>();
        order.add(Registries.DATA_COMPONENT_TYPE);
        order.add(Registries.SOUND_EVENT);
        order.add(Registries.MOB_EFFECT);
        order.add(Registries.BLOCK);
        order.add(Registries.ITEM);
        order.addAll(DeferredRegister.knownRegistries());
        for (ResourceKey<? extends Registry<?>> key : order) {
            postToModBuses(new RegisterEvent(key));
        }
    }

    private void postToModBuses(Event event) {
        for (LoadedMod mod : mods) {
            mod.modBus().post(event);
        }
    }

    private void loadConfig(LoadedMod mod, ModConfig config, boolean reload) {
        ConfigFiles.ReadResult result = ConfigFiles.read(config, configDir());
        for (String correction : result.corrections()) {
            problems.add(config.getFileName() + ": " + correction);
        }
        if (!configFiles.contains(result.file())) {
            configFiles.add(result.file());
        }
        mod.modBus().post(reload ? new ModConfigEvent.Reloading(config) : new ModConfigEvent.Loading(config));
    }

    /** Re-reads every config file and posts ModConfigEvent.Reloading for each; returns the files. */
    public synchronized List<Path> reloadConfigs() {
        List<Path> files = new ArrayList<>();
        for (LoadedMod mod : mods) {
            for (ModConfig config : mod.container().getConfigs()) {
                loadConfig(mod, config, true);
                files.add(configDir().resolve(config.getFileName()));
            }
        }
        return files;
    }

    public Path gameDir() {
        return gameDir;
    }

    public Path configDir() {
        return gameDir.resolve("config");
    }

    public Dist dist() {
        return dist;
    }

    public List<LoadedMod> mods() {
        return List.copyOf(mods);
    }

    public LoadedMod mod(String modId) {
        return mods.stream().filter(m -> m.modId().equals(modId)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No mod " + modId));
    }

    /** Config files read at boot, in load order. */
    public List<Path> configFiles() {
        return List.copyOf(configFiles);
    }

    /** What went wrong without stopping the boot (refused subscribers, corrected config values). */
    public List<String> problems() {
        return List.copyOf(problems);
    }

    /** The number of entries of a registry in the given namespace. */
    public static int count(ResourceKey<? extends Registry<?>> registryKey, String namespace) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        Registry<?> registry = Registry.of((ResourceKey) registryKey);
        return (int) registry.keySet().stream().filter(id -> id.getNamespace().equals(namespace)).count();
    }
}
