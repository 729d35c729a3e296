// Stand-in for the host: EMI's EmiStack.
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** One item stack as EMI shows it. */
public final class EmiStack implements EmiIngredient {
    /**
     * No equals is defined here, so stacks compare by identity; EMI's EmiStack compares by
     * contents.
     */
    private final ItemStack stack;

    private EmiStack(ItemStack stack) {
        this.stack = stack;
    }

    public static EmiStack of(ItemStack stack) {
        return new EmiStack(stack.copy());
    }

    public static EmiStack of(ItemLike item) {
        return new EmiStack(new ItemStack(item));
    }

    public ItemStack getItemStack() {
        return stack.copy();
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of(this);
    }

    @Override
    public long getAmount() {
        return stack.getCount();
    }

    @Override
    public String toString() {
        return stack.toString();
    }
}
