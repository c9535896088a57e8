/*
 * Binds SubmitVoucherListActivity's list container to its field and sends go-back clicks to the
 * activity's onClick; reset clears the field again.
 */
package com.daltevia.ajx.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ajx.R;

public class SubmitVoucherListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SubmitVoucherListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.taskListView, "field 'taskListView'");
    target.taskListView = (RelativeLayout) view;
    // Both lookups are required and fail with the quoted description if the layout lacks the id.
    view = finder.findRequiredView(source, R.id.action_go_back, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }
  public static void reset(SubmitVoucherListActivity target) {
    target.taskListView = null;
  }
}
