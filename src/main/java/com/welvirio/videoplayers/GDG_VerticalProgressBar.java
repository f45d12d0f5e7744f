/*
 * ProgressBar shown and operated vertically, filling from bottom to top. onMeasure swaps the width
 * and height specs, onSizeChanged hands swapped sizes to the base class, and onDraw rotates the
 * canvas, so the base class lays out and draws a horizontal bar. Touch drags map the finger's
 * height to progress, and setProgress replays the last recorded size so the drawable is laid out
 * again.
 */
package com.welvirio.videoplayers;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

public class GDG_VerticalProgressBar extends ProgressBar {

    public GDG_VerticalProgressBar(Context context) {
        super(context);
    }

    public GDG_VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GDG_VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    protected void onDraw(Canvas c) {
        // Canvas steps compose so a bar point (x, y) lands at (y, height - x): bar start x = 0
        // goes to the bottom edge and x = height to the top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base class measures as if horizontal, then the result is swapped back; e.g. a 40x300
        // slot is measured as 300x40 and stored as 40x300.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    /**
     * Last sizes seen by onSizeChanged, kept so setProgress can replay them; all 0 before the
     * first layout.
     */
    private int width,height,oldWidth,oldHeight;
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        // The base class gets the swapped sizes so its drawable spans the long axis.
        super.onSizeChanged(h, w, oldh, oldw);

        this.width = w;
        this.height = h;

        this.oldWidth = oldw;
        this.oldHeight = oldh;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSelected(true);
                setPressed(true);
                break;

            case MotionEvent.ACTION_MOVE:
                // Top maps to max, bottom to 0: with max 100, height 200, y 50 gives 100 - 25 =
                // 75; a y below the bottom goes negative and is clamped in setProgress.
                int p = getMax() - (int) (getMax() * event.getY() / getHeight());
                setProgress(p);

                // Replays a size change so the base class lays out the drawable again for the new
                // progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_UP:
                setSelected(false);
                setPressed(false);
                break;

            case MotionEvent.ACTION_CANCEL:
                setSelected(false);
                setPressed(false);
                break;
        }

        // Consuming every event while enabled keeps the following MOVE and UP events coming to
        // this view.
        return true;
    }

    public synchronized void setProgress(int progress){
        // Negative values become 0; values above max are limited by ProgressBar itself.
        if(progress >= 0){
            super.setProgress(progress);
        }else{
            super.setProgress(0);
        }
        // Replays the recorded sizes so the base class lays out its drawable again after the
        // progress change.
        onSizeChanged(width, height, oldWidth, oldHeight);
    }
}
