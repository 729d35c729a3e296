// Stand-in for the host: Minecraft's AbstractContainerMenu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * A menu: slots over containers, the stack on the cursor and a few synced int values. The server
 * copy reports its changes to a synchronizer, which the host uses to update the client copy.
 */
public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    @Nullable
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSources = new ArrayList<>();
    private final List<Integer> dataIndexes = new ArrayList<>();
    private final List<Integer> sentData = new ArrayList<>();
    private final List<ItemStack> sentSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack sentCarried = ItemStack.EMPTY;
    @Nullable
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    public abstract boolean stillValid(Player player);

    public abstract ItemStack quickMoveStack(Player player, int index);

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D, true);
    }

    // ---- slots ----

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        sentSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public boolean isValidSlotIndex(int index) {
        return index >= 0 && index < slots.size();
    }

    public void setItem(int index, ItemStack stack) {
        getSlot(index).set(stack);
    }

    public void slotsChanged(Container container) {
        broadcastChanges();
    }

    // ---- synced data ----

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            dataSources.add(data);
            dataIndexes.add(i);
            sentData.add(0);
        }
    }

    /** Sets one synced value; the client copy receives the server's values through this. */
    public void setData(int index, int value) {
        dataSources.get(index).set(dataIndexes.get(index), value);
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    /** Sends every slot, the cursor and every value, whether changed or not. */
    public void sendAllDataToRemote() {
        for (int i = 0; i < slots.size(); i++) {
            sentSlots.set(i, slots.get(i).getItem().copy());
            if (synchronizer != null) {
                synchronizer.sendSlotChange(this, i, sentSlots.get(i).copy());
            }
        }
        sentCarried = carried.copy();
        for (int i = 0; i < dataSources.size(); i++) {
            int value = dataSources.get(i).get(dataIndexes.get(i));
            sentData.set(i, value);
            if (synchronizer != null) {
                synchronizer.sendDataChange(this, i, value);
            }
        }
        if (synchronizer != null) {
            synchronizer.sendCarriedChange(this, sentCarried.copy());
        }
    }

    /** Sends what changed since the last send. */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack current = slots.get(i).getItem();
            if (!ItemStack.matches(sentSlots.get(i), current)) {
                sentSlots.set(i, current.copy());
                if (synchronizer != null) {
                    synchronizer.sendSlotChange(this, i, current.copy());
                }
            }
        }
        if (!ItemStack.matches(sentCarried, carried)) {
            sentCarried = carried.copy();
            if (synchronizer != null) {
                synchronizer.sendCarriedChange(this, carried.copy());
            }
        }
        for (int i = 0; i < dataSources.size(); i++) {
            int value = dataSources.get(i).get(dataIndexes.get(i));
            if (value != sentData.get(i)) {
                sentData.set(i, value);
                if (synchronizer != null) {
                    synchronizer.sendDataChange(this, i, value);
                }
            }
        }
    }

    // ---- cursor and clicks ----

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /**
     * A click on a slot: PICKUP takes, places, merges or swaps with the cursor; QUICK_MOVE
     * shift-moves the slot's stack until nothing more moves.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // In Minecraft a click outside the window drops the cursor stack, but this stub returns at
        // once for any slot id out of range and does nothing.
        if (!isValidSlotIndex(slotId)) {
            return;
        }
        Slot slot = slots.get(slotId);
        // Only QUICK_MOVE and PICKUP exist in this stub, while Minecraft's menus also handle swap,
        // clone, throw, drag and pick-up-all clicks.
        if (clickType == ClickType.QUICK_MOVE) {
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
        } else {
            ItemStack inSlot = slot.getItem();
            if (carried.isEmpty()) {
                if (!inSlot.isEmpty()) {
                    int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                    setCarried(slot.safeTake(amount, player));
                }
            } else if (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int amount = button == 0 ? carried.getCount() : 1;
                ItemStack part = carried.split(amount);
                ItemStack rest = slot.safeInsert(part);
                carried.grow(rest.getCount());
                if (carried.isEmpty()) {
                    setCarried(ItemStack.EMPTY);
                }
            } else if (slot.mayPlace(carried) && slot.mayPickup(player)
                    && carried.getCount() <= slot.getMaxStackSize(carried)) {
                slot.setByPlayer(carried);
                setCarried(inSlot);
            }
        }
        broadcastChanges();
    }

    /**
     * Moves the stack into the slots [start, end): first onto matching stacks, then into the
     * first empty slot that takes it. Returns whether anything moved.
     */
    /** The shared end of a shift-click: nothing moved, or the slot was emptied or changed. */
    protected static ItemStack afterQuickMove(Slot slot, ItemStack stack, ItemStack before, boolean moved) {
        if (!moved) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return before;
    }

    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int max = slot.getMaxStackSize(target);
                    int room = max - target.getCount();
                    if (room > 0) {
                        int amount = Math.min(room, stack.getCount());
                        stack.shrink(amount);
                        target.grow(amount);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int n = 0; n < end - start; n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                if (!slot.hasItem() && slot.mayPlace(stack)) {
                    int amount = Math.min(stack.getCount(), slot.getMaxStackSize(stack));
                    slot.setByPlayer(stack.split(amount));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    // ---- closing ----

    /** Called when the player closes the menu: the cursor stack goes back to the player. */
    public void removed(Player player) {
        // Minecraft does this only for a server-side player, and this stub does it for a player on
        // either side.
        if (!carried.isEmpty()) {
            giveToPlayer(player, carried);
            setCarried(ItemStack.EMPTY);
        }
    }

    /** Gives every stack of the container back to the player, dropping what does not fit. */
    protected void clearContainer(Player player, Container container) {
        // Minecraft drops every stack when the player is dead or disconnected, but this stub
        // always tries the player's inventory first.
        for (int i = 0; i < container.getContainerSize(); i++) {
            giveToPlayer(player, container.removeItemNoUpdate(i));
        }
    }

    private static void giveToPlayer(Player player, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        player.getInventory().add(stack);
        if (!stack.isEmpty()) {
            player.drop(stack, false);
        }
    }
}
