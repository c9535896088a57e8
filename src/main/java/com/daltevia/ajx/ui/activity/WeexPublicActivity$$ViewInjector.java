/*
 * Binds WeexPublicActivity's views. inject sets the page container and title text fields and makes
 * the back button call the activity's onClick, and reset clears both fields. Each findRequiredView
 * call gets a description of its target field or method for the failure message.
 */
package com.daltevia.ajx.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ajx.R;

public class WeexPublicActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WeexPublicActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.weex_view_layout, "field 'weexLayout'");
    target.weexLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.weex_view_title, "field 'tvWeexTitle'");
    target.tvWeexTitle = (TextView) view;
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
  public static void reset(WeexPublicActivity target) {
    target.weexLayout = null;
    target.tvWeexTitle = null;
  }
}
