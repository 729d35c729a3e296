// Stand-in for the host: Minecraft's SimpleBakedModel.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.model.ItemOverrides;

/** A baked model that knows the id it was baked from and its item overrides. */
public class SimpleBakedModel implements BakedModel {
    private final ModelResourceLocation id;
    private final ItemOverrides overrides;

    public SimpleBakedModel(ModelResourceLocation id, ItemOverrides overrides) {
        this.id = id;
        this.overrides = overrides;
    }

    @Override
    public ItemOverrides getOverrides() {
        return overrides;
    }

    @Override
    public ModelResourceLocation modelId() {
        return id;
    }

    @Override
    public String toString() {
        return "BakedModel[" + id + "]";
    }
}
