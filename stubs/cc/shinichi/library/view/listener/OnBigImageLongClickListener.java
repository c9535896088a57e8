// Stand-in for the preview library's listener types (see ImagePreview).
package cc.shinichi.library.view.listener;

import android.view.View;

public interface OnBigImageLongClickListener {
    boolean onLongClick(View view, int position);
}
