// Stand-in for the host: JEI's IIngredientType.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    String getUid();

    Class<? extends T> getIngredientClass();
}
