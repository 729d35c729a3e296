// Stand-in for the host: Minecraft's game program (chat commands, inventory, tooltips and creative tabs).
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Console verbs for what Dev types and sees: chat commands ({@code /...}), the permission level
 * ({@code perm}), an item give, enchanted or not ({@code give}), the hotbar slot ({@code select}), an item's
 * tooltip as the client builds it ({@code tooltip}) and the creative tabs ({@code creative}).
 */
final class CommandVerbs {
    private CommandVerbs() {
    }

    static void register(ConsoleHost host) {
        // Dev owns the integrated world with cheats on, as a single-player host does.
        host.server().setProfilePermissions(host.player().getGameProfile(), 4);
        host.verb("/", CommandVerbs::command);
        host.verb("perm", CommandVerbs::perm);
        host.verb("give", CommandVerbs::give);
        host.verb("select", CommandVerbs::select);
        host.verb("tooltip", CommandVerbs::tooltip);
        host.verb("creative", CommandVerbs::creative);
    }

    /** Runs the line as a command typed by Dev; what the command sends back is printed, failures as errors. */
    private static void command(ConsoleHost host, String[] words) {
        ServerPlayer player = host.player();
        CommandSourceStack source = player.createCommandSourceStack().withSource(new CommandSource() {
            @Override
            public void sendSystemMessage(Component message) {
                player.sendSystemMessage(message);
                host.out().println(message.getString());
            }

            @Override
            public void sendFailure(Component message) {
                player.sendSystemMessage(message);
                host.out().println("error: " + message.getString());
            }
        });
        host.server().getCommands().performPrefixedCommand(source, String.join(" ", words));
    }

    private static void perm(ConsoleHost host, String[] words) {
        int level = Integer.parseInt(arg(words, 1, "perm <0-4>"));
        if (level < 0 || level > 4) throw new IllegalArgumentException("perm <0-4>");
        host.server().setProfilePermissions(host.player().getGameProfile(), level);
        host.out().println("Dev permission level " + host.player().getPermissionLevel());
    }

    /** Enchantment and level pairs after the count go on as the item's enchantments (a book's stored ones). */
    private static void give(ConsoleHost host, String[] words) {
        String usage = "give <item> [count] [<enchantment> <level>]...";
        ResourceLocation id = ResourceLocation.parse(arg(words, 1, usage));
        if (!BuiltInRegistries.ITEM.containsKey(id)) throw new IllegalArgumentException("unknown item " + id);
        Item item = BuiltInRegistries.ITEM.get(id);
        boolean counted = words.length > 2 && words[2].matches("\\d+");
        int count = counted ? Integer.parseInt(words[2]) : 1;
        ItemStack stack = new ItemStack(item, count);
        if (words.length > (counted ? 3 : 2)) {
            Registry<Enchantment> registry = host.player().level().registryAccess().registryOrThrow(Registries.ENCHANTMENT);
            ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(EnchantmentHelper.getEnchantmentsForCrafting(stack));
            for (int i = counted ? 3 : 2; i < words.length; i += 2) {
                ResourceLocation enchantment = ResourceLocation.parse(words[i]);
                enchantments.set(registry.getHolder(enchantment)
                        .orElseThrow(() -> new IllegalArgumentException("unknown enchantment " + enchantment)),
                        Integer.parseInt(arg(words, i + 1, usage)));
            }
            EnchantmentHelper.setEnchantments(stack, enchantments.toImmutable());
        }
        Component name = stack.getHoverName();
        ItemEnchantments enchantments = EnchantmentHelper.getEnchantmentsForCrafting(stack);
        ServerPlayer player = host.player();
        player.getInventory().add(stack);
        if (!stack.isEmpty()) player.drop(stack, false);
        host.out().println("Gave " + count + " [" + name.getString() + "]" + (enchantments.isEmpty() ? "" : " " + enchantments)
                + " to " + player.getScoreboardName());
    }

    private static void select(ConsoleHost host, String[] words) {
        int slot = Integer.parseInt(arg(words, 1, "select <0-8>"));
        if (!Inventory.isHotbarSlot(slot)) throw new IllegalArgumentException("select <0-8>");
        Inventory inventory = host.player().getInventory();
        inventory.selected = slot;
        host.out().println("selected " + slot + ": " + describe(inventory.getSelected()));
    }

    /** The client builds the lines (hover text, then ItemTooltipEvent) with Shift held or not. */
    private static void tooltip(ConsoleHost host, String[] words) {
        Inventory inventory = host.player().getInventory();
        int slot = inventory.selected;
        boolean shift = false;
        for (int i = 1; i < words.length; i++) {
            if (words[i].equalsIgnoreCase("shift")) shift = true;
            else slot = Integer.parseInt(words[i]);
        }
        ItemStack stack = inventory.getItem(slot);
        if (stack.isEmpty()) {
            host.out().println("slot " + slot + " is empty");
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        Screen.setShiftDown(shift);
        try {
            List<Component> lines = minecraft.player != null
                    ? Screen.getTooltipFromItem(minecraft, stack)
                    : stack.getTooltipLines(Item.TooltipContext.EMPTY, host.player(), TooltipFlag.Default.NORMAL);
            for (Component line : lines) host.out().println(line.getString());
        } finally {
            Screen.setShiftDown(false);
        }
    }

    /** Each creative tab: its id, title, icon and the items its generator lists, in order. */
    private static void creative(ConsoleHost host, String[] words) {
        boolean op = host.player().getPermissionLevel() >= 2;
        for (Map.Entry<ResourceKey<CreativeModeTab>, CreativeModeTab> entry : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet()) {
            CreativeModeTab tab = entry.getValue();
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, op));
            List<String> items = new ArrayList<>();
            for (ItemStack stack : tab.getDisplayItems()) items.add(describe(stack));
            host.out().println(entry.getKey().location() + " \"" + tab.getDisplayName().getString() + "\" icon "
                    + describe(tab.getIconItem()));
            host.out().println("  items: " + String.join(", ", items));
        }
    }

    private static String describe(ItemStack stack) {
        if (stack.isEmpty()) return "empty";
        return BuiltInRegistries.ITEM.getKey(stack.getItem()) + " \"" + stack.getHoverName().getString() + "\""
                + (stack.getCount() > 1 ? " x" + stack.getCount() : "");
    }

    private static String arg(String[] words, int index, String usage) {
        if (words.length <= index) throw new IllegalArgumentException("usage: " + usage);
        return words[index];
    }
}
