// Stand-in for the ads SDK's banner size in dp.
package ads;

public final class AdSize {
    /** The size given when the screen cannot be measured. */
    public static final AdSize fallbackSize = new AdSize(0, 0);

    public final int width;
    public final int height;
    public boolean fluid;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
