// Stand-in for the BigImageViewPager preview: opens the chosen image in the platform's viewer.
package cc.shinichi.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cc.shinichi.library.view.listener.OnBigImageClickListener;
import cc.shinichi.library.view.listener.OnBigImageLongClickListener;
import cc.shinichi.library.view.listener.OnBigImagePageChangeListener;
import cc.shinichi.library.view.listener.OnOriginProgressListener;

import java.io.File;
import java.util.List;

public class ImagePreview {
    public static final int PROGRESS_THEME_CIRCLE_TEXT = 1;

    public enum LoadStrategy { Default, AlwaysThumb, AlwaysOrigin, NetworkAuto }

    private Context context;
    private int index;
    private List<String> imageList;

    public static ImagePreview getInstance() {
        // Gives a new object on every call, whereas the library hands back one shared instance.
        return new ImagePreview();
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    // The platform viewer has no use for the settings below.
    public ImagePreview setLoadStrategy(LoadStrategy strategy) { return this; }
    public ImagePreview setFolderName(String folderName) { return this; }
    public ImagePreview setZoomTransitionDuration(int millis) { return this; }
    public ImagePreview setEnableClickClose(boolean enable) { return this; }
    public ImagePreview setEnableDragClose(boolean enable) { return this; }
    public ImagePreview setShowCloseButton(boolean show) { return this; }
    public ImagePreview setCloseIconResId(int resId) { return this; }
    public ImagePreview setShowDownButton(boolean show) { return this; }
    public ImagePreview setDownIconResId(int resId) { return this; }
    public ImagePreview setShowIndicator(boolean show) { return this; }
    public ImagePreview setErrorPlaceHolder(int resId) { return this; }
    public ImagePreview setBigImageClickListener(OnBigImageClickListener listener) { return this; }
    public ImagePreview setBigImageLongClickListener(OnBigImageLongClickListener listener) { return this; }
    public ImagePreview setBigImagePageChangeListener(OnBigImagePageChangeListener listener) { return this; }
    public ImagePreview setProgressLayoutId(int layoutId, OnOriginProgressListener listener) { return this; }

    public void start() {
        // Only the image at index is shown; the library's own screen pages through the whole list.
        String path = imageList.get(index);
        Uri uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
