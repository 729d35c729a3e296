// Stand-in for the host: GeckoLib's Color.
package software.bernie.geckolib.util;

/** An ARGB colour. */
public final class Color {
    public static final Color WHITE = ofRGBA(255, 255, 255, 255);

    private final int argb;

    private Color(int argb) {
        this.argb = argb;
    }

    public static Color ofRGBA(int red, int green, int blue, int alpha) {
        return new Color((alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Color color && color.argb == argb;
    }

    @Override
    public int hashCode() {
        return argb;
    }

    @Override
    public String toString() {
        return String.format("#%08X", argb);
    }
}
