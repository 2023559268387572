/*
 * Chooses a decode sample size for an encoded image from the requested resize and a limit on the
 * bitmap's largest dimension. calculateRatio gives the target-to-source scale after any
 * auto-rotation. computeSampleSize turns that scale into a sample size, a power of two for JPEG
 * and any integer for other formats. It then raises the sample size until the image's longer side,
 * divided by it, fits the limit. Image metadata must be available before calculateRatio is called.
 */
package image.downsample;

import app.image.common.logging.Logger;
import app.image.common.util.Preconditions;
import app.image.format.ImageFormat;
import app.image.pipeline.model.EncodedImage;
import app.image.pipeline.request.ImageRequestParams;
import app.image.pipeline.request.ResizeOptions;

public class DownsampleUtil {

   /**
    * Returns the larger of the two axis ratios so that the decoded image still covers both
    * requested dimensions. It returns 1 when resizeOptions is null or not positive, or when the
    * image has a zero dimension. For example, a 4000x3000 image rotated 90 degrees becomes
    * 3000x4000, and a 1000x1000 request gives ratios 0.333 and 0.25, so the result is 0.333.
    */
   public static float calculateRatio(ImageRequestParams imageRequestParams, ResizeOptions resizeOptions, EncodedImage encodedImage) {
      Preconditions.checkArgument(EncodedImage.isMetaDataAvailable(encodedImage));
      if (resizeOptions != null && resizeOptions.width > 0 && resizeOptions.height > 0) {
         if (encodedImage.getWidth() != 0 && encodedImage.getHeight() != 0) {
            int rotation = getRotation(imageRequestParams, encodedImage);
            // A rotation of 90 or 270 degrees swaps width and height
            boolean swapDimensions;
            if (rotation != 90 && rotation != 270) {
               swapDimensions = false;
            } else {
               swapDimensions = true;
            }

            int widthAfterRotation;
            if (swapDimensions) {
               widthAfterRotation = encodedImage.getHeight();
            } else {
               widthAfterRotation = encodedImage.getWidth();
            }

            int heightAfterRotation;
            if (swapDimensions) {
               heightAfterRotation = encodedImage.getWidth();
            } else {
               heightAfterRotation = encodedImage.getHeight();
            }

            float widthRatio = (float)resizeOptions.width / (float)widthAfterRotation;
            float heightRatio = (float)resizeOptions.height / (float)heightAfterRotation;
            float ratio = Math.max(widthRatio, heightRatio);
            Logger.debug("DownsampleUtil", "Downsample - Specified size: %dx%d, image size: %dx%d ratio: %.1f x %.1f, ratio: %.3f", resizeOptions.width, resizeOptions.height, widthAfterRotation, heightAfterRotation, widthRatio, heightRatio, ratio);
            return ratio;
         } else {
            return 1.0F;
         }
      } else {
         return 1.0F;
      }
   }

   public static int computeSampleSize(ImageRequestParams imageRequestParams, ResizeOptions resizeOptions, EncodedImage encodedImage, int maxBitmapSize) {
      // Returns 1 before calculateRatio is reached, which keeps its metadata precondition from
      // being hit.
      if (!EncodedImage.isMetaDataAvailable(encodedImage)) {
         return 1;
      } else {
         float ratio = calculateRatio(imageRequestParams, resizeOptions, encodedImage);
         int sampleSize;
         if (encodedImage.getImageFormat() == ImageFormat.JPEG) {
            sampleSize = floorPowerOfTwo(ratio);
         } else {
            sampleSize = sampleSizeFromRatio(ratio);
         }

         // Uses the unrotated sides, since rotation does not change which side is longest.
         int bitmapDim = Math.max(encodedImage.getHeight(), encodedImage.getWidth());
         float maxBitmapDimension;
         // Whenever resizeOptions is non-null, its maxBitmapDimension is used in place of the
         // maxBitmapSize argument.
         if (resizeOptions != null) {
            maxBitmapDimension = (float)resizeOptions.maxBitmapDimension;
         } else {
            maxBitmapDimension = (float)maxBitmapSize;
         }

         // The division is integer division. For bitmapDim 5000, a limit of 2048 and a starting
         // sampleSize of 1, JPEG goes 1 → 2 (2500) → 4 (1250) and returns 4. Other formats go 1 →
         // 2 → 3 (1666) and return 3.
         while(bitmapDim / sampleSize > maxBitmapDimension) {
            if (encodedImage.getImageFormat() == ImageFormat.JPEG) {
               sampleSize *= 2;
            } else {
               ++sampleSize;
            }
         }

         return sampleSize;
      }
   }

   /**
    * Rounds 1/ratio to a power of two and returns current once ratio ≥ 4/3 × 1/(2·current), that
    * is, once 1/ratio ≤ 1.5·current. For example, a ratio of 0.3 fails the test for 2 (threshold
    * 1/3) and passes the test for 4 (threshold 1/6), so the result is 4.
    */
   public static int floorPowerOfTwo(float ratio) {
      if (ratio > 0.6666667F) {
         return 1;
      } else {
         int current = 2;

         while(true) {
            int next = current * 2;
            double inverse = 1.0D / (double)next;
            if (inverse + 0.33333334F * inverse <= ratio) {
               return current;
            }

            current = next;
         }
      }
   }

   /**
    * Returns 0 when auto-rotate is off. Otherwise the image's angle must be 0, 90, 180 or 270.
    */
   private static int getRotation(ImageRequestParams imageRequestParams, EncodedImage encodedImage) {
      if (!imageRequestParams.isAutoRotateEnabled()) {
         return 0;
      } else {
         int rotationAngle = encodedImage.getRotationAngle();
         boolean validAngle = false;
         if (rotationAngle != 0 && rotationAngle != 90 && rotationAngle != 180 && rotationAngle != 270) {
            validAngle = false;
         } else {
            validAngle = true;
         }

         Preconditions.checkArgument(validAngle);
         return rotationAngle;
      }
   }

   /**
    * Returns n = current − 1 once ratio reaches 1/current + (1/3)/(current² − current). The
    * threshold is about 0.389 for n = 2 and 0.278 for n = 3. For example, a ratio of 0.3 fails the
    * tests for 2 and 3 and passes the test for 4, so the result is 3.
    */
   public static int sampleSizeFromRatio(float ratio) {
      if (ratio > 0.6666667F) {
         return 1;
      } else {
         int current = 2;

         while(true) {
            double value = (double)current;
            double squared = Math.pow(value, 2.0D);
            if (1.0D / value + 1.0D / (squared - value) * 0.33333334F <= ratio) {
               return current - 1;
            }

            ++current;
         }
      }
   }
}
