package app.image.pipeline.request;

/**
 * What a request asks of decoding: whether the image is turned by its rotation angle.
 */
public class ImageRequestParams {
    private final boolean autoRotateEnabled;

    public ImageRequestParams(boolean autoRotateEnabled) {
        this.autoRotateEnabled = autoRotateEnabled;
    }

    public boolean isAutoRotateEnabled() {
        return autoRotateEnabled;
    }
}
