/*
 * Boots the app, launches its launcher activity, and dumps the screen as a PNG plus its visible
 * texts, depth first. NATIVE graphics mode makes draw render real pixels.
 */
package com.syvarel.easybarrier;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the manifest's launcher activity as
 * Android's launcher does, then writes a picture of the screen (target/start.png) and its text
 * (target/start.txt); a dialog that shows over it is drawn too (target/start-dialog.png), its text
 * written after the screen's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost.boot();
        // launch has already idled the looper, so work the activity posted has run before the
        // drawing.
        Activity a = AppHost.launch().get();
        View root = a.getWindow().getDecorView();
        draw(root, "target/start.png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is drawn; one that was created and dismissed is
        // skipped.
        boolean shown = dialog != null && dialog.isShowing();
        if (shown) draw(dialog.getWindow().getDecorView(), "target/start-dialog.png");
        // Paths are relative to the working directory; each run overwrites the files.
        try (PrintWriter w = new PrintWriter("target/start.txt")) {
            w.println(a.getClass().getName());
            texts(root, w);
            if (shown) {
                w.println("-- dialog --");
                texts(dialog.getWindow().getDecorView(), w);
            }
        }
    }

    private static void draw(View v, String file) throws Exception {
        // The view must be laid out: a zero width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void texts(View v, PrintWriter w) {
        // A view that is not VISIBLE hides its whole subtree from the text dump.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped; buttons and edit fields are TextViews too, so their texts are
        // listed.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) w.println(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), w);
        }
    }
}
