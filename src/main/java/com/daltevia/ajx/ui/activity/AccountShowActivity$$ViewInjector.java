/*
 * Binds AccountShowActivity's views. inject looks up account_show_view and stores it in
 * accountShowView, and routes clicks on action_go_back to target.onClick. reset clears the field
 * so the activity no longer holds the view.
 */
package com.daltevia.ajx.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ajx.R;

public class AccountShowActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ajx.ui.activity.AccountShowActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.account_show_view, "field 'accountShowView'");
    target.accountShowView = (RelativeLayout) view;
    // A required lookup fails with the given description when the id is not found in source.
    view = finder.findRequiredView(source, R.id.action_go_back, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
  }
  public static void reset(com.daltevia.ajx.ui.activity.AccountShowActivity target) {
    target.accountShowView = null;
  }
}
