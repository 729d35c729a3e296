// Stand-in for the host: Minecraft's game program (the console's block, menu, anvil and XP verbs).
package host;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * {@code place}, {@code use}, {@code break}, {@code put}, {@code click}, {@code close}, {@code anvil} and
 * {@code xp}: Dev places, uses and mines blocks, works the open menu through its screen as a user would, tries a plain
 * anvil and gains levels. After each action one client tick passes, so the screen shows what the
 * server sent back.
 */
final class StationVerbs {
    private StationVerbs() {
    }

    static void register(ConsoleHost host) {
        host.verb("place", StationVerbs::place);
        host.verb("use", StationVerbs::use);
        host.verb("break", StationVerbs::breakBlock);
        host.verb("put", StationVerbs::put);
        host.verb("click", StationVerbs::click);
        host.verb("close", StationVerbs::close);
        host.verb("anvil", StationVerbs::anvil);
        host.verb("xp", StationVerbs::xp);
    }

    private static void place(ConsoleHost h, String[] words) {
        String usage = "place <block> <x y z>";
        ResourceLocation id = ResourceLocation.parse(arg(words, 1, usage));
        if (!BuiltInRegistries.BLOCK.containsKey(id)) throw new IllegalArgumentException("unknown block " + id);
        BlockPos pos = pos(words, 2, usage);
        h.player().level().setBlockAndUpdate(pos, BuiltInRegistries.BLOCK.get(id).defaultBlockState());
        h.out().println("placed " + id + " at " + at(pos));
    }

    /** Dev uses the block with an empty hand; a menu it opens shows on the client. */
    private static void use(ConsoleHost h, String[] words) {
        BlockPos pos = pos(words, 1, "use <x y z>");
        ServerPlayer player = h.player();
        BlockState state = player.level().getBlockState(pos);
        if (state.isAir()) {
            h.out().println("nothing at " + at(pos));
            return;
        }
        InteractionResult result = state.useWithoutItem(player.level(), player,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), pos));
        clientTick();
        Screen screen = Minecraft.getInstance().screen;
        h.out().println("Dev used " + state.getBlock() + " at " + at(pos) + ": " + result
                + (screen != null ? "; screen \"" + screen.getTitle().getString() + "\" ("
                + screen.getClass().getSimpleName() + ")" : ""));
    }

    /**
     * Dev mines the block with the held item until it breaks (no time passes; the ticks it takes are
     * printed) and the item entities it drops are listed, for {@code pickup}.
     */
    private static void breakBlock(ConsoleHost h, String[] words) {
        BlockPos pos = pos(words, 1, "break <x y z>");
        ServerPlayer player = h.player();
        BlockState state = player.level().getBlockState(pos);
        if (state.isAir()) {
            h.out().println("nothing at " + at(pos));
            return;
        }
        String with = "with " + (player.getMainHandItem().isEmpty() ? "an empty hand" : describe(player.getMainHandItem()));
        float progress = player.isCreative() ? 1.0F : state.getDestroyProgress(player, player.level(), pos);
        if (progress <= 0.0F) {
            h.out().println(state.getBlock() + " at " + at(pos) + " cannot be mined " + with);
            return;
        }
        int ticks = 0;
        for (float mined = 0.0F; mined < 1.0F; mined += progress) {
            ticks++;
        }
        Set<Entity> before = new HashSet<>(player.level().getAllEntities());
        player.gameMode.destroyBlock(pos);
        h.out().println("Dev mined " + state.getBlock() + " at " + at(pos) + " " + with + " in " + ticks + " ticks");
        List<Entity> drops = player.level().getAllEntities().stream()
                .filter(e -> e instanceof ItemEntity && !before.contains(e)).toList();
        if (drops.isEmpty()) {
            h.out().println("  no drop");
        }
        for (Entity drop : drops) {
            h.out().println("  dropped item #" + drop.getId() + " " + describe(((ItemEntity) drop).getItem()));
        }
    }

    /** Shift-clicks Dev's inventory slot in the open menu. */
    private static void put(ConsoleHost h, String[] words) {
        int slot = Integer.parseInt(arg(words, 1, "put <inventory slot>"));
        Minecraft mc = Minecraft.getInstance();
        AbstractContainerMenu menu = openMenu(mc);
        Slot target = menu.slots.stream()
                .filter(s -> s.container instanceof Inventory && s.getContainerSlot() == slot)
                .findFirst().orElseThrow(() -> new IllegalArgumentException("the menu shows no inventory slot " + slot));
        String moved = describe(h.player().getInventory().getItem(slot));
        mc.gameMode.handleInventoryMouseClick(menu.containerId, target.index, 0, ClickType.QUICK_MOVE);
        clientTick();
        h.out().println("shift-clicked " + moved + " (inventory slot " + slot + "); menu slot 0: "
                + describe(menu.getSlot(0).getItem()));
    }

    /**
     * Clicks the screen widget that sends the menu button: 0 is the screen's button, 10 + i its
     * i-th other widget (a lock row). An inactive widget takes no click.
     */
    private static void click(ConsoleHost h, String[] words) {
        int id = Integer.parseInt(arg(words, 1, "click <button>"));
        Minecraft mc = Minecraft.getInstance();
        openMenu(mc);
        Screen screen = mc.screen;
        draw(mc, screen, -1, -1);
        List<AbstractWidget> widgets = screen.children();
        List<AbstractWidget> others = widgets.stream().filter(w -> !(w instanceof Button)).toList();
        AbstractWidget widget = id == 0 ? widgets.stream().filter(w -> w instanceof Button).findFirst().orElse(null)
                : id >= 10 && id - 10 < others.size() ? others.get(id - 10) : null;
        if (widget == null) throw new IllegalArgumentException("the screen shows no button " + id);
        boolean clicked = screen.mouseClicked(widget.getX() + widget.getWidth() / 2.0,
                widget.getY() + widget.getHeight() / 2.0, 0);
        clientTick();
        h.out().println((clicked ? "clicked \"" : "inactive, not clicked: \"") + widget.getMessage().getString()
                + "\"; Dev has " + h.player().experienceLevel + " levels");
    }

    /** Closes the open screen (or the server menu when no client shows it); what the menu held comes back. */
    private static void close(ConsoleHost h, String[] words) {
        ServerPlayer player = h.player();
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == player.inventoryMenu) {
            h.out().println("no menu open");
            return;
        }
        List<ItemStack> held = held(menu, player);
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof AbstractContainerScreen<?> screen) {
            screen.onClose();
        } else {
            player.closeContainer();
        }
        clientTick();
        printReturned(h, menu, held);
    }

    /** Copies of what the menu's own slots (not the player's inventory) hold. */
    static List<ItemStack> held(AbstractContainerMenu menu, ServerPlayer player) {
        List<ItemStack> held = new ArrayList<>();
        for (Slot slot : menu.slots) {
            if (slot.container != player.getInventory() && slot.hasItem()) held.add(slot.getItem().copy());
        }
        return held;
    }

    /** After the menu closed: where each item it held went, back into Dev's inventory or dropped. */
    static void printReturned(ConsoleHost h, AbstractContainerMenu menu, List<ItemStack> held) {
        h.out().println("closed " + menu.getType());
        Inventory inventory = h.player().getInventory();
        for (ItemStack stack : held) {
            int slot = -1;
            for (int i = 0; i < inventory.getContainerSize() && slot < 0; i++) {
                if (ItemStack.matches(inventory.getItem(i), stack)) slot = i;
            }
            h.out().println("  " + describe(stack) + (slot >= 0 ? " back in inventory slot " + slot : " dropped"));
        }
    }

    /** A plain anvil with copies of Dev's two slots: its result and cost (nothing is taken). */
    private static void anvil(ConsoleHost h, String[] words) {
        String usage = "anvil <slot> <slot>";
        Inventory inventory = h.player().getInventory();
        ItemStack left = inventory.getItem(Integer.parseInt(arg(words, 1, usage)));
        ItemStack right = inventory.getItem(Integer.parseInt(arg(words, 2, usage)));
        AnvilMenu anvil = new AnvilMenu(0, inventory);
        anvil.getSlot(AnvilMenu.INPUT_SLOT).set(left.copy());
        anvil.getSlot(AnvilMenu.ADDITIONAL_SLOT).set(right.copy());
        ItemStack result = anvil.getSlot(AnvilMenu.RESULT_SLOT).getItem();
        h.out().println("anvil: " + describe(left) + " + " + describe(right) + " -> "
                + (result.isEmpty() ? "nothing" : describe(result)) + ", cost " + anvil.getCost());
    }

    private static void xp(ConsoleHost h, String[] words) {
        h.player().giveExperienceLevels(Integer.parseInt(arg(words, 1, "xp <levels>")));
        clientTick();
        h.out().println("Dev has " + h.player().experienceLevel + " levels");
    }

    /**
     * Hovers the mouse over each widget, text and item of the open screen and returns the tooltips
     * drawn, each once: "hover <what>: line | line". The {@code screen} verb prints these.
     */
    static List<String> hoverTooltips(Minecraft mc) {
        Screen screen = mc.screen;
        List<String> lines = new ArrayList<>();
        if (screen == null) return lines;
        List<Map.Entry<String, int[]>> spots = new ArrayList<>();
        for (AbstractWidget w : screen.children()) {
            spots.add(Map.entry("\"" + w.getMessage().getString() + "\"", new int[] {w.getX() + w.getWidth() / 2, w.getY() + w.getHeight() / 2}));
        }
        GuiGraphics base = draw(mc, screen, -1, -1);
        for (Font.Drawn text : mc.font.drawn()) {
            spots.add(Map.entry("\"" + text.text() + "\"", new int[] {Math.round(text.x()) + 1, Math.round(text.y()) + 1}));
        }
        for (GuiGraphics.Item item : base.items()) {
            spots.add(Map.entry(BuiltInRegistries.ITEM.getKey(item.stack().getItem()).toString(), new int[] {item.x() + 8, item.y() + 8}));
        }
        Set<List<String>> seen = new HashSet<>();
        for (Map.Entry<String, int[]> spot : spots) {
            for (GuiGraphics.Tooltip tooltip : draw(mc, screen, spot.getValue()[0], spot.getValue()[1]).tooltips()) {
                if (seen.add(tooltip.lines())) lines.add("hover " + spot.getKey() + ": " + String.join(" | ", tooltip.lines()));
            }
        }
        mc.font.clearDrawn();
        return lines;
    }

    /** Draws the screen alone with the mouse at (x, y); the font records its text afresh. */
    private static GuiGraphics draw(Minecraft mc, Screen screen, int x, int y) {
        mc.font.clearDrawn();
        GuiGraphics g = new GuiGraphics(mc, mc.renderBuffers().bufferSource());
        screen.render(g, x, y, 0.0F);
        return g;
    }

    /** The client's copy of the open menu, shown by an open screen. */
    private static AbstractContainerMenu openMenu(Minecraft mc) {
        if (mc.player == null || !(mc.screen instanceof AbstractContainerScreen<?> screen)) {
            throw new IllegalStateException("no menu screen open");
        }
        return screen.getMenu();
    }

    private static void clientTick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) mc.tick();
    }

    /** id "name", with the count, wear and enchantments when it has them. */
    static String describe(ItemStack stack) {
        if (stack.isEmpty()) return "empty";
        StringBuilder text = new StringBuilder(BuiltInRegistries.ITEM.getKey(stack.getItem()) + " \""
                + stack.getHoverName().getString() + "\"");
        if (stack.getCount() > 1) text.append(" x").append(stack.getCount());
        if (stack.isDamageableItem()) text.append(" damage ").append(stack.getDamageValue()).append('/').append(stack.getMaxDamage());
        for (Map.Entry<Holder<Enchantment>, Integer> e : EnchantmentHelper.getEnchantmentsForCrafting(stack).entrySet()) {
            text.append(' ').append(e.getKey().unwrapKey().map(k -> k.location().getPath()).orElse("?")).append(' ').append(e.getValue());
        }
        return text.toString();
    }

    private static BlockPos pos(String[] words, int from, String usage) {
        return new BlockPos(Integer.parseInt(arg(words, from, usage)), Integer.parseInt(arg(words, from + 1, usage)),
                Integer.parseInt(arg(words, from + 2, usage)));
    }

    private static String at(BlockPos pos) {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }

    private static String arg(String[] words, int index, String usage) {
        if (words.length <= index) throw new IllegalArgumentException("usage: " + usage);
        return words[index];
    }
}
