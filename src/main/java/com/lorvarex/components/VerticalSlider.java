/*
 * A slider drawn as a dark grey bar with a yellow fill rising from the bottom by progress, kept in
 * 0 to 1; each touch sets progress from its height and passes the clamped value to the listener,
 * if any.
 */
package com.lorvarex.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalSlider extends View {
    private final Paint paint = new Paint();
    private float progress;
    private OnSliderProgressChangeListener listener;

    public interface OnSliderProgressChangeListener {
        void onProgressChange(float progress);
    }

    public VerticalSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        // Touches above or below the view clamp to 1 or 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setOnSliderProgressChangeListener(OnSliderProgressChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.YELLOW);
        // Fill top at height × (1 − progress): height 200 and progress 0.25 fill y 150 to 200.
        canvas.drawRect(0, getHeight() * (1 - progress), getWidth(), getHeight(), paint);
    }

    // bottom is 0, top is 1
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setProgress(1 - event.getY() / getHeight());
        if (listener != null) {
            listener.onProgressChange(progress);
        }
        return true;
    }
}
