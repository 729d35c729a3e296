// Stand-in for the host: Minecraft's BuiltInModel.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.model.ItemOverrides;

/** A model drawn by its item's own renderer (its model data's parents reach {@code builtin/entity}). */
public class BuiltInModel extends SimpleBakedModel {

    public BuiltInModel(ModelResourceLocation id, ItemOverrides overrides) {
        super(id, overrides);
    }

    @Override
    public boolean isCustomRenderer() {
        return true;
    }
}
