// Stand-in for the host: Minecraft's ModelManager.
package net.minecraft.client.resources.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.renderer.block.model.ItemOverride;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.resources.ResourceLocation;

/**
 * The baked models by id. Model data is read from {@code assets/<ns>/models/<path>.json} on the
 * classpath; only a model's id, its item overrides and whether it is custom-rendered are kept.
 */
public class ModelManager {
    private final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
    private final BakedModel missingModel = new SimpleBakedModel(
            ModelResourceLocation.standalone(ModelBakery.MISSING_MODEL_LOCATION), ItemOverrides.EMPTY);

    /** The baked model, or the missing model when nothing was baked under this id. */
    public BakedModel getModel(ModelResourceLocation id) {
        return models.getOrDefault(id, missingModel);
    }

    public BakedModel getMissingModel() {
        return missingModel;
    }

    /** The live id-to-model map (the baking-result event edits it). */
    public Map<ModelResourceLocation, BakedModel> getModels() {
        return models;
    }

    /**
     * Bakes the inventory model of every item id and each additional standalone model. Item models
     * in the {@code minecraft} namespace, whose data the game ships and this host does not, are
     * baked as plain models of that id.
     */
    public void bake(Collection<ResourceLocation> itemIds, Collection<ModelResourceLocation> additional) {
        models.clear();
        for (ResourceLocation itemId : itemIds) {
            ModelResourceLocation id = ModelResourceLocation.inventory(itemId);
            ResourceLocation data = ResourceLocation.fromNamespaceAndPath(itemId.getNamespace(), "item/" + itemId.getPath());
            BakedModel model = bakeData(id, data);
            if (model == null && "minecraft".equals(itemId.getNamespace())) {
                model = new SimpleBakedModel(id, ItemOverrides.EMPTY);
            }
            if (model != null) {
                models.put(id, model);
            }
        }
        for (ModelResourceLocation id : additional) {
            BakedModel model = bakeData(id, id.id());
            if (model != null) {
                models.put(id, model);
            }
        }
    }

    private BakedModel bakeData(ModelResourceLocation id, ResourceLocation data) {
        BlockModel unbaked = read(data);
        if (unbaked == null) {
            return null;
        }
        ModelBaker baker = location -> {
            BakedModel nested = bakeData(ModelResourceLocation.standalone(location), location);
            return nested != null ? nested : new SimpleBakedModel(ModelResourceLocation.standalone(location), ItemOverrides.EMPTY);
        };
        ItemOverrides overrides = unbaked.overrides().isEmpty() ? ItemOverrides.EMPTY
                : new ItemOverrides(baker, unbaked, unbaked.overrides(), Material::sprite);
        return customRendered(unbaked) ? new BuiltInModel(id, overrides) : new SimpleBakedModel(id, overrides);
    }

    /** Whether the model's parent chain reaches {@code builtin/entity} (parents with no data on the classpath end it). */
    private static boolean customRendered(BlockModel model) {
        for (BlockModel current = model; current != null && current.parent() != null; current = read(current.parent())) {
            if (current.parent().equals(ModelBakery.BLOCK_ENTITY_MARKER.id())) {
                return true;
            }
        }
        return false;
    }

    /** Reads model data, or returns null when the classpath has none. */
    static BlockModel read(ResourceLocation location) {
        String path = "assets/" + location.getNamespace() + "/models/" + location.getPath() + ".json";
        try (InputStream in = ModelManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            List<ItemOverride> overrides = new ArrayList<>();
            if (json.has("overrides")) {
                for (JsonElement element : json.getAsJsonArray("overrides")) {
                    JsonObject entry = element.getAsJsonObject();
                    List<ItemOverride.Predicate> predicates = new ArrayList<>();
                    for (Map.Entry<String, JsonElement> predicate : entry.getAsJsonObject("predicate").entrySet()) {
                        predicates.add(new ItemOverride.Predicate(ResourceLocation.parse(predicate.getKey()),
                                predicate.getValue().getAsFloat()));
                    }
                    overrides.add(new ItemOverride(ResourceLocation.parse(entry.get("model").getAsString()), predicates));
                }
            }
            ResourceLocation parent = json.has("parent") ? ResourceLocation.parse(json.get("parent").getAsString()) : null;
            return new BlockModel(location, parent, overrides);
        } catch (java.io.IOException | RuntimeException e) {
            throw new IllegalStateException("Bad model data " + path, e);
        }
    }
}
