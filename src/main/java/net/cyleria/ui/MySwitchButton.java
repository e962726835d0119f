/*
 * Draws an on/off switch as a rounded track with a round white knob. A tap flips the state,
 * redraws and tells the registered OnSwitchListener. setSwitchState only changes the state and
 * redraws, so code that restores a saved state does not trigger the listener.
 */
package net.cyleria.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.cyleria.R;

/**
 * An on/off switch: a tap turns it over and tells the listener. setSwitchState only sets the
 * state shown and tells nobody.
 */
public class MySwitchButton extends View {

    /**
     * Read by onDraw and performClick; volatile makes a write from one thread visible to the next
     * read on another.
     */
    private volatile boolean switchOn;
    private OnSwitchListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public MySwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view clickable so taps reach performClick.
        setClickable(true);
    }

    public void setSwitchState(boolean on) {
        switchOn = on;
        invalidate();
    }

    public boolean getSwitchState() {
        return switchOn;
    }

    public void setOnSwitchStateListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The state flips before the listener runs, so the listener receives the new value.
        switchOn = !switchOn;
        invalidate();
        if (listener != null) {
            listener.onSwitched(switchOn);
        }
        // The super call still runs any OnClickListener and sends the accessibility click event.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 52 x 28 dp; at density 2 that is 104 x 56 px, which resolveSize keeps, caps to
        // an AT_MOST limit, or replaces with an EXACTLY size.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A radius of half the height makes both ends of the track semicircles.
        float r = h / 2;
        // Track: red when on, grey when off; the white knob sits at the right when on.
        paint.setColor(switchOn ? getResources().getColor(R.color.hoau_red) : Color.LTGRAY);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob is centred r from the right edge when on and r from the left when off, radius r
        // - 2; for 104 x 56 px that is x = 76 or x = 28 with radius 26.
        canvas.drawCircle(switchOn ? w - r : r, r, r - 2, paint);
    }
}
