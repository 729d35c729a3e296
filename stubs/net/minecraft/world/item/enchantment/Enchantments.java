// Stand-in for the host: Minecraft's Enchantments.
package net.minecraft.world.item.enchantment;

import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * Keys of the vanilla enchantments the mod names. The class initialiser registers their
 * definitions into the enchantment registry.
 */
public final class Enchantments {
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> SMITE = key("smite");
    public static final ResourceKey<Enchantment> LOOTING = key("looting");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> POWER = key("power");
    public static final ResourceKey<Enchantment> INFINITY = key("infinity");
    public static final ResourceKey<Enchantment> MENDING = key("mending");

    static {
        TagKey<Item> sword = itemTag("enchantable/sword");
        TagKey<Item> sharpWeapon = itemTag("enchantable/sharp_weapon");
        TagKey<Item> weapon = itemTag("enchantable/weapon");
        TagKey<Item> bow = itemTag("enchantable/bow");
        TagKey<Item> durability = itemTag("enchantable/durability");
        // Tags here hold only the listed items, unlike Minecraft, whose enchantable tags come from
        // data and also include the other swords, tools, armour, bows and more.
        bind(sword, "iron_sword", "diamond_sword", "netherite_sword");
        bind(sharpWeapon, "iron_sword", "diamond_sword", "netherite_sword");
        bind(weapon, "iron_sword", "diamond_sword", "netherite_sword");
        bind(durability, "iron_sword", "diamond_sword", "netherite_sword", "iron_helmet", "diamond_chestplate", "iron_boots");
        Set<ResourceKey<Enchantment>> damage = Set.of(SHARPNESS, SMITE);
        // Definitions here carry no weight, equipment slots or effects, unlike Minecraft's, so
        // sharpness, for example, adds no damage through this class, and the damage exclusive set
        // holds only these two.
        register(SHARPNESS, sharpWeapon, Optional.of(sword), 5, new Enchantment.Cost(1, 11), new Enchantment.Cost(21, 11), 1, damage);
        register(SMITE, weapon, Optional.of(sword), 5, new Enchantment.Cost(5, 8), new Enchantment.Cost(25, 8), 2, damage);
        register(LOOTING, sword, Optional.empty(), 3, new Enchantment.Cost(15, 9), new Enchantment.Cost(65, 9), 4, Set.of());
        register(UNBREAKING, durability, Optional.empty(), 3, new Enchantment.Cost(5, 8), new Enchantment.Cost(55, 8), 2, Set.of());
        register(POWER, bow, Optional.empty(), 5, new Enchantment.Cost(1, 10), new Enchantment.Cost(16, 10), 1, Set.of());
        register(INFINITY, bow, Optional.empty(), 1, new Enchantment.Cost(20, 0), new Enchantment.Cost(50, 0), 8, Set.of(MENDING));
        register(MENDING, durability, Optional.empty(), 1, new Enchantment.Cost(25, 25), new Enchantment.Cost(75, 25), 4, Set.of());
    }

    private Enchantments() {
    }

    /** Loads this class, which registers the definitions. */
    public static void bootstrap() {
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }

    private static TagKey<Item> itemTag(String path) {
        return TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(path));
    }

    /** Puts vanilla items into a vanilla tag; the mod's data files add its own items. */
    private static void bind(TagKey<Item> tag, String... items) {
        for (String item : items) {
            Registry.of(Registries.ITEM).addToTag(tag, ResourceLocation.withDefaultNamespace(item));
        }
    }

    private static void register(ResourceKey<Enchantment> key, TagKey<Item> supported, Optional<TagKey<Item>> primary,
            int maxLevel, Enchantment.Cost minCost, Enchantment.Cost maxCost, int anvilCost,
            Set<ResourceKey<Enchantment>> exclusive) {
        ResourceLocation id = key.location();
        Component description = Component.translatable("enchantment." + id.getNamespace() + "." + id.getPath());
        Set<ResourceKey<Enchantment>> others = new java.util.HashSet<>(exclusive);
        others.remove(key);
        Registry.of(Registries.ENCHANTMENT).register(id,
                new Enchantment(description, supported, primary, maxLevel, minCost, maxCost, anvilCost, others));
    }
}
