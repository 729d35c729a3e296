// Stand-in for the host: GeckoLib's DefaultedItemGeoModel.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;

/**
 * Item resources derived from one id {@code ns:name}: {@code ns:geo/item/name.geo.json},
 * {@code ns:animations/item/name.animation.json} and {@code ns:textures/item/name.png}.
 */
public class DefaultedItemGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
    private final ResourceLocation texturePath;
    private final ResourceLocation animationPath;

    /**
     * Only the texture and animation paths are built, unlike GeckoLib's version, which also builds
     * the geometry path named above.
     */
    public DefaultedItemGeoModel(ResourceLocation assetSubpath) {
        String ns = assetSubpath.getNamespace();
        String name = assetSubpath.getPath();
        this.texturePath = ResourceLocation.fromNamespaceAndPath(ns, "textures/item/" + name + ".png");
        this.animationPath = ResourceLocation.fromNamespaceAndPath(ns, "animations/item/" + name + ".animation.json");
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return texturePath;
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return animationPath;
    }
}
