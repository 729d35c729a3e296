// Stand-in for the host: Minecraft's AnvilMenu.
package net.minecraft.world.inventory;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;

/**
 * A plain anvil. Slot 0 holds the item, slot 1 the material or book, slot 2 the result. It asks
 * the item whether the material repairs it (isValidRepairItem) and whether each enchantment fits
 * (supportsEnchantment), caps levels at their maximum, refuses excluded pairs and charges levels.
 */
public class AnvilMenu extends AbstractContainerMenu {
    public static final int INPUT_SLOT = 0;
    public static final int ADDITIONAL_SLOT = 1;
    public static final int RESULT_SLOT = 2;
    /** A cost at or above this is too expensive outside creative mode. */
    public static final int MAX_COST = 40;

    protected final Player player;
    private final ContainerLevelAccess access;
    private final SimpleContainerData cost = new SimpleContainerData(1);
    private final Container resultSlots = new SimpleContainer(1);
    private final Container inputSlots = new SimpleContainer(2) {
        @Override
        public void setChanged() {
            super.setChanged();
            slotsChanged(this);
        }
    };
    private int repairItemCountCost;

    public AnvilMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, ContainerLevelAccess.NULL);
    }

    public AnvilMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access) {
        super(MenuType.ANVIL, containerId);
        this.player = playerInventory.player;
        this.access = access;
        addSlot(new Slot(inputSlots, INPUT_SLOT, 27, 47));
        addSlot(new Slot(inputSlots, ADDITIONAL_SLOT, 76, 47));
        addSlot(new Slot(resultSlots, 0, 134, 47) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player taker) {
                return (taker.getAbilities().instabuild || taker.experienceLevel >= getCost()) && getCost() > 0;
            }

            @Override
            public void onTake(Player taker, ItemStack stack) {
                AnvilMenu.this.onTake(taker);
                super.onTake(taker, stack);
            }
        });
        InventoryMenu.addPlayerSlots(this, playerInventory, 8, 84);
        addDataSlots(cost);
    }

    public int getCost() {
        return cost.get(0);
    }

    @Override
    public void slotsChanged(Container container) {
        if (container == inputSlots) {
            createResult();
        }
        super.slotsChanged(container);
    }

    /** Works out the result of the two inputs and its cost. */
    public void createResult() {
        ItemStack left = inputSlots.getItem(INPUT_SLOT);
        ItemStack right = inputSlots.getItem(ADDITIONAL_SLOT);
        cost.set(0, 0);
        repairItemCountCost = 0;
        if (left.isEmpty()) {
            resultSlots.setItem(0, ItemStack.EMPTY);
            return;
        }
        ItemStack result = left.copy();
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(EnchantmentHelper.getEnchantmentsForCrafting(result));
        int baseCost = left.getOrDefault(DataComponents.REPAIR_COST, 0) + right.getOrDefault(DataComponents.REPAIR_COST, 0);
        int workCost = 0;
        if (!right.isEmpty()) {
            boolean book = right.has(DataComponents.STORED_ENCHANTMENTS);
            if (result.isDamageableItem() && left.getItem().isValidRepairItem(left, right)) {
                int repairPerUnit = Math.min(result.getDamageValue(), result.getMaxDamage() / 4);
                if (repairPerUnit <= 0) {
                    fail();
                    return;
                }
                int units = 0;
                while (repairPerUnit > 0 && units < right.getCount()) {
                    result.setDamageValue(result.getDamageValue() - repairPerUnit);
                    workCost++;
                    units++;
                    repairPerUnit = Math.min(result.getDamageValue(), result.getMaxDamage() / 4);
                }
                repairItemCountCost = units;
            } else {
                if (!book && (!result.is(right.getItem()) || !result.isDamageableItem())) {
                    fail();
                    return;
                }
                if (!book && result.isDamageableItem()) {
                    int max = result.getMaxDamage();
                    int remaining = (max - left.getDamageValue()) + (max - right.getDamageValue()) + max * 12 / 100;
                    int damage = Math.max(0, max - remaining);
                    if (damage < left.getDamageValue()) {
                        result.setDamageValue(damage);
                        workCost += 2;
                    }
                }
                boolean anyAccepted = false;
                boolean anyRejected = false;
                for (Map.Entry<Holder<Enchantment>, Integer> entry : EnchantmentHelper.getEnchantmentsForCrafting(right).entrySet()) {
                    Holder<Enchantment> enchantment = entry.getKey();
                    int current = enchantments.getLevel(enchantment);
                    int level = current == entry.getValue() ? current + 1 : Math.max(current, entry.getValue());
                    boolean accepted = left.supportsEnchantment(enchantment)
                            || player.getAbilities().instabuild || left.is(Items.ENCHANTED_BOOK);
                    for (Holder<Enchantment> other : enchantments.keySet()) {
                        if (!other.equals(enchantment) && !Enchantment.areCompatible(enchantment, other)) {
                            accepted = false;
                            workCost++;
                        }
                    }
                    if (!accepted) {
                        anyRejected = true;
                        continue;
                    }
                    anyAccepted = true;
                    level = Math.min(level, enchantment.value().getMaxLevel());
                    enchantments.set(enchantment, level);
                    int anvilCost = enchantment.value().getAnvilCost();
                    if (book) {
                        anvilCost = Math.max(1, anvilCost / 2);
                    }
                    workCost += anvilCost * level;
                    if (left.getCount() > 1) {
                        workCost = MAX_COST;
                    }
                }
                if (anyRejected && !anyAccepted) {
                    fail();
                    return;
                }
            }
        }
        int total = baseCost + workCost;
        cost.set(0, total);
        if (workCost <= 0 || total >= MAX_COST && !player.getAbilities().instabuild) {
            result = ItemStack.EMPTY;
        }
        if (!result.isEmpty()) {
            int repairCost = Math.max(result.getOrDefault(DataComponents.REPAIR_COST, 0),
                    right.getOrDefault(DataComponents.REPAIR_COST, 0));
            // Minecraft caps this doubled cost at Integer.MAX_VALUE, and this stub computes
            // repairCost * 2 + 1 with no cap.
            result.set(DataComponents.REPAIR_COST, repairCost * 2 + 1);
            EnchantmentHelper.setEnchantments(result, enchantments.toImmutable());
        }
        resultSlots.setItem(0, result);
        broadcastChanges();
    }

    private void fail() {
        resultSlots.setItem(0, ItemStack.EMPTY);
        cost.set(0, 0);
    }

    /** Taking the result pays its cost and uses up the inputs. */
    private void onTake(Player taker) {
        // When a player who is not in creative mode takes the result, Minecraft also has a 12%
        // chance to damage the anvil block, and this stub leaves the block unchanged.
        if (!taker.getAbilities().instabuild) {
            taker.giveExperienceLevels(-getCost());
        }
        inputSlots.setItem(INPUT_SLOT, ItemStack.EMPTY);
        ItemStack right = inputSlots.getItem(ADDITIONAL_SLOT);
        if (repairItemCountCost > 0 && right.getCount() > repairItemCountCost) {
            right.shrink(repairItemCountCost);
            inputSlots.setItem(ADDITIONAL_SLOT, right);
        } else {
            inputSlots.setItem(ADDITIONAL_SLOT, ItemStack.EMPTY);
        }
        cost.set(0, 0);
    }

    @Override
    public boolean stillValid(Player taker) {
        // Minecraft accepts any block in the anvil tag, chipped and damaged anvils included, while
        // this stub keeps the menu valid only at a plain anvil.
        return stillValid(access, taker, Blocks.ANVIL);
    }

    @Override
    public ItemStack quickMoveStack(Player taker, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        boolean moved;
        if (index == RESULT_SLOT) {
            if (!slot.mayPickup(taker)) {
                return ItemStack.EMPTY;
            }
            moved = moveItemStackTo(stack, 3, slots.size(), true);
            if (moved) {
                slot.onTake(taker, before);
            }
        } else if (index < RESULT_SLOT) {
            moved = moveItemStackTo(stack, 3, slots.size(), false);
        } else {
            moved = moveItemStackTo(stack, 0, RESULT_SLOT, false);
        }
        return afterQuickMove(slot, stack, before, moved);
    }

    @Override
    public void removed(Player taker) {
        super.removed(taker);
        access.execute((level, pos) -> clearContainer(taker, inputSlots));
    }
}
