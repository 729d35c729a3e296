// Stand-in for the host: Minecraft's ItemOverrides.
package net.minecraft.client.renderer.block.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Picks a model per stack from item property values. Later entries win: they are tried from the
 * last to the first, and the first whose predicates all hold is used.
 */
public class ItemOverrides {
    public static final ItemOverrides EMPTY = new ItemOverrides();

    private final List<BakedOverride> overrides;

    private ItemOverrides() {
        this.overrides = List.of();
    }

    public ItemOverrides(ModelBaker baker, BlockModel owner, List<ItemOverride> overrides,
            Function<Material, TextureAtlasSprite> spriteGetter) {
        List<BakedOverride> baked = new ArrayList<>();
        for (ItemOverride override : overrides) {
            BakedModel model = baker == null ? null : baker.bake(override.model());
            baked.add(new BakedOverride(override.predicates(), model));
        }
        this.overrides = List.copyOf(baked);
    }

    /** The model for this stack, or {@code model} itself when no override applies. */
    public BakedModel resolve(BakedModel model, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        for (int i = overrides.size() - 1; i >= 0; i--) {
            BakedOverride override = overrides.get(i);
            if (override.test(stack, level, entity, seed)) {
                return override.model != null ? override.model : model;
            }
        }
        return model;
    }

    private record BakedOverride(List<ItemOverride.Predicate> predicates, BakedModel model) {

        boolean test(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
            for (ItemOverride.Predicate predicate : predicates) {
                ClampedItemPropertyFunction property = ItemProperties.getProperty(stack, predicate.property());
                float value = property == null ? 0.0F : property.call(stack, level, entity, seed);
                if (value < predicate.value()) {
                    return false;
                }
            }
            return true;
        }
    }
}
