// Stand-in for the host: Minecraft's FoodData.
package net.minecraft.world.food;

/** A player's hunger: food level 0-20 and saturation up to the food level. */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float getSaturationLevel() {
        return saturationLevel;
    }

    public void setSaturation(float saturation) {
        this.saturationLevel = saturation;
    }

    public void eat(int food, float saturationModifier) {
        foodLevel = Math.clamp(foodLevel + food, 0, 20);
        saturationLevel = Math.clamp(saturationLevel + food * saturationModifier * 2.0F, 0.0F, foodLevel);
    }

    public boolean needsFood() {
        return foodLevel < 20;
    }

}
