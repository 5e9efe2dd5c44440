/*
 * Receives the outcome of an asynchronous font request and applies the loaded typeface to a
 * TextView that is held only through a weak reference. On API 28 and above it first rebuilds the
 * typeface with the requested weight and italic flag. It then stores the typeface on the shared
 * TextHelper and applies it to the view, either right away or by posting a task to the view.
 */
package app.call;

import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import core.ViewAttachState;
import core.ViewRegistry;
import fonts.FontRequestCallback;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class FontLoadCallback extends FontRequestCallback {

    public final TextHelper holder;
    public final int fontWeight;
    public final int fontStyle;
    public final WeakReference viewRef;

    public FontLoadCallback(TextHelper holder, int fontWeight, int fontStyle, WeakReference viewRef) {
        super();
        this.holder = holder;
        this.fontWeight = fontWeight;
        this.fontStyle = fontStyle;
        this.viewRef = viewRef;
    }

    @Override
    public final void onTypefaceFailed(int reason) {
    }

    @Override
    public final void onTypefaceLoaded(Typeface result) {
        int style = -1;
        if (Build.VERSION.SDK_INT >= 28) {
            int fontWeight = this.fontWeight;
            // A requested weight of -1 leaves the loaded typeface unchanged; any other weight is
            // applied together with whether bit value 2 (Typeface.ITALIC) is set in fontStyle.
            if (fontWeight != style) {
                result = TypefaceHelper.create(result, fontWeight, (this.fontStyle & 2) != 0);
            }
        }
        TextHelper h = this.holder;
        // If the helper no longer expects an async font, the result is dropped and nothing is
        // stored or applied.
        if (h.asyncFontPending) {
            h.typeface = result;
            TextView textView = (TextView) this.viewRef.get();
            if (textView != null) {
                WeakHashMap viewRegistry = ViewRegistry.VIEWS;
                // An attached view gets the typeface through a task posted to its message queue; a
                // detached view is updated directly.
                if (ViewAttachState.isAttachedToWindow(textView)) {
                    int textStyle = h.style;
                    TypefaceApplyTask applyTask = new TypefaceApplyTask(h, textView, result, textStyle);
                    textView.post(applyTask);
                    return;
                }
                textView.setTypeface(result, h.style);
            }
        }
    }
}
