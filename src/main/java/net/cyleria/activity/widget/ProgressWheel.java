/*
 * Draws a quarter-circle arc that turns while spinning is true. Each onDraw that runs while
 * spinning moves the arc on and schedules the next redraw in 16 ms, so the animation keeps itself
 * going; after stopSpinning the next onDraw draws nothing and schedules nothing, which ends the
 * loop.
 */
package net.cyleria.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.cyleria.R;

/**
 * A turning arc shown while the app waits for the network. spin and stopSpinning may be called
 * from any thread.
 */
public class ProgressWheel extends View {

    /**
     * volatile so a change made on another thread is seen by onDraw on the UI thread.
     */
    private volatile boolean spinning = false;
    private int angle = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke of 4 dp, converted to pixels by screen density.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.hoau_red));
    }

    public void spin() {
        spinning = true;
        postInvalidate();
    }

    public void stopSpinning() {
        spinning = false;
        angle = 0;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!spinning) {
            return;
        }
        // Insetting by the stroke width keeps the arc's outer edge from being clipped at the
        // view's bounds.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, angle, 90, false, paint);
        // Advances 10 degrees per frame, so one full turn takes 36 frames, about 0.58 s at 16 ms
        // per frame.
        angle = (angle + 10) % 360;
        postInvalidateDelayed(16);
    }
}
