// Stand-in for the host: Minecraft's ModelBakery.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.resources.ResourceLocation;

public class ModelBakery {
    public static final ResourceLocation MISSING_MODEL_LOCATION = ResourceLocation.withDefaultNamespace("builtin/missing");
    /** The unbaked marker model of items drawn by a custom renderer. */
    public static final BlockModel BLOCK_ENTITY_MARKER =
            new BlockModel(ResourceLocation.withDefaultNamespace("builtin/entity"), null, List.of());
}
