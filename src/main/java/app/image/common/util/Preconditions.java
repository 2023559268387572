package app.image.common.util;

/**
 * Argument checks for the image code.
 */
public final class Preconditions {

    private Preconditions() {}

    /** Throws IllegalArgumentException when the expression is false. */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
