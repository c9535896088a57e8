// Stand-in for the preview library's listener types (see ImagePreview).
package cc.shinichi.library.view.listener;

import android.view.View;

public interface OnBigImageClickListener {
    void onClick(View view, int position);
}
