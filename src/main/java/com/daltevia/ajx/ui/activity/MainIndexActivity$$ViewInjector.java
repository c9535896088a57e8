/*
 * Binds MainIndexActivity's index container for ButterKnife. inject stores the required view in
 * the target's indexView field, and reset sets it back to null.
 */
package com.daltevia.ajx.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ajx.R;

public class MainIndexActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ajx.ui.activity.MainIndexActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.index_view, "field 'indexView'");
    target.indexView = (RelativeLayout) view;
  }

  public static void reset(com.daltevia.ajx.ui.activity.MainIndexActivity target) {
    target.indexView = null;
  }
}
