// Stand-in for the host: GeckoLib's GeoRenderProvider.
package software.bernie.geckolib.animatable.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

import software.bernie.geckolib.animatable.GeoItem;

/** Supplies the renderer of an animated item. */
public interface GeoRenderProvider {
    GeoRenderProvider DEFAULT = new GeoRenderProvider() {
    };

    default BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
        return null;
    }

    /** The item's provider, created once through {@link GeoItem#createGeoRenderer}. */
    static GeoRenderProvider of(Item item) {
        if (!(item instanceof GeoItem geoItem)) {
            return DEFAULT;
        }
        return Providers.BY_ITEM.computeIfAbsent(item, ignored -> {
            GeoRenderProvider[] provided = {DEFAULT};
            geoItem.createGeoRenderer(provider -> provided[0] = provider);
            return provided[0];
        });
    }

    final class Providers {
        private static final Map<Item, GeoRenderProvider> BY_ITEM = new HashMap<>();

        private Providers() {}
    }
}
