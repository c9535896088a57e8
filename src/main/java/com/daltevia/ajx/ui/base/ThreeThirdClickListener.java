package com.daltevia.ajx.ui.base;

import android.app.AlertDialog;
import android.view.View;

/**
 * The third button's listener, of the three DialogThreeClickLinear listeners. It forwards the
 * clicked view together with the captured dialog and callback.
 */
final class ThreeThirdClickListener implements View.OnClickListener {
    private final AlertDialog dialog;
    private final BaseActivity.DialogThreeClickLinear linear;

    private ThreeThirdClickListener(AlertDialog dialog, BaseActivity.DialogThreeClickLinear linear) {
        this.dialog = dialog;
        this.linear = linear;
    }

    /**
     * Returns a new instance each time, so listeners built for different dialogs never share
     * state.
     */
    public static View.OnClickListener create(AlertDialog dialog, BaseActivity.DialogThreeClickLinear linear) {
        return new ThreeThirdClickListener(dialog, linear);
    }

    @Override
    public void onClick(View v) {
        BaseActivity.onThirdClick(dialog, linear, v);
    }
}
