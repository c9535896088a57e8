/*
 * Binds the service fragment's views to its fields and routes their clicks to its single onClick
 * handler. inject looks up each view by id in source, stores four of them (actionReturn, title,
 * rootView, clearMsg) in the fragment, and gives four views a listener that forwards the clicked
 * view to target.onClick. reset sets the same four fields back to null, so the fragment stops
 * referring to those views.
 */
package com.daltevia.ajx.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.daltevia.ajx.R;

public class ServiceFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ajx.ui.fragment.ServiceFragment target, Object source) {
    View view;
    // The description text names the field and method that need this id, and goes into the error
    // raised when the id is not found.
    view = finder.findRequiredView(source, R.id.action_return, "field 'actionReturn' and method 'onClick'");
    target.actionReturn = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.title_homepage, "field 'title'");
    target.title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView' and method 'onClick'");
    target.rootView = (android.widget.FrameLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.clear_msg, "field 'clearMsg' and method 'onClick'");
    target.clearMsg = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // action_more only gets a click listener and is stored in no field, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.action_more, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }
  public static void reset(com.daltevia.ajx.ui.fragment.ServiceFragment target) {
    target.actionReturn = null;
    target.title = null;
    target.rootView = null;
    target.clearMsg = null;
  }
}
