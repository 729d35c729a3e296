// Stand-in for the host: JEI's VanillaTypes.
package mezz.jei.api.constants;

import mezz.jei.api.ingredients.IIngredientType;

import net.minecraft.world.item.ItemStack;

public final class VanillaTypes {
    /**
     * Unlike JEI, whose ITEM_STACK is an IIngredientTypeWithSubtypes, this stub gives a plain
     * IIngredientType without a base-item lookup.
     */
    public static final IIngredientType<ItemStack> ITEM_STACK = new IIngredientType<>() {
        @Override
        public String getUid() {
            return "item_stack";
        }

        @Override
        public Class<? extends ItemStack> getIngredientClass() {
            return ItemStack.class;
        }

        @Override
        public String toString() {
            return getUid();
        }
    };

    private VanillaTypes() {
    }
}
