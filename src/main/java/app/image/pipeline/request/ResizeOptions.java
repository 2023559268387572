package app.image.pipeline.request;

/**
 * The size a request wants an image decoded at, and the largest bitmap side allowed.
 */
public class ResizeOptions {
    public final int width;
    public final int height;
    public final int maxBitmapDimension;

    public ResizeOptions(int width, int height, int maxBitmapDimension) {
        this.width = width;
        this.height = height;
        this.maxBitmapDimension = maxBitmapDimension;
    }
}
