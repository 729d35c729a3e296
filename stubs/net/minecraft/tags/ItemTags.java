// Stand-in for the host: Minecraft's ItemTags.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Vanilla item tags with their vanilla members; data files under data/<ns>/tags/item add more. */
public final class ItemTags {
    public static final TagKey<Item> ARROWS = bind("arrows", "arrow", "spectral_arrow", "tipped_arrow");
    public static final TagKey<Item> SWORDS = bind("swords", "wooden_sword", "stone_sword", "iron_sword",
            "golden_sword", "diamond_sword", "netherite_sword");
    public static final TagKey<Item> AXES = bind("axes", "wooden_axe", "stone_axe", "iron_axe", "golden_axe",
            "diamond_axe", "netherite_axe");

    private ItemTags() {
    }

    public static TagKey<Item> create(String name) {
        return TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(name));
    }

    /**
     * Unlike Minecraft, where tag members come only from data files, this stub also puts the given
     * vanilla items into the tag.
     */
    private static TagKey<Item> bind(String name, String... members) {
        TagKey<Item> tag = create(name);
        for (String member : members) {
            Registry.of(Registries.ITEM).addToTag(tag, ResourceLocation.withDefaultNamespace(member));
        }
        return tag;
    }
}
