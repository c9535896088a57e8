/*
 * Binds CityListAdapter.HeaderViewHolder's index field to the TextView with id index found in
 * source, and reset clears that field again.
 */
package com.daltevia.ajx.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ajx.R;

public class CityListAdapter$HeaderViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CityListAdapter.HeaderViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.index, "field 'index'");
    target.index = (TextView) view;
  }

  public static void reset(CityListAdapter.HeaderViewHolder target) {
    target.index = null;
  }
}
