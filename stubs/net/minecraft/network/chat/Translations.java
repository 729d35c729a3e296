// Stand-in for the host: Minecraft's Language (the loaded en_us translations).
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/**
 * Translations read from {@code assets/<namespace>/lang/en_us.json} on the classpath. A namespace is
 * read the first time a key that names it (any dotted part of the key) is looked up, or when
 * {@link #load} is called.
 */
public final class Translations {
    private static final Map<String, String> ENTRIES = new ConcurrentHashMap<>();
    private static final Set<String> LOADED = ConcurrentHashMap.newKeySet();

    private Translations() {
    }

    public static boolean has(String key) {
        if (ENTRIES.containsKey(key)) {
            return true;
        }
        load(ResourceLocation.DEFAULT_NAMESPACE);
        for (String part : key.split("\\.")) {
            if (ResourceLocation.isValidNamespace(part)) {
                load(part);
            }
        }
        return ENTRIES.containsKey(key);
    }

    public static String get(String key) {
        return has(key) ? ENTRIES.get(key) : key;
    }

    public static String getOrDefault(String key, String fallback) {
        return has(key) ? ENTRIES.get(key) : fallback;
    }

    /** Reads the en_us language file(s) of a namespace, once. */
    public static void load(String namespace) {
        if (!LOADED.add(namespace)) {
            return;
        }
        String path = "assets/" + namespace + "/lang/en_us.json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Translations.class.getClassLoader();
        }
        try {
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream();
                     Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                        ENTRIES.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Cannot read language file " + path, e);
        }
    }

    /** Adds or replaces a translation (the host's own strings). */
    public static void put(String key, String value) {
        ENTRIES.put(key, value);
    }
}
