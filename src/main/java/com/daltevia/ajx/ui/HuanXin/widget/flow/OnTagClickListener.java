package com.daltevia.ajx.ui.HuanXin.widget.flow;

import android.view.View;

/**
 * Tag click event listener
 */
public interface OnTagClickListener {
    /**
     * Fired when an item of tag is clicked
     * @param parent flowView that click in FlowTagLayout
     * @param view Tagview is clicked in FlowTagLayout
     * @param position Index of tag view you clicked
     */
    void onItemClick(FlowTagLayout parent, View view, int position);
}
