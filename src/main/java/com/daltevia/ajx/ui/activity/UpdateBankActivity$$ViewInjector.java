/*
 * Binds UpdateBankActivity's views. inject looks up the container for the rendered page and wires
 * the back button to the activity's onClick, and reset clears the container reference. Each
 * findRequiredView call gets a description of its field or method for the failure message.
 */
package com.daltevia.ajx.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ajx.R;

public class UpdateBankActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UpdateBankActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.account_bank_view, "field 'modifyBankView'");
    target.modifyBankView = (RelativeLayout) view;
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
  public static void reset(UpdateBankActivity target) {
    target.modifyBankView = null;
  }
}
