// Stand-in for the host: EMI's EmiIngredient.
package dev.emi.emi.api.stack;

import java.util.List;

/** Something a recipe slot can show: one or more stacks. */
public interface EmiIngredient {
    List<EmiStack> getEmiStacks();

    long getAmount();
}
