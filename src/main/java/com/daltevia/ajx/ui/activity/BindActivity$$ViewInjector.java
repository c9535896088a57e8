/*
 * Binds BindActivity's layout views to its fields and wires its clicks. inject looks up each view
 * by id in source, casts it into the matching target field, and gives three views listeners that
 * all forward to target.onClick. reset clears the four view fields.
 */
package com.daltevia.ajx.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.daltevia.ajx.R;

public class BindActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BindActivity target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent from source, so every
    // view looked up here must exist in the layout.
    view = finder.findRequiredView(source, R.id.et_telephone, "field 'etPhone'");
    target.etPhone = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.et_vcode, "field 'etVCode'");
    target.etVCode = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.tv_get_vcode, "field 'tvGetVcode' and method 'onClick'");
    target.tvGetVcode = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.register_notice, "field 'registerNotice'");
    target.registerNotice = (android.widget.TextView) view;
    // The back and bind views only get a listener; no field keeps them.
    view = finder.findRequiredView(source, R.id.action_go_back, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_bind, "method 'onClick'");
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

  /**
   * Only the field references are cleared; the listeners set by inject stay on the views.
   */
  public static void reset(BindActivity target) {
    target.etPhone = null;
    target.etVCode = null;
    target.tvGetVcode = null;
    target.registerNotice = null;
  }
}
