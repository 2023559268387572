package app.image.pipeline.model;

import app.image.format.ImageFormat;

/**
 * An encoded image's metadata: its format, size and rotation, each UNKNOWN (-1) until read.
 */
public class EncodedImage {
    public static final int UNKNOWN = -1;

    private final ImageFormat imageFormat;
    private final int width;
    private final int height;
    private final int rotationAngle;

    public EncodedImage(ImageFormat imageFormat, int width, int height, int rotationAngle) {
        this.imageFormat = imageFormat;
        this.width = width;
        this.height = height;
        this.rotationAngle = rotationAngle;
    }

    /** Whether the image's size and rotation are known. */
    public static boolean isMetaDataAvailable(EncodedImage encodedImage) {
        return encodedImage.rotationAngle >= 0 && encodedImage.width >= 0 && encodedImage.height >= 0;
    }

    public ImageFormat getImageFormat() {
        return imageFormat;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationAngle() {
        return rotationAngle;
    }
}
