package com.daltevia.ajx.ui.HuanXin.widget.flow;

/**
 * Defines selectedPos-Acquisition method
 */
public interface OnInitSelectedPosition {

    /**
     * Whether the tag at the given index is selected initially
     */

    boolean isSelectedPosition(int position);
}
