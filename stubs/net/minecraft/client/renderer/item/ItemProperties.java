// Stand-in for the host: Minecraft's ItemProperties.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Item properties by item and id, read by model overrides. */
public final class ItemProperties {
    private static final Map<ResourceLocation, ClampedItemPropertyFunction> GENERIC = new HashMap<>();
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    private ItemProperties() {}

    public static ClampedItemPropertyFunction register(Item item, ResourceLocation id, ClampedItemPropertyFunction property) {
        PROPERTIES.computeIfAbsent(item, ignored -> new HashMap<>()).put(id, property);
        return property;
    }

    /** The item's own property with this id, else the generic one, else null. */
    public static ClampedItemPropertyFunction getProperty(ItemStack stack, ResourceLocation id) {
        Map<ResourceLocation, ClampedItemPropertyFunction> forItem = PROPERTIES.get(stack.getItem());
        if (forItem != null && forItem.containsKey(id)) {
            return forItem.get(id);
        }
        return GENERIC.get(id);
    }
}
