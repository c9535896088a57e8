/*
 * Binds a CacheResultPhotosAdapter.ViewHolder to its row layout. inject looks up four views by id
 * through the Finder and stores them in the holder's fields, casting the image and status views.
 * reset sets the same four fields back to null.
 */
package com.daltevia.ajx.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ajx.R;

public class CacheResultPhotosAdapter$ViewHolder$$ViewInjector {
  /**
   * findRequiredView fails when an id is missing from source, and uses the given field description
   * in its error message.
   */
  public static void inject(ButterKnife.Finder finder, final CacheResultPhotosAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    target.delete = view;
    view = finder.findRequiredView(source, R.id.status, "field 'tvStatus'");
    target.tvStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressbar'");
    target.progressbar = view;
  }

  public static void reset(CacheResultPhotosAdapter.ViewHolder target) {
    target.imageView = null;
    target.delete = null;
    target.tvStatus = null;
    target.progressbar = null;
  }
}
