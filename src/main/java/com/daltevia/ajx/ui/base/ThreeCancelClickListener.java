package com.daltevia.ajx.ui.base;

import android.app.AlertDialog;
import android.view.View;

/**
 * Holds a dialog and its DialogThreeClickLinear callback. This is the cancel button's listener, one
 * of three, each sending clicks to its own BaseActivity handler.
 */
final class ThreeCancelClickListener implements View.OnClickListener {
    private final AlertDialog dialog;
    private final BaseActivity.DialogThreeClickLinear linear;

    private ThreeCancelClickListener(AlertDialog dialog, BaseActivity.DialogThreeClickLinear linear) {
        this.dialog = dialog;
        this.linear = linear;
    }

    public static View.OnClickListener create(AlertDialog dialog, BaseActivity.DialogThreeClickLinear linear) {
        return new ThreeCancelClickListener(dialog, linear);
    }

    @Override
    public void onClick(View v) {
        // onCancelClick, onDefineClick and onThirdClick belong to the cancel, define and third
        // listeners, and each takes the same dialog, callback and view.
        BaseActivity.onCancelClick(dialog, linear, v);
    }
}
