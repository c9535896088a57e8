// Stand-in for the Matisse multi-picker: hands the choice on to the platform's picker.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class Matisse {
    private static final String EXTRA_MAX_SELECTABLE = "com.zhihu.matisse.MAX_SELECTABLE";

    private final Activity activity;
    private int maxSelectable = Integer.MAX_VALUE;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public Matisse maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /**
     * Opens the platform content picker instead of Matisse's own gallery screen, which does not
     * enforce the limit; obtainResult applies it instead, so a limit of 2 with 5 picks returns the
     * first 2.
     */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                .putExtra(EXTRA_MAX_SELECTABLE, maxSelectable);
        activity.startActivityForResult(intent, requestCode);
    }

    public static List<Uri> obtainResult(Intent data) {
        if (data == null) {
            return null;
        }
        int max = data.getIntExtra(EXTRA_MAX_SELECTABLE, Integer.MAX_VALUE);
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && uris.size() < max; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null && max > 0) {
            uris.add(data.getData());
        }
        return uris;
    }
}
