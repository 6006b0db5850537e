// Stand-in for AndroidX RecyclerView: a plain scrolling container with one bound holder per item, in rows, columns or grid rows.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class RecyclerView extends FrameLayout {
    private Adapter adapter;
    private LayoutManager layoutManager;
    /** Holder of each position, in order. */
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private FrameLayout scroller;
    private LinearLayout list;
    /** Position to scroll to at the next layout, or -1. */
    private int pendingPosition = -1;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null)
            this.adapter.mObservable.views.remove(this);
        this.adapter = adapter;
        holders.clear();
        if (adapter != null)
            adapter.mObservable.views.add(this);
        // Binds every item at once, here in setAdapter; the library binds only the visible items,
        // during its next layout pass.
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        rebuild();
    }

    /** Every item is always laid out, so there is nothing to optimise. */
    public void setHasFixedSize(boolean fixedSize) {
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    /** Scrolls the item at position to the start, as far as the content allows. */
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ViewHolder holder = findViewHolderForAdapterPosition(pendingPosition);
        pendingPosition = -1;
        if (holder == null)
            return;
        int x = 0, y = 0;
        for (View v = holder.itemView; v != list && v != null; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        if (scroller instanceof HorizontalScrollView)
            scroller.scrollTo(x, 0);
        else
            scroller.scrollTo(0, y);
    }

    /** Creates the holders still missing, binds every position and lays them out again. */
    @SuppressWarnings("unchecked")
    private void rebuild() {
        Context context = getContext();
        // With no layout manager the items still show in a vertical column, where the library lays
        // out nothing.
        boolean horizontal = layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).orientation == LinearLayoutManager.HORIZONTAL;
        int span = layoutManager instanceof GridLayoutManager
                ? Math.max(1, ((GridLayoutManager) layoutManager).spanCount) : 1;
        if (scroller == null || (scroller instanceof HorizontalScrollView) != horizontal) {
            removeAllViews();
            scroller = horizontal ? new HorizontalScrollView(context) : new ScrollView(context);
            addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        scroller.removeAllViews();
        list = new LinearLayout(context);
        list.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        scroller.addView(list, new LayoutParams(horizontal ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
                horizontal ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT));

        int count = adapter == null ? 0 : adapter.getItemCount();
        while (holders.size() > count)
            holders.remove(holders.size() - 1);
        LinearLayout group = null;
        for (int i = 0; i < count; i++) {
            if (i == holders.size())
                holders.add(adapter.onCreateViewHolder(this, 0));
            ViewHolder holder = holders.get(i);
            adapter.onBindViewHolder(holder, i);
            View item = holder.itemView;
            if (item.getParent() != null)
                ((ViewGroup) item.getParent()).removeView(item);
            if (span == 1) {
                list.addView(item);
                continue;
            }
            // A grid row (or column) of span equal cells.
            if (i % span == 0) {
                group = new LinearLayout(context);
                group.setOrientation(horizontal ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                group.setWeightSum(span);
                list.addView(group, new LinearLayout.LayoutParams(horizontal ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
                        horizontal ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT));
            }
            ViewGroup.LayoutParams p = item.getLayoutParams();
            group.addView(item, horizontal
                    ? new LinearLayout.LayoutParams(p == null ? LayoutParams.WRAP_CONTENT : p.width, 0, 1)
                    : new LinearLayout.LayoutParams(0, p == null ? LayoutParams.WRAP_CONTENT : p.height, 1));
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        /**
         * Public here so a data change is signalled through mObservable.notifyChanged(); the
         * library keeps it private and offers notifyDataSetChanged and finer notify calls.
         */
        public final AdapterObservable mObservable = new AdapterObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    /** The adapter's observers: the RecyclerViews showing it. */
    public static class AdapterObservable {
        private final ArrayList<RecyclerView> views = new ArrayList<>();

        /** The data changed: every attached view binds its items again. */
        public void notifyChanged() {
            // Rebuilds and binds every item right away, where the library defers rebinding to the
            // next layout.
            for (RecyclerView view : new ArrayList<>(views))
                view.rebuild();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }
}
