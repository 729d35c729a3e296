// Stand-in for the host: Minecraft's LootTable.
package net.minecraft.world.level.storage.loot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.neoforge.common.loot.LootModifierManager;

/**
 * A loot table from {@code data/<ns>/loot_table/<path>.json}, read as far as the mod's tables go:
 * pools with a fixed number of rolls, {@code minecraft:item} entries (weighted) and the
 * {@code minecraft:survives_explosion} condition. Anything else in a file is refused.
 */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(null, new JsonArray());

    private final ResourceLocation id;
    private final JsonArray pools;

    private LootTable(ResourceLocation id, JsonArray pools) {
        this.id = id;
        this.pools = pools;
    }

    /** The table with this id, or {@link #EMPTY} when no data file has it. */
    public static LootTable load(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
        // This stub reads each table from the classpath on every call. Minecraft instead loads
        // tables from data packs into the server's registries, so a data pack cannot override a
        // table here.
        try (InputStream in = LootTable.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return EMPTY;
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject file = JsonParser.parseReader(reader).getAsJsonObject();
                return new LootTable(id, file.has("pools") ? file.getAsJsonArray("pools") : new JsonArray());
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
    }

    /** Rolls every pool, then runs the global loot modifiers over what came out. */
    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        LootContext context = new LootContext.Builder(params).withQueriedLootTableId(id).create(Optional.empty());
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        for (JsonElement element : pools) {
            JsonObject pool = element.getAsJsonObject();
            refuseFunctions(pool);
            if (!conditionsHold(pool, context)) {
                continue;
            }
            // This stub needs rolls to be a plain number, and getAsInt throws on an object.
            // Minecraft also accepts number providers such as uniform ranges.
            for (int roll = pool.get("rolls").getAsInt(); roll > 0; roll--) {
                JsonObject entry = pick(pool.getAsJsonArray("entries"), context);
                if (entry != null) {
                    loot.add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString()))));
                }
            }
        }
        return id == null ? loot : LootModifierManager.modifyLoot(id, loot, context);
    }

    /** One of the entries whose conditions hold, by weight (1 when not given). */
    private static JsonObject pick(JsonArray entries, LootContext context) {
        List<JsonObject> candidates = new ArrayList<>();
        int total = 0;
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            if (!entry.get("type").getAsString().equals("minecraft:item")) {
                throw new IllegalStateException("Loot entry type not read by the host: " + entry.get("type"));
            }
            refuseFunctions(entry);
            if (conditionsHold(entry, context)) {
                candidates.add(entry);
                total += weight(entry);
            }
        }
        if (total <= 0) {
            return null;
        }
        int chosen = context.getRandom().nextInt(total);
        for (JsonObject entry : candidates) {
            chosen -= weight(entry);
            if (chosen < 0) {
                return entry;
            }
        }
        return null;
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    /** survives_explosion: always without an explosion, else with a chance of one over its radius. */
    private static boolean conditionsHold(JsonObject owner, LootContext context) {
        if (!owner.has("conditions")) {
            return true;
        }
        for (JsonElement element : owner.getAsJsonArray("conditions")) {
            String type = element.getAsJsonObject().get("condition").getAsString();
            if (!type.equals("minecraft:survives_explosion")) {
                throw new IllegalStateException("Loot condition not read by the host: " + type);
            }
            Float radius = context.getParamOrNull(LootContextParams.EXPLOSION_RADIUS);
            if (radius != null && context.getRandom().nextFloat() > 1.0F / radius) {
                return false;
            }
        }
        return true;
    }

    private static void refuseFunctions(JsonObject owner) {
        if (owner.has("functions")) {
            throw new IllegalStateException("Loot functions are not read by the host");
        }
    }
}
