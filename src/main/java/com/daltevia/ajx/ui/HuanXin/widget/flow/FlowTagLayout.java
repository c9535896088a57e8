/*
 * Custom ViewGroup that creates one child per adapter item and rebuilds them all whenever the
 * adapter reports a change. Measuring and layout share arrange, which walks the visible children
 * and starts a new row when the next one would pass the right padding. Only layout also positions
 * the children. Selection is kept in each child's selected flag: reload sets it from the adapter,
 * and taps update it and notify the listeners.
 */
package com.daltevia.ajx.ui.HuanXin.widget.flow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays tag views from a ListAdapter out left to right, wrapping into rows. In single or multi
 * checked mode a tap toggles the tag's selected state (single mode keeps at most one).
 */
public class FlowTagLayout extends ViewGroup {
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter adapter;
    private int checkedMode = FLOW_TAG_CHECKED_NONE;
    private OnTagClickListener onTagClickListener;
    private OnTagSelectListener onTagSelectListener;
    /**
     * Registered on the current adapter so a data change rebuilds every tag. setAdapter
     * unregisters it from the previous adapter so a replaced adapter no longer triggers rebuilds.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reload();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reload();
    }

    /** Call before setAdapter: the initial selection is applied when the tags are built. */
    public void setTagCheckedMode(int mode) {
        checkedMode = mode;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        onTagSelectListener = listener;
    }

    private void reload() {
        // Every child is thrown away and recreated with a null convertView, so selections made by
        // taps are lost on each rebuild and recomputed from the adapter.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        boolean anySelected = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tag = adapter.getView(i, null, this);
            // A tag starts selected only when a checked mode is on, the adapter implements
            // OnInitSelectedPosition and that adapter names the position. In single mode, later
            // positions are refused once one is selected, so the first named position wins.
            boolean selected = checkedMode != FLOW_TAG_CHECKED_NONE && adapter instanceof OnInitSelectedPosition
                    && ((OnInitSelectedPosition) adapter).isSelectedPosition(i)
                    && !(checkedMode == FLOW_TAG_CHECKED_SINGLE && anySelected);
            anySelected |= selected;
            tag.setSelected(selected);
            tag.setOnClickListener(v -> onTagClick(tag, position));
            addView(tag);
        }
    }

    private void onTagClick(View tag, int position) {
        if (onTagClickListener != null) {
            onTagClickListener.onItemClick(this, tag, position);
        }
        if (checkedMode == FLOW_TAG_CHECKED_NONE) {
            return;
        }
        // The new state is read before single mode clears every child, so tapping the selected tag
        // deselects it and leaves none selected.
        boolean select = !tag.isSelected();
        if (checkedMode == FLOW_TAG_CHECKED_SINGLE) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(false);
            }
        }
        tag.setSelected(select);
        if (onTagSelectListener != null) {
            // Reports child indexes, which equal adapter positions because reload adds exactly one
            // child per item, in order.
            List<Integer> selected = new ArrayList<>();
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).isSelected()) {
                    selected.add(i);
                }
            }
            onTagSelectListener.onItemSelect(this, selected);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec);
        int[] size = arrange(maxWidth, false);
        // resolveSize lets an EXACTLY spec override the computed size and caps it at an AT_MOST
        // limit.
        setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lays out within the width actually granted, which can differ from the limit used while
        // measuring, so rows may break in other places.
        arrange(r - l, true);
    }

    /** Places the measured children in rows within maxWidth; returns the width and height used. */
    private int[] arrange(int maxWidth, boolean layout) {
        int right = maxWidth - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int width = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // The x check puts a child wider than the row alone on an empty row instead of
            // wrapping it again. For example, with right at 300, x at 250 and a child 80 wide, 330
            // > 300 moves it to the next row.
            if (x > getPaddingLeft() && x + childWidth > right) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            if (layout) {
                int left = x + lp.leftMargin;
                int top = y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            x += childWidth;
            // Tracks the furthest right edge of any row, left padding included; the right padding
            // is added once at return.
            width = Math.max(width, x);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        return new int[] {width + getPaddingRight(), y + lineHeight + getPaddingBottom()};
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // arrange casts each child's params to MarginLayoutParams, which these overrides ensure
        // every added child has.
        return p instanceof MarginLayoutParams;
    }
}
