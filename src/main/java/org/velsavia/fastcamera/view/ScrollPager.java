/*
 * The drag runs in two stages that share downY. onInterceptTouchEvent leaves touches to the
 * children until the finger has moved down by more than the touch slop, then takes the gesture.
 * onTouchEvent then moves the page with the finger and settles it open or closed when the finger
 * lifts.
 */
package org.velsavia.fastcamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A page that follows the finger down. Let go past a third of its height it opens (slides out of
 * sight); short of that it closes again. reset() shows it closed.
 */
public class ScrollPager extends FrameLayout {

    public interface OnPageEventListener {
        void onPageOpened();

        void onPageClosed();
    }

    private OnPageEventListener listener;
    private final int touchSlop;
    private float downY;

    public ScrollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPageEventListener(OnPageEventListener listener) {
        this.listener = listener;
    }

    public void reset() {
        setTranslationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getRawY();
        }
        // Only a downward move past the slop takes the gesture; taps, upward and small moves stay
        // with the children.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getRawY() - downY > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0, so the page never moves above its resting place.
                setTranslationY(Math.max(0, event.getRawY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example with a height of 900: let go at 301 px the page opens and moves to 900;
                // at 300 px or less it goes back to 0 and closes.
                boolean open = getTranslationY() > getHeight() / 3f;
                setTranslationY(open ? getHeight() : 0);
                if (listener != null) {
                    if (open) listener.onPageOpened(); else listener.onPageClosed();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
