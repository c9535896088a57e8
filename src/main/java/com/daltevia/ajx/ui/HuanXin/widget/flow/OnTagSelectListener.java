package com.daltevia.ajx.ui.HuanXin.widget.flow;

import java.util.List;

/**
 * Defines the interface for a select listener with callback for when a user selected
 * an congnizable value in flowtagview.
 */
public interface OnTagSelectListener {
    /**
     * This function is called when a flowTagLayout is selected
     *
     * @param parent This is the FlowTagLayout in which the tags were selected
     * @param selectedList This is list of tag that you selected
     */
    void onItemSelect(FlowTagLayout parent,List<Integer> selectedList);
}
