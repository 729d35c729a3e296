// Stand-in for the host: NeoForge's LootModifierManager.
package net.neoforged.neoforge.common.loot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The global loot modifiers, read from data once: {@code data/neoforge/loot_modifiers/global_loot_modifiers.json}
 * lists modifier ids in order; each id names {@code data/<ns>/loot_modifiers/<path>.json}, decoded by the codec
 * its {@code type} names.
 */
public final class LootModifierManager {
    private static final Codec<IGlobalLootModifier> CODEC = NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS
            .byNameCodec().dispatch(IGlobalLootModifier::codec, Function.identity());
    private static List<IGlobalLootModifier> modifiers;

    private LootModifierManager() {
    }

    /**
     * NeoForge reloads these from data packs on every resource reload and merges each pack's list,
     * honouring its replace flag; this stub reads the classpath once, ignores replace, and keeps
     * the result for good.
     */
    public static synchronized List<IGlobalLootModifier> getAllLootMods() {
        if (modifiers == null) {
            List<IGlobalLootModifier> loaded = new ArrayList<>();
            for (JsonElement entry : read(ResourceLocation.fromNamespaceAndPath("neoforge", "global_loot_modifiers"))
                    .getAsJsonArray("entries")) {
                ResourceLocation id = ResourceLocation.parse(entry.getAsString());
                // A modifier that fails to decode aborts all loading here, whereas NeoForge logs
                // the error and skips just that modifier.
                loaded.add(CODEC.parse(JsonOps.INSTANCE, read(id))
                        .getOrThrow(message -> new IllegalStateException("Loot modifier " + id + ": " + message)));
            }
            modifiers = List.copyOf(loaded);
        }
        return modifiers;
    }

    /** Runs every modifier, in order, over the loot a table generated; the context learns the table. */
    public static ObjectArrayList<ItemStack> modifyLoot(ResourceLocation table, ObjectArrayList<ItemStack> loot,
            LootContext context) {
        context.setQueriedLootTableId(table);
        for (IGlobalLootModifier modifier : getAllLootMods()) {
            loot = modifier.apply(loot, context);
        }
        return loot;
    }

    private static JsonObject read(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json";
        try (InputStream in = LootModifierManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("Missing loot modifier data " + path);
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
    }
}
