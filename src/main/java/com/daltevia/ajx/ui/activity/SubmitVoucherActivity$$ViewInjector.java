/*
 * Binds SubmitVoucherActivity's views: inject finds the upload container and the title by id,
 * stores them in the activity's fields, and sends go-back clicks to the activity's onClick.
 */
package com.daltevia.ajx.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ajx.R;

public class SubmitVoucherActivity$$ViewInjector {
    /**
     * Each lookup is required, so if the layout lacks one of these ids, findRequiredView fails and
     * the quoted description names the missing binding.
     */
    public static void inject(ButterKnife.Finder finder, final SubmitVoucherActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.taskUploadView, "field 'taskUploadView'");
        target.taskUploadView = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.title_homepage, "field 'tvWeexTitle'");
        target.tvWeexTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.action_go_back, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    public static void reset(SubmitVoucherActivity target) {
        // Only the two fields are cleared; the click listener stays on the go-back view.
        target.taskUploadView = null;
        target.tvWeexTitle = null;
    }
}
