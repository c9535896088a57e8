/*
 * Binds the six views of one store-list row to the matching fields of a row holder, and clears
 * those fields again. Each view is looked up by id in the source, cast to its field's type and
 * assigned.
 */
package com.daltevia.ajx.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ajx.R;

public class StoreListAdapter$ViewHolder$$ViewInjector {
  /**
   * The string passed with each id names the field in the error the finder raises when that view
   * is absent, so a layout missing any of these ids fails here rather than later.
   */
  public static void inject(ButterKnife.Finder finder, final StoreListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.store_photo, "field 'storePhoto'");
    target.storePhoto = (ImageView) view;
    view = finder.findRequiredView(source, R.id.storeName, "field 'storeName'");
    target.storeName = (TextView) view;
    view = finder.findRequiredView(source, R.id.storeId, "field 'storeId'");
    target.storeId = (TextView) view;
    view = finder.findRequiredView(source, R.id.visit, "field 'visit'");
    target.visit = (TextView) view;
    view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
    target.distance = (TextView) view;
    view = finder.findRequiredView(source, R.id.storeAddress, "field 'storeAddress'");
    target.storeAddress = (TextView) view;
  }

  /**
   * Nulling all six fields drops the holder's hold on its views, so a later read of any of them
   * sees null.
   */
  public static void reset(StoreListAdapter.ViewHolder target) {
    target.storePhoto = null;
    target.storeName = null;
    target.storeId = null;
    target.visit = null;
    target.distance = null;
    target.storeAddress = null;
  }
}
