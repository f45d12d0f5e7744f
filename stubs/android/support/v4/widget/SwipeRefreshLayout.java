/* Stand-in for the support library's SwipeRefreshLayout: a ViewGroup that stretches its one
 * content child over itself, shows a framework ProgressBar at the top centre while refreshing,
 * and starts a refresh when the content, already at its top, is pulled down far enough. */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    /** Added on the first setRefreshing(true), so it is the last child and draws on top. */
    private ProgressBar indicator;
    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    private boolean pulling;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Here a 64 dp pull starts a refresh. The support class halves the finger's travel against
        // its 64 dp distance, so it needs about twice as far.
        triggerDistance = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing && indicator == null) {
            // A plain framework ProgressBar stands in for the support class's circular spinner,
            // which also slides down with the pull.
            indicator = new ProgressBar(getContext());
            indicator.setIndeterminate(true);
            addView(indicator);
        }
        if (indicator != null) {
            indicator.setVisibility(refreshing ? VISIBLE : GONE);
        }
    }

    private View getContent() {
        View first = getChildAt(0);
        return first == indicator ? null : first;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View content = getContent();
        if (content != null) {
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            content.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
        if (indicator != null) {
            indicator.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getContent();
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + content.getMeasuredWidth(),
                    getPaddingTop() + content.getMeasuredHeight());
        }
        if (indicator != null) {
            int left = (getWidth() - indicator.getMeasuredWidth()) / 2;
            int top = getPaddingTop();
            indicator.layout(left, top, left + indicator.getMeasuredWidth(), top + indicator.getMeasuredHeight());
        }
    }

    /** Takes the gesture once it moves down past the touch slop while the content is at its top. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        trackPull(e);
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        trackPull(e);
        if (e.getActionMasked() == MotionEvent.ACTION_UP && pulling) {
            pulling = false;
            if (e.getY() - downY >= triggerDistance && !refreshing) {
                setRefreshing(true);
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        }
        return true;
    }

    private void trackPull(MotionEvent e) {
        // Unlike the support class, this ignores isEnabled() and keeps tracking a pull while
        // already refreshing. Only onTouchEvent's refreshing check stops a second refresh.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = getContent();
                if (!pulling && e.getY() - downY > touchSlop
                        && (content == null || !content.canScrollVertically(-1))) {
                    pulling = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
        }
    }
}
