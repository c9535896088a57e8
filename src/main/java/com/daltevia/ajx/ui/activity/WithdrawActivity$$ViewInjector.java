/*
 * Binds WithdrawActivity's views. inject sets the page container field and routes back-button
 * clicks to the activity's onClick, and reset clears the container. The strings given to
 * findRequiredView describe the bound field or method for its error message.
 */
package com.daltevia.ajx.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ajx.R;

public class WithdrawActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WithdrawActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.witdfraw_view, "field 'witdfrawView'");
    target.witdfrawView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.action_go_back, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }
  public static void reset(WithdrawActivity target) {
    target.witdfrawView = null;
  }
}
