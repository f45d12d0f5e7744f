/* Stand-in for the support library's RecyclerView: built on ListView. The support Adapter is
 * wrapped in a framework BaseAdapter, item touch listeners see every touch event first, and the
 * LayoutManager saves and restores the ListView's scroll position. */
package android.support.v7.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ListView {
    public static final int NO_POSITION = -1;

    private final List<OnItemTouchListener> itemTouchListeners = new ArrayList<>();
    /** The listener that took the current gesture, or null. */
    private OnItemTouchListener activeTouchListener;
    private LayoutManager layoutManager;
    private boolean hasFixedSize;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter<?> adapter) {
        setAdapter(adapter == null ? null : new AdapterBridge(adapter));
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        if (layout != null) {
            layout.recyclerView = this;
        }
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        this.hasFixedSize = hasFixedSize;
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        itemTouchListeners.add(listener);
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            if (x >= left && x <= left + child.getWidth() && y >= top && y <= top + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        return getPositionForView(child); // INVALID_POSITION is -1, the same as NO_POSITION
    }

    /**
     * Every event goes to the item touch listeners before the ListView. Once a listener's
     * onInterceptTouchEvent returns true, it gets that event and the rest of the gesture through
     * onTouchEvent, and the ListView is sent a CANCEL instead.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            activeTouchListener = null;
        }
        if (activeTouchListener == null) {
            for (OnItemTouchListener listener : itemTouchListeners) {
                if (listener.onInterceptTouchEvent(this, e)) {
                    activeTouchListener = listener;
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    break;
                }
            }
        }
        if (activeTouchListener != null) {
            OnItemTouchListener listener = activeTouchListener;
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                activeTouchListener = null;
            }
            listener.onTouchEvent(this, e);
            return true;
        }
        return super.dispatchTouchEvent(e);
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        /** The BaseAdapter the ListView shows this adapter through; set by setAdapter. */
        BaseAdapter bridge;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void onViewRecycled(VH holder) {
        }

        public void notifyDataSetChanged() {
            if (bridge != null) {
                bridge.notifyDataSetChanged();
            }
        }

        public void notifyItemChanged(int position) {
            // Rebinds every row with no animation, unlike RecyclerView, which updates only that
            // item.
            notifyDataSetChanged();
        }

        public void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        /**
         * Never called by this stub, unlike RecyclerView, which forwards a child's disallow
         * request.
         */
        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public static abstract class LayoutManager {
        RecyclerView recyclerView;

        /** A Bundle with the first visible position and the top offset of its row. */
        public Parcelable onSaveInstanceState() {
            Bundle state = new Bundle();
            if (recyclerView != null && recyclerView.getChildCount() > 0) {
                View first = recyclerView.getChildAt(0);
                state.putInt("position", recyclerView.getFirstVisiblePosition());
                state.putInt("offset", first.getTop() - recyclerView.getPaddingTop());
            }
            return state;
        }

        public void onRestoreInstanceState(Parcelable state) {
            if (recyclerView != null && state instanceof Bundle) {
                Bundle bundle = (Bundle) state;
                recyclerView.setSelectionFromTop(bundle.getInt("position"), bundle.getInt("offset"));
            }
        }
    }

    /** Shows a support Adapter in the ListView; each row view keeps its ViewHolder as its tag. */
    private static class AdapterBridge extends BaseAdapter {
        private final Adapter<ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        AdapterBridge(Adapter<?> adapter) {
            this.adapter = (Adapter<ViewHolder>) adapter;
            adapter.bridge = this;
        }

        @Override
        public int getCount() {
            return adapter.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = adapter.onCreateViewHolder(parent, 0);
                holder.itemView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // Called just before the row is rebound, unlike RecyclerView, which calls it when
                // the view enters the recycled pool.
                adapter.onViewRecycled(holder);
            }
            adapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }
}
