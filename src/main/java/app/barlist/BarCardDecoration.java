/*
 * Draws a highlight card behind one RecyclerView row and pads the two ends of the list.
 * getItemOffsets puts topSpace above the first row and, when there are at least two rows,
 * bottomSpace below the last. onDraw paints only the row whose adapter position is in badgeNumber,
 * and only while that row is laid out. It draws a rounded rectangle in a state colour, one or two
 * lines of text and, when count is set, a number inside a solid ring and a dashed ring whose
 * dashes shift on each draw. The text fields and flags are public and read anew on every draw.
 */
package app.barlist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;

import kotlin.jvm.internal.Intrinsics;

public final class BarCardDecoration extends RecyclerView.ItemDecoration {
    /**
     * Phase passed to the dashed ring's DashPathEffect; onDraw lowers it by 3 density-scaled
     * pixels after each use, so it keeps decreasing for the life of the decoration.
     */
    public float dashPhase;
    /**
     * Extra pixels above the first row and below the last row; both are cast to int when applied,
     * so 24.8 gives 24.
     */
    public final float topSpace;
    public final float bottomSpace;
    public final String defaultTitle;
    public final Context context;
    /**
     * When title is non-null it is drawn above the centre and subtitle (blank if null) below it;
     * when title is null, subtitle is ignored.
     */
    public String title;
    public String subtitle;
    public Integer count;
    /**
     * Picks the card colour: highlighted with error gives colorErr, highlighted alone gives
     * colorOk, otherwise colorPrimary, so error has no effect unless highlighted is set.
     */
    public boolean highlighted;
    public boolean error;

    /**
     * Adapter position of the card to paint, or null to paint nothing; CardTouchCallback writes it
     * on each swipe frame and again once a swipe completes.
     */
    public Integer badgeNumber;

    public BarCardDecoration(Context context, float f, float f2) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        this.topSpace = f;
        this.bottomSpace = f2;
        this.context = context;
        Resources resources = context.getResources();
        this.defaultTitle = resources.getString(R.string.callcard_title);
    }

    // Adds space above the first and below the last card.
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        Intrinsics.checkNotNullParameter(state, "state");

        int height = recyclerView.getHeight();
        int c = recyclerView.getChildAdapterPosition(view);
        // Position 0 ends up with exactly (int) topSpace above it and no other offset.
        if (c == 0) {
            float f = topSpace;
            int i = (int) Math.max(0.0f, (((float) height) - f) / 2.0f);
            outRect.set(0, i, 0, 0);
            outRect.set(0, (int) f, 0, 0);
        }
        int c2 = recyclerView.getChildAdapterPosition(view);
        RecyclerView.Adapter recyclerViewAdapter = recyclerView.getAdapter();
        // checkNotNull throws if no adapter is attached, so the decoration only works on a list
        // that has one.
        Intrinsics.checkNotNull(recyclerViewAdapter);
        // With a single item the last row is also the first, and the count check leaves it with
        // top space only; a row without an adapter position (-1) is never padded here.
        if (c2 == recyclerViewAdapter.getItemCount() - 1) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            Intrinsics.checkNotNull(adapter);
            if (adapter.getItemCount() > 1) {
                float f2 = bottomSpace;
                int i2 = (int) Math.max(0.0f, (((float) height) - f2) / 2.0f);
                outRect.set(0, 0, 0, i2);
                outRect.set(0, 0, 0, (int) f2);
            }
        }
    }

    // Draws the background, texts and optional counter of the card at badgeNumber.
    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(canvas, "c");
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        Number badgeNumberValue = this.badgeNumber;
        if (badgeNumberValue != null) {
            int numberPosition = badgeNumberValue.intValue();
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            Intrinsics.checkNotNull(layoutManager);
            // findViewByPosition returns null when that position is not laid out, for example when
            // it is scrolled off screen, and then nothing is drawn.
            View view = layoutManager.findViewByPosition(numberPosition);

            if (view != null) {
                Paint paint = new Paint();

                if (this.highlighted) {
                    if (this.error) {
                        paint.setColor(ContextCompat.getColor(context, R.color.colorErr));
                    } else {
                        paint.setColor(ContextCompat.getColor(context, R.color.colorOk));
                    }
                } else {
                    paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
                }

                paint.setStyle(Paint.Style.FILL);

                float f = 30.0f;
                float f2 = f * BarListActivity.densityScale;
                float left = (float) view.getLeft();
                float top = (float) view.getTop();
                float right = (float) view.getRight();
                float bottom = (float) view.getBottom();
                RectF rectF = new RectF(left, top, right, bottom);
                // The background must be drawn first because drawCenteredText below recolours this
                // same paint to colorTextLight.
                canvas.drawRoundRect(rectF, f2, f2, paint);

                String titleAux = title;
                float f3 = 65.0f;
                float f4 = 35.0f;
                // All texts centre 60 density units left of the card centre, which leaves the
                // right side for the counter; with densityScale 2 and centre x 500 they centre at
                // x 380.
                float f5 = 60.0f;
                float f6 = 30.0f;
                // Baselines: title 35 units above centre and subtitle 65 units below it, or the
                // fallback title alone 30 units below centre.
                if (titleAux != null) {
                    drawCenteredText(titleAux, canvas, paint, rectF.centerX() - (f5 * BarListActivity.densityScale), rectF.centerY() - (f4 * BarListActivity.densityScale));
                    String subtext = this.subtitle;
                    drawCenteredText(subtext == null ? "" : subtext, canvas, paint, rectF.centerX() - (f5 * BarListActivity.densityScale), rectF.centerY() + (f3 * BarListActivity.densityScale));
                } else {
                    String title = this.defaultTitle;
                    drawCenteredText(title == null ? "" : title, canvas, paint, rectF.centerX() - (f5 * BarListActivity.densityScale), rectF.centerY() + (f6 * BarListActivity.densityScale));
                }

                Integer countAmount = this.count;

                if (countAmount != null) {
                    String counterText = String.valueOf(countAmount);
                    float f7 = rectF.right;
                    // The counter sits 85 density units in from the right edge; putting the
                    // baseline half the text size below centre places the digits roughly at the
                    // vertical centre.
                    float blueCircleCenterX = f7 - (85.0f * BarListActivity.densityScale);
                    float blueCircleCenterY = rectF.centerY();

                    float counterTextSize = 50.0f * BarListActivity.densityScale;
                    paint.setColor(ContextCompat.getColor(context, R.color.colorTextLight));
                    paint.setAntiAlias(true);
                    paint.setTextSize(counterTextSize);
                    canvas.drawText(counterText, blueCircleCenterX - (paint.measureText(counterText) / 2.0f), blueCircleCenterY + (counterTextSize / 2.0f), paint);

                    Paint whiteCirclePaint = new Paint();
                    whiteCirclePaint.setStrokeWidth(7.0f * BarListActivity.densityScale);
                    whiteCirclePaint.setColor(ContextCompat.getColor(context, R.color.colorTextLight));
                    whiteCirclePaint.setAntiAlias(true);
                    whiteCirclePaint.setStyle(Paint.Style.STROKE);
                    // Both rings are centred 8 units below the card centre; the solid ring has
                    // radius 48 with a 7-unit stroke and the dashed ring radius 56 with a 12-unit
                    // stroke.
                    canvas.drawCircle(blueCircleCenterX, blueCircleCenterY + (8.0f * BarListActivity.densityScale), 48.0f * BarListActivity.densityScale, whiteCirclePaint);

                    // Dashed ring whose phase shifts on every draw.
                    Paint dashCirclePaint = new Paint();
                    dashCirclePaint.setStrokeWidth(12.0f * BarListActivity.densityScale);
                    dashCirclePaint.setColor(ContextCompat.getColor(context, R.color.colorTextLight));
                    dashCirclePaint.setAntiAlias(true);
                    dashCirclePaint.setStyle(Paint.Style.STROKE);
                    dashCirclePaint.setPathEffect(new DashPathEffect(new float[]{20.0f * BarListActivity.densityScale, 30.0f * BarListActivity.densityScale}, this.dashPhase));
                    // The phase is read before this decrement, so each draw uses the previous
                    // value, and the dashes (20 units on, 30 off) appear to rotate only as the
                    // list is redrawn.
                    this.dashPhase -= 3.0f * BarListActivity.densityScale;
                    canvas.drawCircle(blueCircleCenterX, blueCircleCenterY + (8.0f * BarListActivity.densityScale), 56.0f * BarListActivity.densityScale, dashCirclePaint);
                }
            }
        }
    }

    /**
     * Centres text on x by subtracting half its measured width, with y as the baseline; it also
     * sets colour, anti-aliasing and a 60-unit text size on the passed paint, and the caller keeps
     * those settings afterwards.
     */
    public final void drawCenteredText(String text, Canvas canvas, Paint paint, float x, float y) {

        paint.setColor(ContextCompat.getColor(context, R.color.colorTextLight));
        paint.setAntiAlias(true);
        paint.setTextSize(60.0f * BarListActivity.densityScale);
        canvas.drawText(text, x - (paint.measureText(text) / 2), y, paint);
    }
}
