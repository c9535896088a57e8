/*
 * Binds the ID card verification screen's views for ButterKnife. inject looks up the required
 * container view and stores it in the target's field, and wires the back button to the target's
 * OnClick. reset clears that field again.
 */
package com.daltevia.ajx.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ajx.R;

public class IdCardVerifyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ajx.ui.activity.IdCardVerifyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.modify_idcard_view, "field 'modifyIDCardView'");
    target.modifyIDCardView = (RelativeLayout) view;
    // The id passed to OnClick is the back button's, which is the case its switch handles.
    view = finder.findRequiredView(source, R.id.action_go_back, "method 'OnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View view) {
          target.OnClick(view);
        }
      });
  }

  public static void reset(com.daltevia.ajx.ui.activity.IdCardVerifyActivity target) {
    target.modifyIDCardView = null;
  }
}
