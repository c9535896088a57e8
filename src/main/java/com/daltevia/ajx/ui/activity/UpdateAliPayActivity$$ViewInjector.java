/*
 * Binds UpdateAliPayActivity's account container to its field and sends go-back clicks to the
 * activity's onClick; reset clears the field again.
 */
package com.daltevia.ajx.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ajx.R;

public class UpdateAliPayActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final UpdateAliPayActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.account_ali_view, "field 'modifyAliPayView'");
        target.modifyAliPayView = (RelativeLayout) view;
        // Both lookups are required and fail with the quoted description if the layout lacks the
        // id.
        view = finder.findRequiredView(source, R.id.action_go_back, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    public static void reset(UpdateAliPayActivity target) {
        target.modifyAliPayView = null;
    }
}
