/*
 * Binds the map-store screen's views to its fields and sends their clicks to one onClick handler.
 * inject looks up each required view by id in the given source and casts it into the matching
 * field. Where an id also needs a click binding, it attaches a listener that passes the clicked
 * view on to target.onClick. reset sets the four view fields back to null.
 */
package com.daltevia.ajx.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.daltevia.ajx.R;

public class MapStoreActivity$$ViewInjector {
  /**
   * Each description string names the binding being made, and the library uses it in its error
   * when a view is missing. Each cast assumes the layout gives that id the declared widget type.
   */
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ajx.ui.activity.MapStoreActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'searchTask'");
    target.searchTask = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.cacel_layout, "field 'cacelLayout' and method 'onClick'");
    target.cacelLayout = (android.widget.FrameLayout) view;
    // Every listener passes the view itself, so target.onClick has to tell the buttons apart by
    // view id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.mMapView = (MapView) finder.findRequiredView(source, R.id.bmapView, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.store_list, "field 'storeListView'");
    target.storeListView = (android.support.v7.widget.RecyclerView) view;
    // The back, location and zoom buttons are bound only for clicks and get no field, so reset has
    // nothing to clear for them.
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
    view = finder.findRequiredView(source, R.id.iv_refresh_mylocation, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.map_zoom_in, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.map_zoom_out, "method 'onClick'");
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
   * Clears only the four view fields; the listeners attached in inject stay on the views.
   */
  public static void reset(com.daltevia.ajx.ui.activity.MapStoreActivity target) {
    target.searchTask = null;
    target.cacelLayout = null;
    target.mMapView = null;
    target.storeListView = null;
  }
}
