/* Stand-in for GeckoLib's Color (the library isn't served here): an immutable ARGB colour packed in an int. */
package software.bernie.geckolib.util;

public final class Color {
    public static final Color WHITE = ofARGB(255, 255, 255, 255);

    private final int argb;

    private Color(int argb) {
        this.argb = argb;
    }

    public static Color ofARGB(int alpha, int red, int green, int blue) {
        return new Color((alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF);
    }

    public static Color ofRGB(int red, int green, int blue) {
        return ofARGB(255, red, green, blue);
    }

    public int argbInt() {
        return argb;
    }

    public int getAlpha() {
        return argb >>> 24;
    }

    public int getRed() {
        return argb >> 16 & 0xFF;
    }

    public int getGreen() {
        return argb >> 8 & 0xFF;
    }

    public int getBlue() {
        return argb & 0xFF;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color c && c.argb == argb;
    }

    @Override
    public int hashCode() {
        return argb;
    }
}
