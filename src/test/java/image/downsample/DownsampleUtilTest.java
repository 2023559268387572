/*
 * Checks DownsampleUtil.computeSampleSize, the integer factor an encoded image is decoded down by,
 * across formats, rotations, resize targets and bitmap size limits. sample() fixes the request
 * params and an ample limit, so each case varies only what it tests.
 */
package image.downsample;

import static org.junit.Assert.assertEquals;

import app.image.format.ImageFormat;
import app.image.pipeline.model.EncodedImage;
import app.image.pipeline.request.ImageRequestParams;
import app.image.pipeline.request.ResizeOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownsampleUtilTest {
    private static final ImageRequestParams ROTATE = new ImageRequestParams(true);
    /**
     * This is large enough that the max bitmap rule never triggers unless a test sets its own
     * limit.
     */
    private static final int NO_LIMIT = 100000;

    private static int sample(ImageFormat format, int width, int height, int rotation, ResizeOptions options) {
        return DownsampleUtil.computeSampleSize(ROTATE, options, new EncodedImage(format, width, height, rotation), NO_LIMIT);
    }

    @Test
    public void jpegStaysAPowerOfTwoWhileOtherFormatsTakeAnyInteger() {
        // ratio 0.3: a JPEG halves twice, a PNG divides by three
        ResizeOptions options = new ResizeOptions(300, 300, NO_LIMIT);
        assertEquals(4, sample(ImageFormat.JPEG, 1000, 1000, 0, options));
        assertEquals(3, sample(ImageFormat.PNG, 1000, 1000, 0, options));
        // A ratio of 0.9 needs no reduction.
        assertEquals(1, sample(ImageFormat.JPEG, 1000, 1000, 0, new ResizeOptions(900, 900, NO_LIMIT)));
    }

    @Test
    public void rotationBy90Or270SwapsTheSides() {
        ResizeOptions options = new ResizeOptions(400, 100, NO_LIMIT);
        // unrotated: max(400/1600, 100/400) = 0.25; turned: max(400/400, 100/1600) = 1
        assertEquals(4, sample(ImageFormat.JPEG, 1600, 400, 0, options));
        assertEquals(1, sample(ImageFormat.JPEG, 1600, 400, 90, options));
        assertEquals(1, sample(ImageFormat.JPEG, 1600, 400, 270, options));
        // A turn of 180 degrees keeps the sides as they are.
        assertEquals(4, sample(ImageFormat.JPEG, 1600, 400, 180, options));
    }

    @Test
    public void theMaxBitmapLimitRaisesTheSample() {
        // 4000 / 4 = 1000 fits the limit of 1000, while 3 is not a power of two.
        assertEquals(4, sample(ImageFormat.JPEG, 4000, 4000, 0, new ResizeOptions(4000, 4000, 1000)));
        // The PNG takes 5, since 4500 / 4 = 1125 is too big and 4500 / 5 = 900 fits. In the next
        // case, 3000 / 2 = 1500 fits within 2048.
        assertEquals(5, sample(ImageFormat.PNG, 4500, 4500, 0, new ResizeOptions(4500, 4500, 1000)));
        // without resize options the given max bitmap size is the limit
        assertEquals(2, DownsampleUtil.computeSampleSize(ROTATE, null,
                new EncodedImage(ImageFormat.JPEG, 3000, 2000, 0), 2048));
    }

    @Test
    public void noMetadataGivesOne() {
        // An unknown rotation gives 1, however large the image or small the target.
        assertEquals(1, sample(ImageFormat.JPEG, 4000, 4000, EncodedImage.UNKNOWN, new ResizeOptions(100, 100, 10)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anInvalidRotationAngleThrows() {
        // These tests accept only 0, 90, 180 and 270 degrees, and 45 makes the method throw.
        sample(ImageFormat.JPEG, 1000, 1000, 45, new ResizeOptions(100, 100, NO_LIMIT));
    }
}
