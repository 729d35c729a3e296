// Stand-in for the host: GeckoLib's GeoItemRenderer.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.util.Color;

/**
 * Renders an animated item: advances the stack's animations to the client's game time and
 * computes its tint. No geometry is drawn; the last tint is kept for the host to read.
 */
public class GeoItemRenderer<T extends Item & GeoAnimatable> extends BlockEntityWithoutLevelRenderer {
    protected final GeoModel<T> model;
    protected ItemStack currentItemStack;
    protected T animatable;
    protected ItemDisplayContext renderPerspective;
    private Color lastRenderColor = Color.WHITE;

    public GeoItemRenderer(GeoModel<T> model) {
        this.model = model;
    }

    /** The tint of the whole model; white leaves the texture as it is. */
    public Color getRenderColor(T animatable, float partialTick, int packedLight) {
        return Color.WHITE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight, int packedOverlay) {
        currentItemStack = stack;
        animatable = (T) stack.getItem();
        renderPerspective = displayContext;
        Minecraft minecraft = Minecraft.getInstance();
        double tick = minecraft.level == null ? 0.0 : minecraft.level.getGameTime();
        model.handleAnimations(animatable, GeoItem.getId(stack), new AnimationState<>(animatable, 0.0F, false), tick);
        lastRenderColor = getRenderColor(animatable, 0.0F, packedLight);
    }

    public Color getLastRenderColor() {
        return lastRenderColor;
    }

}
