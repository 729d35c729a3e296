// Stand-in for the host: GeckoLib's GeoModel.
package software.bernie.geckolib.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;

/**
 * Names an animatable's geometry, texture and animation resources. Only the animation lengths
 * are read (from {@code assets/<ns>/<path>} on the classpath); no geometry is loaded.
 */
public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<ResourceLocation, Map<String, Double>> LENGTHS = new HashMap<>();

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    /** The named animation's length in ticks, or -1 when the data has no such animation or length. */
    public double getAnimationLengthTicks(T animatable, String animationName) {
        Map<String, Double> lengths = LENGTHS.computeIfAbsent(getAnimationResource(animatable), GeoModel::readLengths);
        return lengths.getOrDefault(animationName, -1.0);
    }

    /** Evaluates every controller of the instance at {@code tick} game ticks. */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> state, double tick) {
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(this, state, tick);
        }
    }

    private static Map<String, Double> readLengths(ResourceLocation resource) {
        Map<String, Double> lengths = new HashMap<>();
        String path = "assets/" + resource.getNamespace() + "/" + resource.getPath();
        try (InputStream in = GeoModel.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return lengths;
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            if (json.has("animations")) {
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("animations").entrySet()) {
                    JsonObject animation = entry.getValue().getAsJsonObject();
                    if (animation.has("animation_length")) {
                        lengths.put(entry.getKey(), animation.get("animation_length").getAsDouble() * 20.0);
                    }
                }
            }
            return lengths;
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Bad animation data " + path, e);
        }
    }
}
