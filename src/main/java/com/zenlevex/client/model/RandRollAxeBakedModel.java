package com.zenlevex.client.model;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.neoforged.neoforge.client.model.BakedModelWrapper;

/**
 * Thin {@link BakedModelWrapper} that returns a prebuilt {@link ItemOverrides} from
 * {@link #getOverrides()} so vanilla's {@code ItemRenderer} delegates model resolution
 * to {@link RandRollAxeOverrides#resolve}.
 */
public class RandRollAxeBakedModel extends BakedModelWrapper<BakedModel> {

    private final ItemOverrides overrides;

    /**
     * Any ItemOverrides is accepted. The per-stack swap happens only when it is a
     * RandRollAxeOverrides.
     */
    public RandRollAxeBakedModel(BakedModel original, ItemOverrides overrides) {
        super(original);
        this.overrides = overrides;
    }

    @Override
    public ItemOverrides getOverrides() {
        // The same instance is returned for every stack; all per-stack choice happens in its
        // resolve.
        return overrides;
    }
}
