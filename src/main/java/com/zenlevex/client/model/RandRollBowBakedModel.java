package com.zenlevex.client.model;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.neoforged.neoforge.client.model.BakedModelWrapper;

/**
 * {@link BakedModelWrapper} returning a prebuilt {@link ItemOverrides} so vanilla's
 * {@code ItemRenderer} delegates to {@link RandRollBowOverrides#resolve}, which wraps the
 * pull-resolved model in a {@link PerspectiveBowModel}.
 */
public class RandRollBowBakedModel extends BakedModelWrapper<BakedModel> {

    private final ItemOverrides overrides;

    /**
     * Any ItemOverrides is accepted. The rarity swap happens only when it is a
     * RandRollBowOverrides.
     */
    public RandRollBowBakedModel(BakedModel original, ItemOverrides overrides) {
        super(original);
        this.overrides = overrides;
    }

    @Override
    public ItemOverrides getOverrides() {
        // The same instance is returned for every stack; the per-stack wrapper is built in its
        // resolve.
        return overrides;
    }
}
