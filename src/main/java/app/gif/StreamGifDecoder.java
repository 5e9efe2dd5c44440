/*
 * Decodes a GIF from an InputStream by reading the whole stream into a byte array and passing it,
 * wrapped in a ByteBuffer, to the byte-buffer decoder given at construction. The handles method
 * decides first whether a source qualifies: animation must not be disabled in the options, and the
 * image type detected with the parser list and array pool must be GIF.
 */
package app.gif;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.engine.Resource;
import app.load.Options;
import app.load.ResourceDecoder;
import app.pool.ArrayPool;

public final class StreamGifDecoder implements ResourceDecoder {

    public final ResourceDecoder gifDecoder;
    public final List decoders;
    public final ArrayPool bitmapPool;

    public StreamGifDecoder(ArrayList parsers, ByteBufferGifDecoder byteBufferDecoder, ArrayPool arrayPool) {
        this.decoders = parsers;
        this.gifDecoder = byteBufferDecoder;
        this.bitmapPool = arrayPool;
    }

    @Override
    public final Resource decode(Object source, int width, int height, Options options) throws IOException {
        InputStream is = (InputStream) source;
        // Reads in 16384-byte chunks into a growing buffer, so the whole GIF is in memory before
        // decoding starts.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(16384);
        byte[] bytes = null;
        try {
            byte[] buffer = new byte[16384];
            int n;
            while ((n = is.read(buffer)) != -1) {
                baos.write(buffer, 0, n);
            }
            baos.flush();

            byte[] r = baos.toByteArray();
            bytes = r;
        } catch (IOException e) {
            // A read error is only logged, at warn level when that is enabled, and decode then
            // returns null.
            boolean loggable = Log.isLoggable("StreamGifDecoder", Log.WARN);
            if (loggable) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
        }

        if (bytes == null) {
            return null;
        } else {
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
            return gifDecoder.decode(byteBuffer, width, height, options);
        }
    }

    @Override
    public final boolean handles(Object source, Options options) throws IOException {
        boolean result;
        InputStream inputStream = (InputStream) source;
        // With disableAnimation set to true, every stream is rejected without being read.
        if ((Boolean) options.get(GifOptions.disableAnimation)) {
            result = false;
        } else {
            List decoders = this.decoders;
            ArrayPool arrayPool = bitmapPool;
            ImageHeaderParser$ImageType type = com.bumptech.glide.e_2.l(arrayPool, inputStream, decoders);
            result =
                    type == ImageHeaderParser$ImageType.GIF;
        }
        return result;
    }
}
