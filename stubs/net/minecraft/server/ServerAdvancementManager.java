// Stand-in for the host: Minecraft's ServerAdvancementManager.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * The advancements the server knows, read on first request from
 * {@code data/<namespace>/advancement/<path>.json} on the classpath.
 */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> loaded = new HashMap<>();

    @Nullable
    public AdvancementHolder get(ResourceLocation id) {
        // Advancements are read lazily on first request and a missing file is cached as null too,
        // whereas Minecraft loads every advancement from the data packs on each resource reload.
        if (!loaded.containsKey(id)) {
            loaded.put(id, read(id));
        }
        return loaded.get(id);
    }

    public void clear() {
        loaded.clear();
    }

    @Nullable
    private static AdvancementHolder read(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/advancement/" + id.getPath() + ".json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ServerAdvancementManager.class.getClassLoader();
        }
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                return new AdvancementHolder(id, Advancement.fromJson(json));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read advancement " + path, e);
        }
    }
}
