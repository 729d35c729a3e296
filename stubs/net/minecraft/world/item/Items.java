// Stand-in for the host: Minecraft's Items.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items the mod names, registered under minecraft: ids when this class loads. */
public final class Items {
    public static final Item AIR = registerBlock(Blocks.AIR);
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item COBBLESTONE = registerBlock(Blocks.COBBLESTONE);
    public static final Item ANVIL = registerBlock(Blocks.ANVIL);
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item ECHO_SHARD = register("echo_shard", new Item(new Item.Properties()));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    public static final Item BOOK = register("book", new Item(new Item.Properties()));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties()
            .stacksTo(1)
            .component(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY)));
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item MILK_BUCKET = register("milk_bucket", new MilkBucketItem(new Item.Properties().stacksTo(1)));
    public static final Item CARVED_PUMPKIN = register("carved_pumpkin", new Item(new Item.Properties()));
    public static final Item IRON_SWORD = register("iron_sword", sword(250, 6.0D));
    public static final Item DIAMOND_SWORD = register("diamond_sword", sword(1561, 7.0D));
    public static final Item NETHERITE_SWORD = register("netherite_sword", sword(2031, 8.0D));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new DiggerItem(BlockTags.INCORRECT_FOR_IRON_TOOL, 6.0F,
            BlockTags.MINEABLE_WITH_PICKAXE, new Item.Properties().durability(250).attributes(ItemAttributeModifiers.builder()
                    .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID, 3.0D,
                            AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                    .add(Attributes.ATTACK_SPEED, new AttributeModifier(Item.BASE_ATTACK_SPEED_ID, -2.8D,
                            AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                    .build())));
    public static final Item IRON_HELMET = register("iron_helmet", armor(165, 2.0D, "helmet", EquipmentSlotGroup.HEAD));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", armor(528, 8.0D, "chestplate", EquipmentSlotGroup.CHEST));
    public static final Item IRON_BOOTS = register("iron_boots", armor(195, 2.0D, "boots", EquipmentSlotGroup.FEET));

    private Items() {
    }

    /** Loads this class, which registers the items. */
    public static void bootstrap() {
    }

    private static Item register(String name, Item item) {
        BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
        return item;
    }

    private static Item registerBlock(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
    }

    /** A sword whose attack damage totals the given value with the player's base of 1, at 1.6 attacks a second. */
    private static Item sword(int durability, double attackDamage) {
        // Swords here are plain Item instances with only two attribute modifiers, unlike
        // Minecraft, whose swords are SwordItem instances that also carry a tool rule for cobwebs
        // and other sword behaviour.
        return new Item(new Item.Properties().durability(durability).attributes(ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID, attackDamage - 1.0D,
                        AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(Item.BASE_ATTACK_SPEED_ID, -2.4D,
                        AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .build()));
    }

    /**
     * Armor here is a plain Item with only an armor modifier, unlike Minecraft, whose armour
     * pieces also carry toughness (2 per diamond piece) and can be equipped by use.
     */
    private static Item armor(int durability, double armor, String piece, EquipmentSlotGroup slot) {
        return new Item(new Item.Properties().durability(durability).attributes(ItemAttributeModifiers.builder()
                .add(Attributes.ARMOR, new AttributeModifier(ResourceLocation.withDefaultNamespace("armor." + piece), armor,
                        AttributeModifier.Operation.ADD_VALUE), slot)
                .build()));
    }
}
