package app.image.format;

/**
 * The encoded formats an image may have.
 */
public enum ImageFormat {
    JPEG, PNG
}
