// Stand-in for the host: JEI's IDrawableAnimated.
package mezz.jei.api.gui.drawable;

public interface IDrawableAnimated extends IDrawable {
    enum StartDirection {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }
}
