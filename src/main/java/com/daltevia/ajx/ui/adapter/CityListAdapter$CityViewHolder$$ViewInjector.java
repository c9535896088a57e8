/*
 * Binds CityListAdapter.CityViewHolder's name field to the TextView with id name found in source,
 * and reset clears that field again.
 */
package com.daltevia.ajx.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ajx.R;

public class CityListAdapter$CityViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CityListAdapter.CityViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) view;
  }

  public static void reset(CityListAdapter.CityViewHolder target) {
    target.name = null;
  }
}
