// Stand-in for the host: Minecraft's Registry.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** One global registry per registry key: id <-> value entries, holders and tags. */
public final class Registry<T> implements Iterable<T> {
    private static final Map<ResourceLocation, Registry<?>> REGISTRIES = new ConcurrentHashMap<>();

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> boundTags = new ConcurrentHashMap<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> resolvedTags = new ConcurrentHashMap<>();

    private Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> of(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) REGISTRIES.computeIfAbsent(key.location(), l -> new Registry<>(key));
    }

    /** The registry named by a registry location (as found in {@link ResourceKey#registry()}). */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byLocation(ResourceLocation registryName) {
        return (Registry<T>) REGISTRIES.computeIfAbsent(registryName,
                l -> new Registry<>(ResourceKey.<T>createRegistryKey(l)));
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public synchronized Holder.Reference<T> register(ResourceLocation id, T value) {
        // Registries never freeze in this stub, so entries can be added at any time; vanilla
        // Minecraft throws on registration once a registry is frozen.
        if (byLocation.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        }
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byLocation.put(id, holder);
        byValue.put(value, holder);
        byId.add(holder);
        resolvedTags.clear();
        return holder;
    }

    public Holder.Reference<T> register(ResourceKey<T> id, T value) {
        return register(id.location(), value);
    }

    public static <T, V extends T> V register(Registry<T> registry, ResourceLocation id, V value) {
        registry.register(id, value);
        return value;
    }

    public synchronized T get(ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byLocation.get(id);
        return holder == null ? null : holder.value();
    }

    public T get(ResourceKey<T> id) {
        return id == null ? null : get(id.location());
    }

    public synchronized ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    public synchronized int getId(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? -1 : byId.indexOf(holder);
    }

    public synchronized T byId(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id).value() : null;
    }

    public synchronized Optional<Holder.Reference<T>> getHolder(ResourceKey<T> id) {
        return Optional.ofNullable(byLocation.get(id.location()));
    }

    public synchronized Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byLocation.get(id));
    }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> id) {
        return getHolder(id).orElseThrow(() -> new IllegalStateException("Missing key in " + key.location() + ": " + id));
    }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> id, boolean holder) {
        return getHolder(id);
    }

    public synchronized Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    public synchronized boolean containsKey(ResourceLocation id) {
        return byLocation.containsKey(id);
    }

    public boolean containsKey(ResourceKey<T> id) {
        return containsKey(id.location());
    }

    public synchronized Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(byLocation.keySet()));
    }

    public synchronized Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> entries = new LinkedHashMap<>();
        for (Holder.Reference<T> holder : byId) {
            entries.put(holder.key(), holder.value());
        }
        return Collections.unmodifiableSet(entries.entrySet());
    }

    public synchronized int size() {
        return byId.size();
    }

    public synchronized Stream<Holder.Reference<T>> holders() {
        return new ArrayList<>(byId).stream();
    }

    public synchronized Stream<T> stream() {
        return byId.stream().map(Holder.Reference::value).toList().stream();
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    public Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.flatXmap(
                id -> {
                    T value = get(id);
                    return value != null ? DataResult.success(value)
                            : DataResult.error(() -> "Unknown registry key in " + key.location() + ": " + id);
                },
                value -> {
                    ResourceLocation id = getKey(value);
                    return id != null ? DataResult.success(id)
                            : DataResult.error(() -> "Unknown registry element in " + key.location() + ": " + value);
                });
    }

    // ---- tags: entries bound by the host plus the data files data/<ns>/tags/<registry>/<path>.json ----

    /** Adds entries to a tag (the host's way to bind vanilla tags). */
    public void addToTag(TagKey<T> tag, ResourceLocation... ids) {
        Set<ResourceLocation> set = boundTags.computeIfAbsent(tag, t -> ConcurrentHashMap.newKeySet());
        Collections.addAll(set, ids);
        resolvedTags.clear();
    }

    public boolean isInTag(TagKey<T> tag, ResourceLocation id) {
        return resolveTag(tag).contains(id);
    }

    public Stream<TagKey<T>> tagsOf(ResourceLocation id) {
        // Only tags that were bound through addToTag or already resolved are listed, and register
        // or addToTag clears the resolved ones, so a tag present only in a data file shows up
        // after something has queried it; vanilla Minecraft lists every loaded tag holding the
        // entry.
        Set<TagKey<T>> known = new LinkedHashSet<>(boundTags.keySet());
        known.addAll(resolvedTags.keySet());
        return known.stream().filter(tag -> isInTag(tag, id)).collect(Collectors.toList()).stream();
    }

    private Set<ResourceLocation> resolveTag(TagKey<T> tag) {
        Set<ResourceLocation> cached = resolvedTags.get(tag);
        if (cached != null) {
            return cached;
        }
        Set<ResourceLocation> result = new LinkedHashSet<>();
        collect(tag, result, new HashSet<>());
        resolvedTags.put(tag, result);
        return result;
    }

    private void collect(TagKey<T> tag, Set<ResourceLocation> into, Set<TagKey<T>> visiting) {
        if (!visiting.add(tag)) {
            return;
        }
        Set<ResourceLocation> bound = boundTags.get(tag);
        if (bound != null) {
            into.addAll(bound);
        }
        for (JsonObject file : readTagFiles(tag)) {
            // The "replace" flag is not read: every matching file on the class path adds to the
            // tag, whereas in vanilla Minecraft a file with replace set to true discards the
            // entries from earlier packs.
            if (!file.has("values")) {
                continue;
            }
            for (JsonElement entry : file.getAsJsonArray("values")) {
                // Object entries count by their id alone and "required" is not read, so ids that
                // name nothing are kept; vanilla Minecraft drops an absent optional entry and
                // fails to load a tag missing a required one.
                String text = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                if (text.startsWith("#")) {
                    collect(TagKey.create(key, ResourceLocation.parse(text.substring(1))), into, visiting);
                } else {
                    into.add(ResourceLocation.parse(text));
                }
            }
        }
    }

    private List<JsonObject> readTagFiles(TagKey<T> tag) {
        ResourceLocation registryName = key.location();
        String dir = registryName.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE)
                ? registryName.getPath() : registryName.getNamespace() + "/" + registryName.getPath();
        String path = "data/" + tag.location().getNamespace() + "/tags/" + dir + "/" + tag.location().getPath() + ".json";
        List<JsonObject> files = new ArrayList<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Registry.class.getClassLoader();
        }
        try {
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream();
                     Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    files.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read tag file " + path, e);
        }
        return files;
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
