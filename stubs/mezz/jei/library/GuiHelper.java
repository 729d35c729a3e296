// Stand-in for the host: JEI's GuiHelper.
package mezz.jei.library;

import java.util.function.LongSupplier;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** Drawables for categories: item icons, the recipe arrow and its timed fill. */
public class GuiHelper implements IGuiHelper, IJeiHelpers {
    public static final ResourceLocation ARROW_TEXTURE = ResourceLocation.fromNamespaceAndPath("jei", "textures/gui/recipe_arrow.png");

    private final LongSupplier ticks;

    /** @param ticks the clock the animated drawables follow, in game ticks */
    public GuiHelper(LongSupplier ticks) {
        this.ticks = ticks;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public IDrawable createDrawableItemLike(ItemLike item) {
        return new ItemDrawable(new ItemStack(item));
    }

    @Override
    public IDrawableStatic getRecipeArrow() {
        return new TextureDrawable(ARROW_TEXTURE, 0, 0, 24, 17);
    }

    @Override
    public IDrawableAnimated createAnimatedDrawable(IDrawableStatic drawable, int ticksPerCycle,
                                                    IDrawableAnimated.StartDirection startDirection, boolean inverted) {
        return new AnimatedDrawable(drawable, ticksPerCycle, startDirection, inverted, ticks);
    }

    /** An item shown as an icon; drawing it is left to the item renderer, which the host has none of. */
    public record ItemDrawable(ItemStack stack) implements IDrawable {
        @Override
        public int getWidth() {
            return 16;
        }

        @Override
        public int getHeight() {
            return 16;
        }

        /**
         * Draws nothing in this stub, unlike JEI, whose item drawable renders the item stack at
         * the given position.
         */
        @Override
        public void draw(GuiGraphics graphics, int x, int y) {
        }

        @Override
        public String toString() {
            return "item " + stack;
        }
    }

    /** A region of a texture sheet. */
    public record TextureDrawable(ResourceLocation texture, int u, int v, int width, int height) implements IDrawableStatic {
        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public void draw(GuiGraphics graphics, int x, int y) {
            draw(graphics, x, y, 0, 0, 0, 0);
        }

        /** Draws with the given number of pixels cut from each side. */
        public void draw(GuiGraphics graphics, int x, int y, int top, int bottom, int left, int right) {
            int w = width - left - right;
            int h = height - top - bottom;
            if (w <= 0 || h <= 0) return;
            graphics.blit(texture, x + left, y + top, (float) (u + left), (float) (v + top), w, h, 256, 256);
        }

        @Override
        public String toString() {
            return "texture " + texture + " " + width + "x" + height;
        }
    }

    /** A static drawable revealed step by step over one cycle, from the start side. */
    public static final class AnimatedDrawable implements IDrawableAnimated {
        private final IDrawableStatic drawable;
        private final int ticksPerCycle;
        private final StartDirection startDirection;
        private final boolean inverted;
        private final LongSupplier ticks;

        AnimatedDrawable(IDrawableStatic drawable, int ticksPerCycle, StartDirection startDirection, boolean inverted,
                         LongSupplier ticks) {
            this.drawable = drawable;
            this.ticksPerCycle = Math.max(1, ticksPerCycle);
            this.startDirection = startDirection;
            this.inverted = inverted;
            this.ticks = ticks;
        }

        @Override
        public int getWidth() {
            return drawable.getWidth();
        }

        @Override
        public int getHeight() {
            return drawable.getHeight();
        }

        /** The share shown now, from 0 to 1. */
        public double progress() {
            double share = (double) Math.floorMod(ticks.getAsLong(), ticksPerCycle) / ticksPerCycle;
            return inverted ? 1.0 - share : share;
        }

        @Override
        public void draw(GuiGraphics graphics, int x, int y) {
            boolean horizontal = startDirection == StartDirection.LEFT || startDirection == StartDirection.RIGHT;
            int size = horizontal ? getWidth() : getHeight();
            int hidden = size - (int) Math.round(size * progress());
            if (!(drawable instanceof TextureDrawable texture)) {
                drawable.draw(graphics, x, y);
                return;
            }
            switch (startDirection) {
                case LEFT -> texture.draw(graphics, x, y, 0, 0, 0, hidden);
                case RIGHT -> texture.draw(graphics, x, y, 0, 0, hidden, 0);
                case TOP -> texture.draw(graphics, x, y, 0, hidden, 0, 0);
                case BOTTOM -> texture.draw(graphics, x, y, hidden, 0, 0, 0);
            }
        }
    }
}
