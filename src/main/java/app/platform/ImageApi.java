package app.platform;

import android.graphics.ImageDecoder;
import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.View;

/**
 * these calls need API 28 or newer
 */
public abstract class ImageApi {
   public static void setAccessibilityHeading(View view) {
      view.setAccessibilityHeading(true);
   }

   public static void setDefaultMemoryPolicy(ImageDecoder decoder) {
      // 0 is ImageDecoder.MEMORY_POLICY_LOW_RAM
      decoder.setMemorySizePolicy(0);
   }

   public static void setHardwareAllocator(ImageDecoder decoder) {
      // 3 is ImageDecoder.ALLOCATOR_HARDWARE
      decoder.setAllocator(3);
   }

   /**
    * only casts, so anything else throws ClassCastException
    */
   public static void checkImageSource(Object source) {
      ImageDecoder.Source imageSource = (ImageDecoder.Source)source;
   }

   public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint paint) {
      return new PrecomputedText.Params.Builder(paint);
   }

   public static void setSoftwareAllocator(ImageDecoder decoder) {
      // 1 is ImageDecoder.ALLOCATOR_SOFTWARE
      decoder.setAllocator(1);
   }

   public static void buildParams(PrecomputedText.Params.Builder builder) {
      // the built params are discarded
      builder.build();
   }
}
