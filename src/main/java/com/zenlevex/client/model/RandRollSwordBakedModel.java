package com.zenlevex.client.model;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.neoforged.neoforge.client.model.BakedModelWrapper;

/**
 * {@link BakedModelWrapper} that returns a prebuilt {@link ItemOverrides} from
 * {@link #getOverrides()}. This is the hook vanilla's {@code ItemRenderer} calls
 * to resolve a swapped-in baked model for a given stack — see
 * {@link com.zenlevex.client.model.RandRollSwordOverrides#resolve}.
 */
public class RandRollSwordBakedModel extends BakedModelWrapper<BakedModel> {

    private final ItemOverrides overrides;

    public RandRollSwordBakedModel(BakedModel original, ItemOverrides overrides) {
        super(original);
        this.overrides = overrides;
    }

    @Override
    public ItemOverrides getOverrides() {
        return overrides;
    }
}
