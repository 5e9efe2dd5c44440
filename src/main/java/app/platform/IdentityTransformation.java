/*
 * An image transform that returns the resource unchanged at any requested size and writes nothing
 * to the digest. The shared INSTANCE avoids allocating one per use.
 */
package app.platform;

import com.bumptech.glide.g_2;

import java.security.MessageDigest;

import imaging.ImageTransform;

import engine.ResourceHandle;

public final class IdentityTransformation implements ImageTransform {
   public static final IdentityTransformation INSTANCE = new IdentityTransformation();

   @Override
   public final ResourceHandle transform(g_2 glide, ResourceHandle resource, int width, int height) {
      return resource;
   }

   @Override
   public final void updateDigest(MessageDigest digest) {
   }
}
