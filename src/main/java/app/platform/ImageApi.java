/*
 * Static wrappers around single platform calls. They mark a view as an accessibility heading,
 * choose an ImageDecoder memory policy or allocator, cast a decoder source, and create or build
 * PrecomputedText parameters.
 */
package app.platform;

import android.graphics.ImageDecoder;
import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.View;

public abstract class ImageApi {
   public static void setAccessibilityHeading(View view) {
      view.setAccessibilityHeading(true);
   }

   public static void setLowRamMemoryPolicy(ImageDecoder decoder) {
      decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
   }

   /**
    * Hardware allocation gives bitmaps stored in graphics memory that cannot be modified, and
    * setSoftwareAllocator selects the modifiable alternative.
    */
   public static void setHardwareAllocator(ImageDecoder decoder) {
      decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
   }

   public static void checkImageSource(Object source) {
      ImageDecoder.Source imageSource = (ImageDecoder.Source)source;
   }

   public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint paint) {
      return new PrecomputedText.Params.Builder(paint);
   }

   public static void setSoftwareAllocator(ImageDecoder decoder) {
      decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
   }

   public static void buildParams(PrecomputedText.Params.Builder builder) {
      builder.build();
   }
}
