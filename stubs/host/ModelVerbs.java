// Stand-in for the host: Minecraft's held items and their rendering, seen from the console (model, draw, swap, camera).
package host;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * {@code model [slot]}: draws Dev's item (default: the held one) in hand and in the GUI through the
 * client's item renderer and prints the model each chose, the pull while it is being drawn, and the
 * GeckoLib tint and playing animations where that renderer is used. {@code draw [ticks] [sneak]}: Dev
 * uses the held item (a bow starts drawing) and holds it for that many {@code tick}s without letting go.
 * {@code swap}: Dev swaps the items in his hands. {@code camera <first|third>}: the client's camera.
 */
final class ModelVerbs {
    private static final ResourceLocation PULLING = ResourceLocation.withDefaultNamespace("pulling");
    private static final ResourceLocation PULL = ResourceLocation.withDefaultNamespace("pull");

    private ModelVerbs() {
    }

    static void register(ConsoleHost host) {
        host.verb("model", (h, words) -> model(h, words.length > 1 ? Integer.parseInt(words[1]) : -1));
        host.verb("draw", ModelVerbs::draw);
        host.verb("swap", (h, words) -> swap(h));
        host.verb("camera", ModelVerbs::camera);
    }

    private static void model(ConsoleHost host, int slot) {
        ServerPlayer dev = host.player();
        int index = slot < 0 ? dev.getInventory().selected : slot;
        ItemStack stack = dev.getInventory().getItem(index);
        if (stack.isEmpty()) {
            host.out().println("slot " + index + " is empty");
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        List<String> parts = new ArrayList<>();
        BakedModel hand = render(mc, stack, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND);
        BakedModel gui = render(mc, stack, ItemDisplayContext.GUI);
        parts.add("hand " + id(hand));
        parts.add("gui " + id(gui));
        float pulling = property(mc, stack, PULLING);
        if (pulling > 0.0F) {
            parts.add(String.format(Locale.ROOT, "pulling, pull %.2f", property(mc, stack, PULL)));
        }
        if (GeoRenderProvider.of(stack.getItem()).getGeoItemRenderer() instanceof GeoItemRenderer<?> geo) {
            // The item renderer ran the GeckoLib renderer only for a custom-rendered model.
            if (hand.isCustomRenderer() || gui.isCustomRenderer()) {
                parts.add("tint " + geo.getLastRenderColor());
                parts.add("animations " + animations(stack));
            } else {
                parts.add("no GeckoLib render");
            }
        }
        host.out().println("slot " + index + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + ": "
                + String.join("; ", parts));
    }

    private static BakedModel render(Minecraft mc, ItemStack stack, ItemDisplayContext context) {
        return mc.getItemRenderer().render(stack, context, mc.player, mc.level, new PoseStack(),
                mc.renderBuffers().bufferSource(), LightTexture.FULL_BRIGHT);
    }

    private static String id(BakedModel model) {
        return model == null || model.modelId() == null ? "?" : model.modelId().toString();
    }

    /** The item property's value for this stack held by the client's player, 0 when not registered. */
    private static float property(Minecraft mc, ItemStack stack, ResourceLocation id) {
        ClampedItemPropertyFunction property = ItemProperties.getProperty(stack, id);
        return property == null ? 0.0F : property.call(stack, mc.level, mc.player, 0);
    }

    /** The playing animation of each controller of the stack's instance, or "none". */
    private static String animations(ItemStack stack) {
        List<String> playing = new ArrayList<>();
        if (stack.getItem() instanceof GeoItem item) {
            for (AnimationController<?> controller : item.getAnimatableInstanceCache()
                    .getManagerForId(GeoItem.getId(stack)).getAnimationControllers().values()) {
                if (controller.getPlayingAnimationName() != null) {
                    playing.add(controller.getName() + "=" + controller.getPlayingAnimationName());
                }
            }
        }
        return playing.isEmpty() ? "none" : String.join(", ", playing);
    }

    /** The swap-hands key: Dev's main hand and off hand trade items and any item use stops. */
    private static void swap(ConsoleHost host) {
        ServerPlayer dev = host.player();
        ItemStack offHand = dev.getOffhandItem();
        dev.setItemSlot(EquipmentSlot.OFFHAND, dev.getMainHandItem());
        dev.setItemSlot(EquipmentSlot.MAINHAND, offHand);
        dev.stopUsingItem();
        host.out().println("main hand " + held(dev.getMainHandItem()) + ", off hand " + held(dev.getOffhandItem()));
    }

    private static String held(ItemStack stack) {
        return stack.isEmpty() ? "empty"
                : BuiltInRegistries.ITEM.getKey(stack.getItem()) + " \"" + stack.getHoverName().getString() + "\"";
    }

    /** {@code camera <first|third>}: the camera type the client's options hold (third: behind Dev). */
    private static void camera(ConsoleHost host, String[] words) {
        String view = words.length > 1 ? words[1].toLowerCase(Locale.ROOT) : "";
        CameraType type = switch (view) {
            case "first" -> CameraType.FIRST_PERSON;
            case "third" -> CameraType.THIRD_PERSON_BACK;
            default -> throw new IllegalArgumentException("usage: camera <first|third>");
        };
        Minecraft.getInstance().options.setCameraType(type);
        host.out().println("camera " + type.name().toLowerCase(Locale.ROOT));
    }

    /** Dev uses the held item (sneaking when told) and, if that starts a use, holds it for the ticks. */
    private static void draw(ConsoleHost host, String[] words) {
        ServerPlayer dev = host.player();
        boolean sneak = words[words.length - 1].equalsIgnoreCase("sneak");
        int ticks = words.length > (sneak ? 2 : 1) ? Integer.parseInt(words[1]) : 0;
        ItemStack stack = dev.getMainHandItem();
        dev.setShiftKeyDown(sneak);
        InteractionResult result;
        try {
            result = stack.use(dev.level(), dev, InteractionHand.MAIN_HAND).getResult();
        } finally {
            dev.setShiftKeyDown(false);
        }
        host.out().println("Dev uses " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + (sneak ? " sneaking" : "")
                + ": " + result.name().toLowerCase(Locale.ROOT) + (dev.isUsingItem() ? ", drawing" : ""));
        if (dev.isUsingItem() && ticks > 0) {
            host.run("tick " + ticks);
        }
    }
}
