// Stand-in for the host: EMI's Widget.
package dev.emi.emi.api.widget;

/** A placed element of a recipe page. */
public abstract class Widget {
    protected final int x;
    protected final int y;

    protected Widget(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
