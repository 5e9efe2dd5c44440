/*
 * Declares two options made with Option.memory under fixed keys. One is the decode format,
 * defaulting to DecodeFormat.DEFAULT; the other is disableAnimation, defaulting to false, which
 * StreamGifDecoder.handles checks.
 */
package app.gif;

import app.load.DecodeFormat;
import app.load.Option;

public abstract class GifOptions {
    public static final Option decodeFormat =  Option.memory(
            DecodeFormat.DEFAULT,
            "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat");
    public static final Option disableAnimation =
            Option.memory(false,
                    "com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation");

}
