/*
 * Drives GIF playback frame by frame. Each frame is requested through a builder made in the
 * constructor. When a frame arrives, onFrameReady makes it current, tells every registered
 * GifDrawable to redraw, and hands the previous frame to the main-thread handler. loadNextFrame
 * and onFrameReady call each other, so frames keep loading while isRunning is true and at most one
 * load is in flight. A frame that arrives while playback is stopped is parked and shown on the
 * next loadNextFrame.
 */
package app.gif;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bumptech.glide.n_2;
import com.bumptech.glide.o_2;

import java.util.ArrayList;

import app.engine.CacheStrategies;
import app.engine.CacheStrategy;
import app.gifdecoder.GifDecoder;
import app.gifdecoder.GifFrame;
import app.gifdecoder.GifHeader;
import app.gifdecoder.StandardGifDecoder;
import app.load.Transformation;
import app.platform.IdentityTransformation;
import app.pool.BitmapPool;
import app.request.RequestOptions;
import app.signature.ObjectKey;
import app.util.BitmapUtils;

public final class GifFrameLoader {
    /**
     * Registered frame callbacks; onFrameReady casts each one to GifDrawable.
     */
    public final ArrayList callbacks;

    public DelayTarget nextFrame;
    public boolean isDestroyed;
    public final o_2 requestManager;
    public final Handler handler;
    public final GifDecoder frameReader;
    public boolean isRunning;
    /**
     * Byte size of the first frame, set by setFrameTransformation.
     */
    public int bitmapSize;
    /**
     * True from the start of a frame request until onFrameReady runs, which blocks a second load
     * at the same time.
     */
    public boolean isLoadPending;
    public final BitmapPool bitmapPool;
    /**
     * First frame given at construction; it goes back to bitmapPool once a later frame with a
     * resource is shown.
     */
    public Bitmap firstFrame;
    public int width;
    public int height;
    /**
     * Frame that arrived while playback was stopped; it is delivered first when loading resumes.
     */
    public DelayTarget pendingFrame;
    public DelayTarget currentFrame;
    public n_2 requestBuilder;

    public GifFrameLoader(com.bumptech.glide.b_2 glide, StandardGifDecoder gifDecoder, int width, int height,
                          IdentityTransformation transformation, Bitmap firstFrame) {
        BitmapPool bitmapPool = glide.k;
        ContextWrapper glideContext = glide.m;
        o_2 requestManager = com.bumptech.glide.b_2.c(glideContext.getBaseContext());

        o_2 frameRequestManager = com.bumptech.glide.b_2.c(glideContext.getBaseContext());
        n_2 apply = frameRequestManager.m();
        CacheStrategy strategy = CacheStrategies.DEFAULT;
        // Frame requests use the default disk cache strategy and the animation pool, skip the
        // memory cache, and are fixed to width by height.
        n_2 requestBuilder = apply.z_4(((RequestOptions) ((RequestOptions) ((RequestOptions) new RequestOptions().diskCacheStrategy(
                strategy)).useAnimationPool()).skipMemoryCache(true)).override(width, height));

        this.callbacks = new ArrayList();
        this.requestManager = requestManager;

        // Handler on the main looper; FrameLoaderCallback receives the messages this loader posts,
        // including what 2 with a frame.
        Handler handler = new Handler(Looper.getMainLooper(), new FrameLoaderCallback(this, 0));
        this.bitmapPool = bitmapPool;
        this.handler = handler;
        this.requestBuilder = requestBuilder;
        this.frameReader = gifDecoder;

        // Runs last so it can rebuild requestBuilder with the transformation and record the first
        // frame's size.
        setFrameTransformation(transformation, firstFrame);
    }

    public final void loadNextFrame() {
        // Does nothing when playback is stopped or a load is already in flight.
        if (this.isRunning && !this.isLoadPending) {
            DelayTarget pending = this.pendingFrame;
            // A parked frame is delivered at once instead of requesting a new one.
            if (pending != null) {
                this.pendingFrame = null;
                onFrameReady(pending);
                return;
            }
            this.isLoadPending = true;
            GifDecoder reader = this.frameReader;
            StandardGifDecoder decoder = (StandardGifDecoder) reader;

            GifHeader header = decoder.header;
            int frameCount = header.frameCount;
            int framePointer;
            int delay;
            // Delay of the current frame; -1 when the pointer is out of range
            if (frameCount <= 0 || (framePointer = decoder.framePointer) < 0) {
                delay = 0;
            } else {
                if (framePointer < 0 || framePointer >= frameCount) {
                    delay = -1;
                } else {
                    delay = ((GifFrame) header.frames.get(framePointer)).delay;
                }
            }
            // The target time is now plus the delay of the frame currently pointed at; a pointer
            // on a frame with delay 100 gives uptime plus 100 ms.
            long targetTime = SystemClock.uptimeMillis() + delay;

            // Advances the pointer with wraparound; with 5 frames, pointer 4 becomes 0.
            decoder.framePointer = (decoder.framePointer + 1) % decoder.header.frameCount;
            int index = decoder.framePointer;

            this.nextFrame = new DelayTarget(this.handler, index, targetTime);
            n_2 builder = this.requestBuilder;
            // Each frame request gets a new random signature object.
            ObjectKey signature = new ObjectKey(Math.random());
            n_2 request = builder.z_4((RequestOptions) new RequestOptions().signature(signature)).F(reader);
            request.D(this.nextFrame, request);
        }
    }

    public final void onFrameReady(DelayTarget frame) {
        // Clears the flag first so that the trailing loadNextFrame can start the next request.
        this.isLoadPending = false;

        boolean destroyed = this.isDestroyed;
        Handler handler = this.handler;
        // After destroy, the arriving frame goes straight to the handler as message 2 and nothing
        // more is loaded.
        if (destroyed) {
            handler.obtainMessage(2, frame).sendToTarget();
            return;
        }

        if (!this.isRunning) {
            this.pendingFrame = frame;
            return;
        }

        // A frame without a resource does not replace currentFrame, but loading still continues
        // below.
        if (frame.resource != null) {

            Bitmap bitmap = this.firstFrame;
            if (bitmap != null) {
                this.bitmapPool.put(bitmap);
                this.firstFrame = null;
            }

            DelayTarget previousFrame = this.currentFrame;

            this.currentFrame = frame;
            ArrayList callbackList = this.callbacks;
            for (int i = callbackList.size() - 1; i >= 0; i--) {
                FrameCallback frameCallback = (FrameCallback) callbackList.get(i);

                GifDrawable gifDrawable = (GifDrawable) frameCallback;
                Drawable.Callback callback = gifDrawable.getCallback();
                // Follows the chain of drawable callbacks up to the outermost one. When that is
                // null, nothing is set to draw the drawable, so it is stopped.
                while (callback instanceof Drawable) {
                    Drawable drawable = (Drawable) callback;
                    callback = drawable.getCallback();
                }
                if (callback == null) {
                    gifDrawable.stop();
                    gifDrawable.invalidateSelf();
                } else {
                    gifDrawable.invalidateSelf();
                    GifFrameLoader loader = gifDrawable.state.frameLoader;
                    DelayTarget current = loader.currentFrame;
                    int index = current != null ? current.index : -1;
                    StandardGifDecoder decoder = (StandardGifDecoder) loader.frameReader;
                    // Showing the last frame index counts one loop. With maxLoopCount 3, the
                    // drawable stops the third time its last frame is shown; -1 means no limit.
                    if (index == decoder.header.frameCount - 1) {
                        gifDrawable.loopCount++;
                    }
                    int maxLoopCount = gifDrawable.maxLoopCount;
                    if (maxLoopCount != -1 && gifDrawable.loopCount >= maxLoopCount) {
                        gifDrawable.stop();
                    }
                }
            }

            // The replaced frame goes to the handler as message 2 only after every callback has
            // moved to the new one.
            if (previousFrame != null) {
                handler.obtainMessage(2, previousFrame).sendToTarget();
            }
        }

        loadNextFrame();
    }

    /**
     * Both arguments are required; either one being null throws NullPointerException before any
     * field changes.
     */
    public final void setFrameTransformation(Transformation transformation, Bitmap bitmap) {

        if (transformation == null) {
            throw new NullPointerException("Argument must not be null");
        }

        if (bitmap == null) {
            throw new NullPointerException("Argument must not be null");
        }

        this.firstFrame = bitmap;
        this.requestBuilder = this.requestBuilder.z_4(new RequestOptions().transform(transformation, true));
        this.bitmapSize = BitmapUtils.getByteSize(bitmap);
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }
}
