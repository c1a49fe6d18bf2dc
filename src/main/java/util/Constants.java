/*
 * Abstract holder of one shared integer constant, ZERO, equal to 0.
 */
package util;

import java.util.ArrayList;

public abstract class Constants {

    /**
     * {@value}
     */
    public static final int ZERO = 0;

    static {
        new ArrayList<>();
    }
}
